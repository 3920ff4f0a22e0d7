/*
 * Adapts the shared upgrade handler to another dialect through three type overrides, a
 * length-aware string type that switches to LVARCHAR above 255, modify-based alters, and
 * create-table text that declares a primary key only for a single key column. getAddPrimaryKeySQL
 * adds a key over any number of columns and names the constraint after the table.
 * isDuplicateEntryException decides by the error message text.
 */
package quararix.repository;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import quararix.repository.AbstractUpgradeTask.Column;
import quararix.util.StringUtil;
import quararix.util.ValueType;

public class QuararixGBASE8TUpgradeHandler extends BaseDataSourceUpgradeHandler {

	public QuararixGBASE8TUpgradeHandler() {
		super();
	}

	/**
	 * Static and filled lazily on the first mapping call; all instances share it.
	 */
	private static Map<ValueType, String> columnTypeMapping;

	@Override
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
		if (columnTypeMapping == null) {
			columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
			columnTypeMapping.put(ValueType.DOUBLE, "DOUBLE PRECISION");
			columnTypeMapping.put(ValueType.TIME, "DATETIME HOUR TO SECOND");
			columnTypeMapping.put(ValueType.DATETIME, "DATETIME YEAR TO SECOND");
		}
		return columnTypeMapping;
	}

	@Override
	public String getDropColumnSQL(String tableName, String columnName) {
		// Gives, for example, "alter table t  drop c".
		StringBuilder buff = new StringBuilder();
		buff.append("alter table ").append(tableName.toLowerCase()).append(' ');
		buff.append(" drop ").append(columnName.toLowerCase());
		return buff.toString();
	}

	@Override
	protected String getColumnTypeSQL(ValueType type, int fieldLength) {
		// Only STRING with a length above zero is changed. The mapped text must contain '(' and a
		// later ')', and the text between them is replaced by the length: "x(255)" with 100
		// becomes "x(100)". A length above 255 drops that result and gives "LVARCHAR(300)" for
		// 300.
		String sql = getColumnTypeSQL(type);
		if (fieldLength > 0 && type == ValueType.STRING) {
			int index = sql.indexOf('(');
			int endIndex = sql.indexOf(')', index);
			sql = sql.substring(0, index) + "(" + fieldLength + sql.substring(endIndex);
			// 长度超过255时使用 LVARCHAR
			if (fieldLength > 255) {
				sql = "LVARCHAR(" + fieldLength + ")";
			}
		}
		return sql;
	}

	@Override
	public String getAlterColumnSQL(String tableName, Object col) throws SQLException {
		// Uses modify with an explicit null or not null. The string mapping is used without any
		// length, and non-Column entries become nullable string columns.
		StringBuilder buff = new StringBuilder();
		buff.append("alter table ").append(tableName.toLowerCase());
		buff.append(" modify ");

		if (col instanceof Column) {
			Column column = (Column) col;
			buff.append(column.name.toLowerCase()).append(' ');
			buff.append(getColumnTypeSQL(column.type));
			buff.append(column.nullable ? " null" : " not null");
		} else {
			buff.append(col.toString().toLowerCase()).append(' ');
			buff.append(getColumnTypeSQL(ValueType.STRING));
			buff.append(" null");
		}

		return buff.toString();
	}

	@Override
	public String getCreateTableSQL(String tableName, Object... columns) throws SQLException {
		// Unlike the alter builders, this keeps names in their given case, and every column states
		// null or not null explicitly. Lengths above zero go through the length-aware
		// getColumnTypeSQL.
		StringBuilder buff = new StringBuilder();
		buff.append("create table ").append(tableName).append('(');
		for (Object col : columns) {
			if (col instanceof Column) {
				Column column = (Column) col;
				buff.append(column.name).append(' ');
				buff.append(column.length > 0 ? getColumnTypeSQL(column.type, column.length) : getColumnTypeSQL(column.type));
				buff.append(column.nullable ? " null," : " not null,");
			} else {
				buff.append(col.toString()).append(' ');
				buff.append(getColumnTypeSQL(ValueType.STRING));
				buff.append(" null,");
			}
		}
		
		// Only the entries marked as key are counted, so a key of two or more columns gets no
		// key clause here.
		int primaryKeySize = 0;
		for (Object col : columns) {
			if (col instanceof Column && ((Column) col).primaryKey) {
				primaryKeySize++;
			}
		}
		boolean hasPrimaryKey = false;
		if(primaryKeySize == 1) {
			for (Object col : columns) {
				if (col instanceof Column) {
					Column column = (Column) col;
					// 只有单列时才在建表语句中声明主键
					if (column.primaryKey) {
						buff.append("primary key(");
						buff.append(column.name).append(',');
						hasPrimaryKey = true;
					}
				}
			}
		}
		// Example: "T(id INT not null,primary key(id," becomes "...primary key(id)" and the append below
		// adds the final ')'. Without a key, the last column's comma closes the table.
		buff.setCharAt(buff.length() - 1, ')');
		if(hasPrimaryKey) {
			buff.append(')');
		}
		buff.append("");
		return buff.toString();
	}

	@Override
    public String getAddPrimaryKeySQL(String schema, String tableName, String[] columnNames) {
        // Table and column names are lower-cased, and the constraint name follows the key list: an
        // empty schema, table Orders and columns {Id, Code} give "alter table orders add
        // constraint  primary key (id, code) constraint orders_pk".
        StringBuilder sb = new StringBuilder();
        sb.append("alter table ");
        if (StringUtil.isNullOrEmpty(schema)) {
            sb.append(tableName.toLowerCase());
        } else {
            sb.append(schema).append('.').append(tableName.toLowerCase());
        }
        sb.append(" add constraint ");
        sb.append(" primary key (");
        for (int i = 0; i < columnNames.length; i++) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append(columnNames[i].toLowerCase());
        }
        sb.append(")");
        sb.append(" constraint ").append(tableName.toLowerCase()).append("_pk");
        
        return sb.toString();
    }

	/**
	 * description：修改字段长度
	 *
	 * @param tableName
	 * @param columnName
	 * @param newlength
	 * @return
	 */
	@Override
	protected String getAlterColumnLengthSQL(String tableName, String columnName, int newlength) {
		// Always sets LVARCHAR of the new length under a modify clause, whatever the old type; the
		// text starts with a space.
		StringBuilder buff = new StringBuilder();

		buff.append(" alter table ");
		buff.append(tableName.toLowerCase());
		buff.append(" MODIFY ");
		buff.append(columnName.toLowerCase());

		buff.append(" LVARCHAR( ");
		buff.append(newlength);
		buff.append(" ) ");
		return buff.toString();
	}

	@Override
    protected boolean isDuplicateEntryException(Exception e) {
        // Relies on the inherited getErrorMessage. A null message counts as no duplicate, and the
        // match is a case-sensitive substring test.
        String errorCode = getErrorMessage(e);
        if (errorCode == null) {
            return false;
        }

        if (errorCode.contains("duplicate value")) {
            return true;
        }

        return false;
    }
}
