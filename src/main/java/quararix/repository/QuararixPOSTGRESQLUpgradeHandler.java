package quararix.repository;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import quararix.repository.AbstractUpgradeTask.Column;
import quararix.util.StringUtil;
import quararix.util.ValueType;

/**
 * PostgreSQL handler; the openGauss and Greenplum handlers start from it. Columns are changed with
 * ALTER COLUMN ... TYPE and SET/DROP NOT NULL, as PostgreSQL has no MODIFY.
 */
public class QuararixPOSTGRESQLUpgradeHandler extends BaseDataSourceUpgradeHandler {

	private static Map<ValueType, String> columnTypeMapping;

	@Override
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
		if (columnTypeMapping == null) {
			columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
			columnTypeMapping.put(ValueType.DOUBLE, "double precision");
			columnTypeMapping.put(ValueType.DATETIME, "TIMESTAMP");
			columnTypeMapping.put(ValueType.BINARY, "bytea");
			columnTypeMapping.put(ValueType.ASCII, "text");
		}
		return columnTypeMapping;
	}

	/**
	 * A plain name entry becomes a nullable string column.
	 */
	@Override
	public String getAlterColumnSQL(String tableName, Object col) throws SQLException {
		Column column = col instanceof Column ? (Column) col : null;
		String name = (column == null ? col.toString() : column.name).toLowerCase();
		StringBuilder buff = new StringBuilder();
		buff.append("alter table ").append(tableName.toLowerCase());
		buff.append(" alter column ").append(name).append(" type ");
		buff.append(column == null ? getColumnTypeSQL(ValueType.STRING) : getColumnTypeSQL(column.type, column.length));
		buff.append(", alter column ").append(name);
		buff.append(column == null || column.nullable ? " drop not null" : " set not null");
		return buff.toString();
	}

	@Override
	protected String getAlterColumnLengthSQL(String tableName, String columnName, int newlength) {
		return "alter table " + tableName.toLowerCase() + " alter column " + columnName.toLowerCase() + " type varchar(" + newlength + ")";
	}

	@Override
	public String getAlterColumnNotNullSQL(String schema, String tableName, String columnName) {
		String table = StringUtil.isNullOrEmpty(schema) ? tableName.toLowerCase() : schema + '.' + tableName.toLowerCase();
		return "ALTER TABLE " + table + " ALTER COLUMN " + columnName.toLowerCase() + " SET NOT NULL";
	}

	/**
	 * Index names are unique per schema, so no table is named; a missing index is no error.
	 */
	@Override
	public String getDropIndexSQL(String tableName, String indexName) {
		return "DROP INDEX IF EXISTS " + indexName;
	}

	/**
	 * Drops the key under the name PostgreSQL gives it in CREATE TABLE: TABLE_pkey.
	 */
	@Override
	public String getDropPrimaryKeySQL(String tableName, String schema, String... columns) {
		String table = tableName.toLowerCase();
		return "alter table " + (StringUtil.isNullOrEmpty(schema) ? "" : schema + '.') + table + " drop constraint " + table + "_pkey";
	}

	@Override
	protected String getRenameTableSQL(String from, String to) throws SQLException {
		return "alter table " + from + " rename to " + to;
	}

	/**
	 * unique_violation, whatever the language of the server's messages.
	 */
	@Override
	protected boolean isDuplicateEntryException(Exception e) {
		return e instanceof SQLException && "23505".equals(((SQLException) e).getSQLState());
	}
}
