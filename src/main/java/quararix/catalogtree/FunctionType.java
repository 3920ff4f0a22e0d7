/*
 * Interns named types: valueOf hands out one shared instance per name from a static map, so types
 * can be compared with ==.
 */
package quararix.catalogtree;

import java.util.HashMap;
import java.util.Map;

/**
 * 函数类型，用来区分每个函数类型及其操作是否合理
 */
public final class FunctionType
{
	private static final Map<String, FunctionType> VALUES = new HashMap<String, FunctionType>();

	public static synchronized FunctionType valueOf(String name)
	{
		FunctionType type = VALUES.get(name);
		// The first call for a name creates and caches the instance, and a null name is cached
		// too; the synchronized method keeps concurrent callers from creating duplicates.
		if (type == null)
		{
			type = new FunctionType(name);
			VALUES.put(name, type);
		}
		return type;
	}

	private final String name;

	private FunctionType(String name)
	{
		this.name = name;
	}

	public String name()
	{
		return name;
	}
}
