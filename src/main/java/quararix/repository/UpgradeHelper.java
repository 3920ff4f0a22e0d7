/*
 * Builds database-specific DDL strings and runs table and column existence checks through static,
 * deprecated helpers. Most methods create a fresh AbstractUpgradeTask from the DBType and a null
 * connection and return the SQL text it builds. The existence checks instead create the task from
 * a Connection with a null type. The getCreateSQL overloads chain toward the nine-argument
 * version, filling in a null schema, a length of 0 for each column and toLowerCase=true when those
 * are not given. Two alter methods always throw. The operation-log helpers pass straight through
 * to static members of AbstractUpgradeTask.
 */
package quararix.repository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import quararix.util.DBType;
import quararix.util.StringUtil;
import quararix.util.ValueType;

/**
 * 升级辅助类，根据不同的数据辅助进行操作 这里很多方法废弃了，尽量不要使用
 *
 */
@Deprecated
public final class UpgradeHelper {
	
	private static Map<DBType, Map<ValueType, String>> columnTypeSQLMapping;

	private UpgradeHelper() {
		
	}

	/**
	 * 根据不同数据库生成CreateSQL语句
	 * @param dbType
	 * @param tableName
	 * @param columnNames
	 * @param types
	 * @param nullable
	 * @param primaryKeys
	 * @return
	 */
	@Deprecated
	public static String getCreateSQL(DBType dbType, String tableName, String[] columnNames, ValueType[] types,
			boolean[] nullable, String[] primaryKeys) {
		// Lowercasing is on by default, and the call goes through the overload that applies the
		// GBASE primary-key rule.
		return getCreateSQL(dbType, tableName, columnNames, types, nullable, primaryKeys, true);		
	}
	
	@Deprecated
	public static String getCreateSQL(DBType dbType, String tableName, String[] columnNames, ValueType[] types,
			boolean[] nullable, String[] primaryKeys, boolean toLowerCase) {
		// On GBASE8T or GBASE8S_V84, a composite key is dropped completely: with {"A","B"} no
		// column is marked as key, while a single key such as {"A"} is kept.
		if (dbType == DBType.GBASE8T || dbType == DBType.GBASE8S_V84) {
			if (primaryKeys != null && primaryKeys.length > 1) {
				primaryKeys = new String[0];
			}
		}
		// Each column's length is passed as 0; the overloads that take fieldLength skip the GBASE
		// key rule above.
		return getCreateSQL(dbType, tableName, columnNames, types, nullable, primaryKeys, new int[columnNames.length], toLowerCase);		
	}
	
	@Deprecated
	public static String getCreateSQL(DBType dbType, String tableName, String[] columnNames, ValueType[] types,
			boolean[] nullable, String[] primaryKeys, int[] fieldLength) {
		return getCreateSQL(dbType, null, tableName, columnNames, types, nullable, primaryKeys, fieldLength);
	}
	
	@Deprecated
	public static String getCreateSQL(DBType dbType, String tableName, String[] columnNames, ValueType[] types,
			boolean[] nullable, String[] primaryKeys, int[] fieldLength, boolean toLowerCase) {
		return getCreateSQL(dbType, null, tableName, columnNames, types, nullable, primaryKeys, fieldLength, toLowerCase);
	}
	
	/**
	 * 带schema参数的版本，根据不同数据库生成CreateSQL语句
	 * @param dbType
	 * @param schema
	 * @param tableName
	 * @param columnNames
	 * @param types
	 * @param nullable
	 * @param primaryKeys
	 * @return
	 */
	@Deprecated
	public static String getCreateSQL(DBType dbType,String schema, String tableName, String[] columnNames, ValueType[] types,
			boolean[] nullable, String[] primaryKeys) {
		return getCreateSQL(dbType,schema,tableName, columnNames, types, nullable, primaryKeys, new int[columnNames.length]);
	}
	
	/**
	 * 带schema参数的版本，根据不同数据库生成CreateSQL语句
	 * @param dbType
	 * @param schema
	 * @param tableName
	 * @param columnNames
	 * @param types
	 * @param nullable
	 * @param primaryKeys
	 * @param fieldLength
	 * @return
	 */
	@Deprecated
	public static String getCreateSQL(DBType dbType,String schema, String tableName, String[] columnNames, ValueType[] types,
			boolean[] nullable, String[] primaryKeys, int[] fieldLength) {
		return getCreateSQL(dbType, schema, tableName, columnNames, types, nullable, primaryKeys, fieldLength, true);
	}
	
