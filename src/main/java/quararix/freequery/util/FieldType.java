/*
 * Classifies query fields and maps stored type strings onto these constants. ofType first tries an
 * exact key lookup, then a prefix match for the few type names that carry trailing text, and
 * otherwise returns null. Several strings share one constant, and some constants, such as
 * PROC_SUBQUERY, PROC_RESULTSET and AUGMENTED_DATASET_VIEW, have no string mapped to them, so
 * ofType never returns them.
 */
package quararix.freequery.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import quararix.util.StringUtil;

public enum FieldType {
    BASIC_FIELD,                     //基本字段
    BUSINESSVIEW_OUTPUT_FIELD,   //业务视图输出字段
    BUSINESSVIEW_CALC_FIELD,     //计算字段
    CALC_FIELD,//过程计算字段
    BUSINESS_ATTRIBUTE,          //业务属性
    TEXT_FIELD,//文本字段
    PROC_FIELD,//过程字段
    JAVA_QUERY_DEFINE_FIELD,//JAVA查询定制
    INSIGHT_OUPUT_FIELD,//智能分析输出字段
    CQ_OUTPUT_FIELD, //智能查询输出字段
    SMARTBIX_DATASET_FIELD,//智能分析数据集输出字段
    AUGMENTED_DATASET_FIELD,//增强数据集字段
    AUGMENTED_DATASET_VIEW,//增强数据集视图
    AUGMENTED_DATASET_LEVEL,//增强数据集层级字段
    AUGMENTED_DATASET_MEASURE,//增强数据集指标字段
    AUGMENTED_DATASET_CALC_MEASURE,//增强数据集计算指标字段
    AUGMENTED_DATASET_CALC_MEMBER,//增强数据集计算成员字段
    AUGMENTED_DATASET_NAMEDSET,//增强数据集命名集字段
    AUGMENTED_DATASET_FIELDTREENODE,//增强数据集域树节点
    AUGMENTED_DATASET_PARAMETER,
    SELF_QUERY_FIELD,
    PROC_SUBQUERY,
    PROC_RESULTSET,
    REFCLAC;//引用指标集合字段

    /**
     * Exact, case-sensitive keys; "FIELD" and "FIELDREF" both give BASIC_FIELD, and "REFCLAC"
     * gives BUSINESSVIEW_CALC_FIELD rather than the REFCLAC constant.
     */
    private static final Map<String, FieldType> FIELD_TYPE_MAP = Collections.unmodifiableMap(new HashMap<String, FieldType>() {
        {
            put("FIELD", FieldType.BASIC_FIELD);
            put("FIELDREF", FieldType.BASIC_FIELD);
            put("CALCFIELD", FieldType.CALC_FIELD);
            put("BIZATTR", FieldType.BUSINESS_ATTRIBUTE);
            put("BizViewCalcField", FieldType.BUSINESSVIEW_CALC_FIELD);
            put("BizViewOutField", FieldType.BUSINESSVIEW_OUTPUT_FIELD);
            put("TEXT_FIELD",FieldType.TEXT_FIELD);
            put("PROCFIELD",FieldType.PROC_FIELD);
            put("JAVAFIELD",FieldType.JAVA_QUERY_DEFINE_FIELD);
            put("INSIGHT_OUPUT_FIELD",FieldType.INSIGHT_OUPUT_FIELD);
            put("CQ_OUTPUT_FIELD",FieldType.CQ_OUTPUT_FIELD);
            put("SMARTBIX_DATASET_FIELD",FieldType.SMARTBIX_DATASET_FIELD);
            put("REFCLAC",FieldType.BUSINESSVIEW_CALC_FIELD);
            put("AUGMENTED_DATASET_FIELD",FieldType.AUGMENTED_DATASET_FIELD);
            put("AUGMENTED_DATASET_CALC_MEASURE",FieldType.AUGMENTED_DATASET_CALC_MEASURE);
            put("AUGMENTED_DATASET_CALC_MEMBER",FieldType.AUGMENTED_DATASET_CALC_MEMBER);
            put("AUGMENTED_DATASET_NAMEDSET",FieldType.AUGMENTED_DATASET_NAMEDSET);
            put("AUGMENTED_DATASET_FIELDTREENODE",FieldType.AUGMENTED_DATASET_FIELDTREENODE);
            put("AUGMENTED_DATASET_LEVEL",FieldType.AUGMENTED_DATASET_LEVEL);
            put("AUGMENTED_DATASET_MEASURE",FieldType.AUGMENTED_DATASET_MEASURE);
            put("AUGMENTED_DATASET_PARAMETER",FieldType.AUGMENTED_DATASET_PARAMETER);
            put("SELF_QUERY_FIELD",FieldType.SELF_QUERY_FIELD);
        }
    });

    /**
     * No string can start with both keys, so the unordered HashMap iteration cannot change which
     * one matches.
     */
    private static final Map<String, FieldType> FIELD_TYPE_SUFFIX_MAP = Collections.unmodifiableMap(new HashMap<String, FieldType>() {
        {
            // 类型名按前缀匹配 (type.startsWith(key))
            put("FIELDREF", FieldType.BASIC_FIELD);
            put("PROCFIELD",FieldType.PROC_FIELD);
        }
    });

    /**
     * For example "FIELDREF_7" misses the exact map but starts with "FIELDREF", giving
     * BASIC_FIELD; "PROCFIELD" itself hits the exact map first; "XYZ" matches neither and yields
     * null.
     */
    static public FieldType ofType(String type) {
        FieldType result = FIELD_TYPE_MAP.get(type);
        if(result != null){
            return result;
        }
        // Stops null or empty input before startsWith, which would throw on null; HashMap.get
        // accepts a null key and simply returns null above.
        if(StringUtil.isNullOrEmpty(type)){
            return result;
        }
        for(String key:FIELD_TYPE_SUFFIX_MAP.keySet()){
            if(type.startsWith(key)){
                return FIELD_TYPE_SUFFIX_MAP.get(key);
            }
        }
        return result;
    }
}
