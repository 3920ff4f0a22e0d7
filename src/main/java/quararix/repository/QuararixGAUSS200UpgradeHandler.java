/*
 * Adapts the shared upgrade handler to another dialect by replacing eleven entries of the base
 * type mapping and reshaping the alter column and drop index statements. The mapping is built
 * lazily into a static map shared by all instances, and the builders only return text.
 */
package quararix.repository;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import quararix.repository.AbstractUpgradeTask.Column;
import quararix.util.ValueType;

public class QuararixGAUSS200UpgradeHandler extends BaseDataSourceUpgradeHandler {

	private static Map<ValueType, String> columnTypeMapping;

	@Override
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
		if (columnTypeMapping == null) {
			columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
			columnTypeMapping.put(ValueType.INTEGER, "int4");
			columnTypeMapping.put(ValueType.DATE, "DATE");
			columnTypeMapping.put(ValueType.BIGINT, "int8");
			columnTypeMapping.put(ValueType.BIGDECIMAL, "DECIMAL(38,6)");
			columnTypeMapping.put(ValueType.DOUBLE, "float8");
			columnTypeMapping.put(ValueType.STRING, "VARCHAR(510)");
			columnTypeMapping.put(ValueType.TIME, "TIME");
			columnTypeMapping.put(ValueType.DATETIME, "TIMESTAMP");
			columnTypeMapping.put(ValueType.UNKNOWN, "TEXT");
			columnTypeMapping.put(ValueType.BINARY, "bytea");
			columnTypeMapping.put(ValueType.ASCII, "text");
		}
		return columnTypeMapping;
	}

	@Override
	public String getAlterColumnSQL(String tableName, Object col) throws SQLException {
		StringBuilder buff = new StringBuilder();
		buff.append("alter table ").append(tableName.toLowerCase());
		buff.append(" alter column ");

		// A non-null LONG column id on T gives "alter table t alter column id  type <type> USING
		// id::bigint, alter column id set not null".
		if (col instanceof Column) {
			Column column = (Column) col;

			buff.append(column.name.toLowerCase()).append(' ');
			buff.append(" type ");
			buff.append(getColumnTypeSQL(column.type));

			// gauss200 int转bigint
			if(ValueType.LONG == column.type){
				// The cast uses the name as passed, while the clauses before it use the
				// lower-cased name.
				buff.append(" USING ").append(column.name).append("::bigint");
			}
			buff.append(column.nullable ? " " : ", alter column " + column.name.toLowerCase() + " set not null");
		} else {
			// Non-Column entries become string columns and are made nullable by a second alter
			// column clause.
			buff.append(col.toString().toLowerCase()).append(" type ");
			buff.append(getColumnTypeSQL(ValueType.STRING));
			buff.append(", alter column ").append(col.toString().toLowerCase()).append(" drop not null");
		}

		return buff.toString();
	}

	@Override
    public String getDropIndexSQL(String tableName, String indexName) {
        // The table name is ignored; only the index name is used.
        StringBuilder sb = new StringBuilder();
        sb.append("DROP INDEX ");
        sb.append(indexName);
        return sb.toString();
    }
}
