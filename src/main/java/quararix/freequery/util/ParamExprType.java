/*
 * Parameter expression kinds; parseParamExprType returns the named constant, or the given default
 * whenever valueOf rejects the text.
 */
package quararix.freequery.util;

public enum ParamExprType
{
	SQL, OBJECT, CONSTLIST, FUNC, MDX, MEMBERTREE;

	public static ParamExprType parseParamExprType(String value, ParamExprType def)
	{
		ParamExprType t;
		try
		{
			t = ParamExprType.valueOf(value);
		}
		catch (Exception e)
		{
			t = def;
		}
		return t;
	}
};