	/**
	 * 根据不同数据库生成CreateSQL语句
	 * 
	 * @param dbType
	 * @param tableName
	 * @param columnNames
	 * @param types
	 * @param nullable
	 * @param primaryKeys
	 * @param fieldLength
	 * @return
	 */
	@Deprecated
	public static String getCreateSQL(DBType dbType,String schema, String tableName, String[] columnNames, ValueType[] types,
			boolean[] nullable, String[] primaryKeys, int[] fieldLength, boolean toLowerCase) {
		// The types, nullable and fieldLength arrays are indexed by column position, so each must
		// be at least as long as columnNames.
		String sql = "";
		AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(dbType, null);
		try {
			String columnName = "";
			ArrayList<AbstractUpgradeTask.Column> columns = new ArrayList<>();
			ArrayList<String> pkList = new ArrayList<>();
			if (primaryKeys != null) {
				for (int i = 0; i < primaryKeys.length; i++) {
					// Key names are lowercased under the same flag as column names so that
					// contains() matches; with toLowerCase=false the match is case-sensitive.
					columnName = toLowerCase ? primaryKeys[i].toLowerCase() : primaryKeys[i];
					pkList.add(columnName);
				}
			}
			for (int i = 0; i < columnNames.length; i++) {
				columnName = toLowerCase ? columnNames[i].toLowerCase() : columnNames[i];
				// Key membership wins over nullable. For example, with keys {"ID"}, columns
				// {"Id","Name"} and lowercasing on, "id" becomes a key column and "name" becomes
				// plain or NOT NULL according to nullable[1].
				if (pkList.contains(columnName)) {
					columns.add(task.columnPK(columnName, types[i], fieldLength[i]));
				} else {
					if (!nullable[i]) {
						columns.add(task.columnNotNull(columnName, types[i], fieldLength[i]));
					} else {
						columns.add(task.column(columnName, types[i], fieldLength[i]));
					}
				}
			}
			// The table name follows the same lowercasing flag, and the columns are passed as an
			// Object array.
			sql = task.getCreateTableSQL(toLowerCase ? tableName.toLowerCase() : tableName, columns.toArray());
			
		} catch (SQLException e) {
			// On SQLException the trace is printed and the initial empty string is returned
			// instead of throwing.
			e.printStackTrace();
		}
		return sql;
	}

	@Deprecated
	public static String getColumnTypeSQL(DBType dbType, ValueType type) {
		// Length 0 is passed through to the handler unchanged.
		return getColumnTypeSQL(dbType, type, 0);

	}
	
	/**
	 * 根据不同数据库生成类型的SQL语句
	 * @param type
	 * @return
	 */
	@Deprecated
	public static String getColumnTypeSQL(DBType dbType, ValueType type, int fieldLength) {
		// The type text comes from the handler factory for this DBType, not from
		// AbstractUpgradeTask.
		return DataSourceUpgradeHandlerFactory.getDataSourceUpgradeHandler(dbType).getColumnTypeSQL(type, fieldLength);
	}

	/**
	 * 根据不同数据库升级添加字段的语句
	 * @param type
	 * @param tableName
	 * @param columnName
	 * @param colType
	 * @param nullable
	 * @return
	 */
	@Deprecated
	public static String getAddColumnSQL(DBType type, String tableName, String columnName, ValueType colType, boolean nullable) {
		// Passes a null schema.
		return getAddColumnSQL(type,null,tableName,columnName,colType,nullable);
	}
	
