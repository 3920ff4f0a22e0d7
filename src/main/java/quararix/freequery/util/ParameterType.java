/*
 * Enumerates the three parameter kinds explained in the trailing comment.
 */
package quararix.freequery.util;

/**
 * Parameter的类型
 *
 */
public enum ParameterType
{
	CUSTOM, COMMON, OUTPUT
} // COMMON:常规参数(public),CUSTOM自定义(private),OUTPUT输出参数，用在存储过程中
