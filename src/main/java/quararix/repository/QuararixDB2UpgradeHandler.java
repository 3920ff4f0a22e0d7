/*
 * Builds schema-upgrade SQL text for one database dialect by overriding hooks of
 * BaseDataSourceUpgradeHandler; no method here runs SQL. Entries passed as columns are either
 * Column objects, read for name, type, length, nullable and primaryKey, or any other object whose
 * toString names a nullable string column. The add and alter builders lower-case names, while
 * create, rename and getReorgSQL keep them as passed.
 */
package quararix.repository;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import quararix.repository.AbstractUpgradeTask.Column;
import quararix.util.StringUtil;
import quararix.util.ValueType;

public class QuararixDB2UpgradeHandler extends BaseDataSourceUpgradeHandler {
	public QuararixDB2UpgradeHandler() {
		super();
	}

	@Override
	public Boolean isTableNameUpperCase() {
		return true;
	}

	/**
	 * Shared by all instances; stays null until getColumnTypeSQLMapping first fills it.
	 */
	private static Map<ValueType, String> columnTypeMapping;

	@Override
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
		// Copies the base mapping so the four overrides change only this map; later calls reuse
		// the same map.
		if (columnTypeMapping == null) {
			columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
			columnTypeMapping.put(ValueType.ASCII, "CLOB(1000000000)");
			columnTypeMapping.put(ValueType.BINARY, "BLOB");
			columnTypeMapping.put(ValueType.DATETIME, "TIMESTAMP");
			columnTypeMapping.put(ValueType.STRING, "varchar(500)");
		}
		return columnTypeMapping;
	}

	/**
	 * Every entry ends in " ," and the final comma becomes a space, so table T with nullable
	 * column a gives "alter table t add a <type>  ". Non-null columns get "not null with DEFAULT",
	 * so rows already present take a default.
	 */
	@Override
	public String getAddColumnSQL(String tableName, Object... columns) throws SQLException {
		StringBuilder buff = new StringBuilder();
		buff.append("alter table ").append(tableName.toLowerCase()).append(" add ");
		for (Object col : columns) {
			if (col instanceof Column) {
				Column column = (Column) col;
				buff.append(column.name.toLowerCase()).append(' ');
				buff.append(getColumnTypeSQL(column.type));
				buff.append(column.nullable ? " ," : " not null with DEFAULT ,");
			} else {
				buff.append(col.toString().toLowerCase()).append(' ');
				buff.append(getColumnTypeSQL(ValueType.STRING));
				buff.append(" ,");
			}
		}
		buff.setCharAt(buff.length() - 1, ' ');
		return buff.toString();
	}
        
        /**
         * Uses the table name as passed, while getBeforeAddPrimaryKeySQL lower-cases it and may
         * add a schema.
         */
        @Override
        protected String getReorgSQL(String tableName)throws SQLException {
            return "CALL SYSPROC.ADMIN_CMD('reorg table " + tableName + "')";
        }

	/**
	 * For a non-null column, a second alter column clause setting not null follows in the same
	 * statement. Column length is ignored here, so strings get the mapped varchar(500).
	 */
	@Override
	public String getAlterColumnSQL(String tableName, Object col) throws SQLException {
		StringBuilder buff = new StringBuilder();
		buff.append("alter table ").append(tableName.toLowerCase());
		buff.append(" alter column ");
		if (col instanceof Column) {
			Column column = (Column) col;
			buff.append(column.name.toLowerCase()).append(' ');
			buff.append(" set data type ");
			buff.append(getColumnTypeSQL(column.type));
			buff.append(column.nullable ? " " : " alter column " + column.name.toLowerCase() + " set not null");
		} else {
			buff.append(col.toString().toLowerCase()).append(' ');
			buff.append(" set data type ");
			buff.append(getColumnTypeSQL(ValueType.STRING));
			buff.append("");
		}
		return buff.toString();
	}

	/**
	 * 获得新建表的SQL语句
	 * 
	 * @param tableName
	 *            新建的表的名称
	 * @param columns
	 *            新建列名
	 * @return
	 * 
	 * @throws SQLException
	 */
	@Override
	public String getCreateTableSQL(String tableName, Object... columns) throws SQLException {
		// Column lengths above zero use the two-argument getColumnTypeSQL. Every key column is
		// listed in argument order inside one primary key clause.
		StringBuilder buff = new StringBuilder();
		buff.append("create table ").append(tableName).append('(');
		for (Object col : columns) {
			if (col instanceof Column) {
				Column column = (Column) col;
				buff.append(column.name).append(' ');
				buff.append(column.length > 0 ? getColumnTypeSQL(column.type, column.length) : getColumnTypeSQL(column.type));
				buff.append(column.nullable ? " ," : " not null,");
			} else {
				buff.append(col.toString()).append(' ');
				buff.append(getColumnTypeSQL(ValueType.STRING));
				buff.append(" ,");
			}
		}
		boolean hasPrimaryKey = false;
		for (Object col : columns) {
			if (col instanceof Column) {
				Column column = (Column) col;
				if(column.primaryKey){
					if(!hasPrimaryKey){ buff.append("primary key(");}
					buff.append(column.name).append(',');
					hasPrimaryKey = true;
				}
			}
		}
		// Closes whichever list ends last. With no key, the last column's comma becomes ')'.
		// Otherwise the comma after the last key column closes "primary key(" and the append below closes
		// the table. Example: "T(a INT not null,b X ,primary key(a," becomes "...primary key(a))".
		buff.setCharAt(buff.length() - 1, ')');
		if(hasPrimaryKey) {
			buff.append(')');
		}
		buff.append("");
		return buff.toString();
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
		// Always sets VARCHAR, whatever the old type: ("T", "Name", 200) gives "ALTER TABLE t
		// ALTER COLUMN name SET DATA TYPE VARCHAR( 200 )".
		StringBuilder buff = new StringBuilder();

		buff.append("ALTER TABLE ");
		buff.append(tableName.toLowerCase());
		buff.append(" ALTER COLUMN ");
		buff.append(columnName.toLowerCase());

		buff.append(" SET DATA TYPE VARCHAR( ");
		buff.append(newlength);
		buff.append(" )");

		return buff.toString();
	}

	@Override
	public String getAlterColumnNotNullSQL(String schema, String tableName, String columnName) {
		StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE ");
        // The schema is kept as passed; only the table and column names are lower-cased.
        if (StringUtil.isNullOrEmpty(schema)) {
            sb.append(tableName.toLowerCase());
        } else {
            sb.append(schema).append('.').append(tableName.toLowerCase());
        }
        sb.append(" ALTER COLUMN ").append(columnName.toLowerCase()).append(" SET NOT NULL");
        return sb.toString();
	}

	/**
	 * description：添加主键前的操作
	 * 
	 * @param schema
	 * @param tableName
	 * @return
	 */
	@Override
	public String getBeforeAddPrimaryKeySQL(String schema, String tableName) {
		// Schema S and table Orders give "CALL SYSPROC.ADMIN_CMD('reorg table S.orders')"; with an
		// empty or null schema, only the table name appears.
		StringBuilder sb = new StringBuilder();
		sb.append("CALL SYSPROC.ADMIN_CMD('reorg table ");
		if (StringUtil.isNullOrEmpty(schema)) {
			sb.append(tableName.toLowerCase());
		} else {
			sb.append(schema).append('.').append(tableName.toLowerCase());
		}
		sb.append("')");

		return sb.toString();
	}

    /**
     * Both names are used as passed.
     */
    @Override
    protected String getRenameTableSQL(String from, String to) throws SQLException {
        return "rename " + from + " to " + to;
    }
}
