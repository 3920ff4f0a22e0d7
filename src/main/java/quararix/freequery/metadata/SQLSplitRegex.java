/*
 * Holds the split regex: a semicolon, then spaces and line breaks.
 */
package quararix.freequery.metadata;

/**
 * 用于拆分多个复杂SQL的正则表达式
 * PS：拆分多个复杂SQL时，必须为最后一行语句添加上分号结尾
 *
 */
public final class SQLSplitRegex {
	
	/**
	 * 拆分语句的分隔符正则表达式，以分号结尾加上换行符算结束
	 */
	public static final String SPLIT_REGEX_STRING =";(( )*(\\n|\\r))+";
	
	private SQLSplitRegex() {
	}
	
}
