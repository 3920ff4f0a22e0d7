/*
 * Provides this dialect's column type table: copied from the base handler on the first call, under
 * the method lock, with plain varchar(255) strings, long text, long blob, bigint and decimal(60,
 * 10) entries, and then reused on every later call.
 */
package quararix.repository;

import java.util.HashMap;
import java.util.Map;

import quararix.util.ValueType;

public class QuararixOCEANBASEUpgradeHandler extends BaseDataSourceUpgradeHandler {

	private static Map<ValueType, String> columnTypeMapping;

	@Override
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
		if (columnTypeMapping == null) {
			columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
			columnTypeMapping.put(ValueType.STRING, "varchar(255)"); 
			columnTypeMapping.put(ValueType.ASCII, "longtext"); 
			columnTypeMapping.put(ValueType.BINARY, "longblob"); 
			columnTypeMapping.put(ValueType.LONG, "bigint(18)");
			columnTypeMapping.put(ValueType.BIGINT, "bigint");
			columnTypeMapping.put(ValueType.BIGDECIMAL, "decimal(60, 10)");
		}
		return columnTypeMapping;
	}
	
}