	/**
	 * 根据不同数据库升级添加字段的语句,带schema参数的版本
	 * @param type
	 * @param tableName
	 * @param columnName
	 * @param colType
	 * @param nullable
	 * @return
	 */
	@Deprecated
	public static String getAddColumnSQL(DBType type,String schema, String tableName, String columnName, ValueType colType, boolean nullable) {
		String sql = "";
		AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(type, null);
		try {
			if (!nullable) {
				// Columns are built without a length argument; a SQLException is printed and "" is
				// returned.
				sql = task.getAddColumnSql(tableName, task.columnNotNull(columnName, colType));
			} else {
				sql = task.getAddColumnSql(tableName, task.column(columnName, colType));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sql;
	}

	/**
	 * 同表字段类型变更不再支持，后续如果使用，请自行拼写sql语句
	 *
	 * @param type
	 * @param tableName
	 * @param columnName
	 * @param newColType
	 * @return
	 */
	@Deprecated
	public static String alterColumnTypeSQL(DBType type, String tableName, String columnName, ValueType newColType) {
		// Always throws UnsupportedOperationException with the localized message for the given
		// key.
		throw new UnsupportedOperationException(StringUtil.getLanguageValue("Thismethodshouldnotbeusedagain"));
	}

	/**
	 * 同表字段名变更不再支持，后续如果使用，请自行拼写sql语句
	 *
	 * @param type
	 * @param tableName
	 * @param columnName
	 * @param newColumnName
	 * @param newColType
	 * @return
	 */
	@Deprecated
	public static String alterColumnName(DBType type, String tableName, String columnName, String newColumnName,
										 ValueType newColType) {
		// Always throws, in the same way as alterColumnTypeSQL.
		throw new UnsupportedOperationException(StringUtil.getLanguageValue("Thismethodshouldnotbeusedagain"));
	}

	/**
	 * 根据不同数据库升级删除字段的语句
	 * @param type
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	@Deprecated
	public static String getDropColumnSQL(DBType type, String tableName, String columnName) {
		AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(type, null);
		return task.getDropColumnSql(tableName, columnName);
	}
	
	/**
	 * 根据不同数据库修改varchar字段长度的语句
	 * @param type
	 * @param tableName
	 * @param columnName
	 * @param newlength
	 * @return
	 */
	@Deprecated
	public static String alterColumnLength(DBType type, String tableName, String columnName,int newlength) {
		AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(type, null);
		return task.getAlterColumnLength(tableName, columnName, newlength);
	}

	@Deprecated
	public static String getDropPrimaryKeySQL(DBType type, String schema, String tableName) {
		AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(type, null);		
		// Passes an empty array as the third argument.
		return task.getDropPrimaryKey(tableName, schema, new String[0]);
	}

	@Deprecated
	public static String getAddPrimaryKeySQL(DBType type, String schema, String tableName, String[] columnNames) {
		AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(type, null);
		return task.getAddPrimaryKeySQL(type, schema, tableName, columnNames);
	}

	@Deprecated
	public static String getBeforeAddPrimaryKeySQL(DBType type, String schema, String tableName) {
		AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(type, null);
		return task.getBeforeAddPrimaryKeySQL(schema, tableName);
	}

	@Deprecated
	public static String getAlterColumnNotNullSQL(DBType type, String schema, String tableName, String columnName) {
		AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(type, null);
		return task.getAlterColumnNotNullSQL(schema, tableName, columnName);
	}

	@Deprecated
	public static String getDropIndex(DBType type, String tableName, String indexName) {
		AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(type, null);		
		return task.getDropIndexSQL(type, tableName, indexName);
	}

	@Deprecated
	public static String getAddIndexSQL(DBType type, String tableName, String indexName, String columnName) {
		AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(type, null);
		return task.getAddIndexSQL(tableName, indexName, columnName);
	}

	/**
	 * 判断表是否存在，系统表和业务表都可以进行判断
	 * @param conn
	 * @param tableName
	 * @return
	 */
	@Deprecated
	public static boolean isTableExists(Connection conn, String tableName) throws SQLException {
		// The task is built from the connection with a null type, and any SQLException reaches the
		// caller.
		AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(null, conn);
		return task.isTableExists(tableName);
	}
	
	/**
	 * 判断字段是否存在
	 * @param conn
	 * @param tableName
	 * @param columnName
	 * @return
	 * @throws SQLException
	 */
	@Deprecated
	public static boolean isFieldExists(Connection conn, String tableName, String columnName) throws SQLException {
		AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(null, conn);
		return task.isFieldExists(tableName, columnName);
	}
	
	/**
	 * 执行一条简单的插入操作日志类型的语句
	 * @param conn
	 * @param id
	 * @param name
	 * @param pid
	 * @param writelog
	 * @param order
	 * @throws SQLException
	 */
	@Deprecated
	public static void insertOperationLogType(Connection conn, PreparedStatement ps, String id, String name,
			String pid, int writelog, int order) throws SQLException {
		// Passes all arguments, including the caller's PreparedStatement, straight to the static
		// task method.
		AbstractUpgradeTask.insertOperationLogType(conn, ps,id, name, pid, writelog, order);
	}
	
	/**
	 * 清除路径或者id列表
	 */
	@Deprecated
	public static void clearOperationLogIDList() {
		// The shared static list may be null, so it is cleared only when present.
		if (AbstractUpgradeTask.operationLogIDList != null) {
			AbstractUpgradeTask.operationLogIDList.clear();
		}
	}
}
