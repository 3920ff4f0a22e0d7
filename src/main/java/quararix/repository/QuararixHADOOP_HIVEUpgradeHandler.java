/*
 * Maps value types to Hive column types with its own table, built without the inherited entries.
 * Type lookup falls back to the UNKNOWN mapping whenever the inherited lookup returns null.
 */
package quararix.repository;

import java.util.HashMap;
import java.util.Map;

import quararix.util.ValueType;

public class QuararixHADOOP_HIVEUpgradeHandler extends BaseDataSourceUpgradeHandler {

	private static Map<ValueType, String> columnTypeMapping;

	@Override
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {

		if (columnTypeMapping == null) {
			// Starts empty rather than from the inherited map, so only the nine types listed here
			// have entries.
			columnTypeMapping = new HashMap<ValueType, String>();
			columnTypeMapping.put(ValueType.INTEGER, "INT");
			columnTypeMapping.put(ValueType.DATE, "Date");
			columnTypeMapping.put(ValueType.BIGINT, "BigInt");
			columnTypeMapping.put(ValueType.BIGDECIMAL, "DECIMAL(38,6)");
			columnTypeMapping.put(ValueType.DOUBLE, "DECIMAL(24,2)");
			columnTypeMapping.put(ValueType.STRING, "VARCHAR(255)");
			columnTypeMapping.put(ValueType.TIME, "TIMESTAMP");
			columnTypeMapping.put(ValueType.DATETIME, "TIMESTAMP");
			columnTypeMapping.put(ValueType.UNKNOWN, "String");
		}
		return columnTypeMapping;
	}

	@Override
	protected String getColumnTypeSQL(ValueType type) {
		String sql = super.getColumnTypeSQL(type);
		// 兜底处理
		if (sql == null) {
			// A null result for any type is replaced by the UNKNOWN type text, String.
			sql = getColumnTypeSQL(ValueType.UNKNOWN);
		}
		return sql;
	}
}
