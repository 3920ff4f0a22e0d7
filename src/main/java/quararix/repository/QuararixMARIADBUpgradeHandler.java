/*
 * Provides this dialect's column type table, copied once from the base handler and then cached in
 * a per-class static field. Its entries match the MySQL handler's table (binary varchar strings,
 * longtext, longblob, bigint and decimal(60, 10)), but this class extends the base handler
 * directly.
 */
package quararix.repository;

import java.util.HashMap;
import java.util.Map;

import quararix.util.ValueType;

public class QuararixMARIADBUpgradeHandler extends BaseDataSourceUpgradeHandler {
	private static Map<ValueType, String> columnTypeMapping;

	@Override
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
		if (columnTypeMapping == null) {
			columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
			columnTypeMapping.put(ValueType.STRING, "varchar(255) binary"); 
			columnTypeMapping.put(ValueType.ASCII, "longtext"); 
			columnTypeMapping.put(ValueType.BINARY, "longblob"); 
			columnTypeMapping.put(ValueType.LONG, "bigint(18)");
			columnTypeMapping.put(ValueType.BIGINT, "bigint");
			columnTypeMapping.put(ValueType.BIGDECIMAL, "decimal(60, 10)");
		}
		return columnTypeMapping;
	}

}
