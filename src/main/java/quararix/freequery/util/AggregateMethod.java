/*
 * Enumerates aggregate functions, each carrying an optional message key that is resolved to
 * localized text through StringUtil.getLanguageValue. The lookup helpers turn a case-insensitive
 * name into a constant, falling back to null or a caller-supplied default.
 */
package quararix.freequery.util;

import quararix.util.StringUtil;

public enum AggregateMethod {
    SUM("Summation"),
    MIN("Minimum2"),
    MAX("Max"),
    COUNT("Count"),
    DISTINCT_COUNT("Onlycount"),
    AVG("AverageValue"),
    NONE("NoAggregation"),
    /**
     * The sentinel constant has no message key, so getMsg returns null for it.
     */
    NULL;

    private final String msgKey;

    private AggregateMethod() {
        this.msgKey = null;
    }

    private AggregateMethod(String msgKey) {
        this.msgKey = msgKey;
    }

    /**
     * The null check keeps getLanguageValue from being called with a null key.
     */
    public String getMsg() {
        //prevent from throwing exceptions
        return msgKey == null ? null : StringUtil.getLanguageValue(msgKey);
    }

    public String getDesc() {
        return StringUtil.getLanguageValue("Aggregatefunctions")+":"+getMsg();
    }

    /**
     * The colon is added only when a message exists: SUM gives "SUM:" followed by its localized
     * text, while NULL gives just "NULL".
     */
    public String getDetail() {
        String msg = getMsg();
        return name() + (msg == null ? "" : ":" +getMsg());
    }

    /**
     * The match ignores case but does not trim, so "avg" finds AVG while " avg " matches nothing;
     * null or blank input returns null, and "null" returns the NULL constant.
     */
    public static AggregateMethod byName(String name) {
        if(name !=null && !"".equals(name.trim())){
            for (AggregateMethod aggregateMethod : AggregateMethod.values()) {
                if (aggregateMethod.name().equalsIgnoreCase(name)) {
                    return aggregateMethod;
                }
            }
            return null;
        }
        return null;

    }

    /**
     * The default is used only when byName finds nothing, including for null or blank names.
     */
    public static AggregateMethod byNameWithDefault(String name, AggregateMethod defaultValue) {
        AggregateMethod aggregateMethod = byName(name);
        return aggregateMethod == null ? defaultValue : aggregateMethod;
    }

    
}
