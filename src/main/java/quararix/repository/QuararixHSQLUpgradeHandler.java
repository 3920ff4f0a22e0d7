/*
 * Adapts the base handler to this dialect by overriding five value-type mappings and the column
 * length change statement.
 */
package quararix.repository;

import java.util.HashMap;
import java.util.Map;

import quararix.util.ValueType;

public class QuararixHSQLUpgradeHandler extends BaseDataSourceUpgradeHandler {

	private static Map<ValueType, String> columnTypeMapping;

	@Override
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
		if (columnTypeMapping == null) {
			// Copies the inherited map once, then overrides ASCII, BINARY, LONG, BIGINT and
			// BIGDECIMAL; the static result is shared by all instances.
			columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
			columnTypeMapping.put(ValueType.ASCII, "LONGVARCHAR");
			columnTypeMapping.put(ValueType.BINARY, "LONGVARBINARY");
			columnTypeMapping.put(ValueType.LONG, "NUMERIC(18)");
			columnTypeMapping.put(ValueType.BIGINT, "BIGINT");
			columnTypeMapping.put(ValueType.BIGDECIMAL, "DECIMAL(60, 10)");
		}
		return columnTypeMapping;
	}

	/**
	 * description：获得修改字段长度的SQL语句
	 * 
	 * @param tableName
	 * @param columnName
	 * @param newlength
	 * @return
	 */
	@Override
	protected String getAlterColumnLengthSQL(String tableName, String columnName, int newlength) {
		StringBuilder buff = new StringBuilder();

		// Redefines the column as varchar of the new length, with leading and trailing spaces,
		// e.g. 50 gives " alter table t alter column c varchar( 50 ) ".
		buff.append(" alter table ");
		buff.append(tableName.toLowerCase());
		buff.append(" alter column ");
		buff.append(columnName.toLowerCase());

		buff.append(" varchar( ");
		buff.append(newlength);
		buff.append(" ) ");
		return buff.toString();
	}
}
