package quararix.param;

/**
 * 标准参数类型：非标准参数类型由用户根据IParamValueProvider自行定义 <br>
 */
public enum ParamType {
	/** OLTP参数 */
	OLTP,
	/** OLAP参数 */
	OLAP,
    /** 页面参数 */
    PAGE,
    /** DP参数 */
    DP,
	/** 复合参数 */
	AUGMENTED,
	/** 自助分析查询参数 */
	SELFQUERY
}
