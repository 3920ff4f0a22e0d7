/*
 * Lists the states a resource can be in, each able to carry a message key that getMsg turns into
 * display text through StringUtil.getLanguageValue, while NULL and BLANK carry no key and return
 * fixed text.
 */
package quararix.catalogtree;

import quararix.util.StringUtil;

/**
 * 资源状态
 */
public enum ResourceStatus
{
	/** 空 */
	NULL,
	/** 空字符串 */
	BLANK,
	/** 隐藏资源 */
	HIDDEN("Resourcehiding"),

	/** 查询缓冲 */
	TEMPORARY("Querybuffer"),

	/** 导入待审核 */
	IMPORTWAITING("Importtobeaudited"),

    /** 等待审核 */
	WAITING("Waitfortheaudit"),

	/** 审核通过; */
	PASSED("Auditby"),

	/** 未通过 */
	NOPASS("Auditnotthrough");

    final String msgKey;

    private ResourceStatus()
    {
        msgKey = null;
    }

    private ResourceStatus(String msg)
    {
        msgKey = msg;
    }

    public String getMsg()
    {
        if (this == NULL)
            return "null";
        if (this == BLANK)
            return "";
        return msgKey == null ? null : StringUtil.getLanguageValue(msgKey);
    }

    public String getDetail()
    {
        String msg = getMsg();
        // The name and the message are joined by a colon, so NULL gives "NULL:null" and BLANK
        // gives "BLANK:" because its message is empty rather than null.
        return name() + (msg == null ? "" : (":" + msg));
    }

}
