/*
 * Maps each OLAP log operation to a localized display message. Constants built with a key have
 * that key localized through StringUtil.getConfigLanguageValue. Constants without a key build
 * their text in getMsg from a verb chosen by their name's suffix plus the message of the constant
 * named by the part before the last underscore. getDetail joins the constant name with that
 * message.
 */
package quararix.olap;

import quararix.util.StringUtil;

/**
 * 日志操作类型
 * 
 */
public enum OperationType {
    //OLAP分析
    OLAP_REPORT("OlapAnalysis"),
    OLAP_REPORT_CREATE,
    OLAP_REPORT_UPDATE,
    OLAP_REPORT_DELETE,
    OLAP_REPORT_OPEN,
    OLAP_REPORT_DISCOVER("DiscoverMultidimensionAlanalysis"),
    EXPORT_OLAP_REPORT("Exportmultidimensionalanalysis"),

    //OLAP数据源
    OLAP_DATASOURCE("Amultidimensionaldatasource"),
    OLAP_DATASOURCE_CREATE,
    OLAP_DATASOURCE_UPDATE,

    //OLAP多维数据集
    OLAP_CUBE_ADD("Datasetmanagement"),//新增数据集
    OLAP_CUBE_SYNCHRONIZATION("Refreshmetadata"),//同步表元数据

    //OLAP全局自定义成员
    OLAP_CUSTOM_MEMBER("GlobalCustomMember"),
    OLAP_CUSTOM_MEMBER_CREATE,
    OLAP_CUSTOM_MEMBER_UPDATE,
    
    //OLAP全局命名集
    OLAP_NAMED_SET("Globalnamedset"),
    OLAP_NAMED_SET_CREATE,
    OLAP_NAMED_SET_UPDATE,
    //OLAP参数
    OLAP_PARAM_CREATE("Newparameters"),
    OLAP_PARAM_UPDATE("Modifyparameter"),
    OLAP_PARAM_DELETE("Deleteparameter"),
    
    //OLAP预警样式
    OLAP_WARNING_STYLE("Alarmformat"),
    OLAP_WARNING_STYLE_CREATE("Newalarmformat"),
    OLAP_WARNING_STYLE_UPDATE("Modifyalertformat"),
    
    // 语义层
    OLAP_DATASET("MultiDimensionQuery"),
    OLAP_DATASET_CREATE,
    OLAP_DATASET_DELETE,
    OLAP_DATASET_OPEN,
    OLAP_DATASET_UPDATE,
    DATASET_MANAGEMENT("Datasetmanagement"),
    ADVANCED_SECURITY_DATAFORMATS_SETTING("Setthedataformat"),
    ALIAS_SETTING("Setthealias"),

    SAP_Variables("SAPVariables"),
    
    // MDX模板
    MDX_TEMPLATE("MdxTemplate2"),
    MDX_TEMPLATE_CREATE,
    MDX_TEMPLATE_UPDATE;
	
    /**
     * Constants declared without an argument get a null key, which sends getMsg down the
     * name-derived path.
     */
    OperationType() {
        this.msgKey = null;
    }

    OperationType(String msgKey) {
        this.msgKey = msgKey;
    }
    private final String msgKey;

    /**
     * For a keyless constant the suffix picks a verb key. For example, OLAP_REPORT_CREATE gives
     * New, then OLAP_REPORT is looked up and its key OlapAnalysis is localized. The result is the
     * localized New, the configured space and the localized OlapAnalysis.
     */
    public String getMsg() {
        String name = this.name();
        String key = null;
        if (msgKey == null) {
            if (name.endsWith("CREATE")) {
                key = "New";
            } else if (name.endsWith("UPDATE")) {
                key = "Modify";
            } else if (name.endsWith("OPEN")) {
                key = "Browse2";
            } else if (name.endsWith("DELETE")) {
                key = "Delete";
            } else if (name.endsWith("EXPORT")) {
                key = "Export";
            }
            if (key != null) {
            	// A keyless constant with one of these suffixes needs a constant named by the text
            	// before its last underscore, or valueOf throws IllegalArgumentException. A
            	// keyless name with none of the suffixes yields null.
            	String content = name.substring(0, name.lastIndexOf("_"));
            	OperationType type = OperationType.valueOf(content);
            	if(type != null){
            		return StringUtil.getConfigLanguageValue(key) + StringUtil.getConfigLanguageSpace() + type.getMsg();
            	}
            }
        }
        return msgKey == null?null:StringUtil.getConfigLanguageValue(msgKey);
    }

    /**
     * Gives the name alone when getMsg returns null, otherwise the name, a colon and the message.
     */
    public String getDetail() {
    	String msg = this.getMsg();
        return this.name() + (msg == null?"":(":"+msg));
    }
}
