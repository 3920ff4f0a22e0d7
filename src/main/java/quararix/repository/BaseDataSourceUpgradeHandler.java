/*
 * Builds MySQL-dialect SQL text for schema upgrade steps: adding, dropping and modifying columns,
 * creating, renaming and dropping tables, primary keys and indexes. It also offers JDBC helpers
 * that read and write character-stream values and that spot duplicate-key errors. The create, add
 * and alter builders get column type text from getColumnTypeSQL, which reads a static
 * ValueType-to-SQL map built on first use. Many builders lower-case table and column names, while
 * getCreateTableSQL, getRenameTableSQL and getDropTableSQL keep names as given. Subclasses
 * override methods to emit another dialect, and alterColumn hands work to an AbstractUpgradeTask
 * bound to the statement's connection.
 */
package quararix.repository;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.HibernateException;

import quararix.util.StringUtil;
import quararix.util.ValueType;

import smartbixlibs.org.apache.logging.log4j.LogManager;
import smartbixlibs.org.apache.logging.log4j.Logger;

/**
 * 处理升级宏。
 * 		特殊的必须升级宏，基类BaseDataSourceUpgradeHandler，默认处理mysql数据库，
 * 其他数据库类型继承基类，覆盖基类中方法。
 */
public class BaseDataSourceUpgradeHandler {
	/**
	 * Protected and static, so subclasses log through this same logger.
	 */
	protected static final Logger LOG = LogManager.getLogger(BaseDataSourceUpgradeHandler.class);
	
	public Boolean isTableNameUpperCase() {
		return false;
	}
	
	/**
	 * Filled on the first call of getColumnTypeSQLMapping and then shared by every instance of
	 * this class and its subclasses.
	 */
	private static Map<ValueType, String> columnTypeSQLMapping;
	/**
	 * Any ValueType not put here makes getColumnTypeSQL return null, which the builders would then
	 * append as the text "null".
	 */
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
		if (columnTypeSQLMapping == null) {
			columnTypeSQLMapping = new HashMap<ValueType, String>();
			columnTypeSQLMapping.put(ValueType.INTEGER, "integer");
			columnTypeSQLMapping.put(ValueType.DOUBLE, "double");
			columnTypeSQLMapping.put(ValueType.STRING, "varchar(255)");
			columnTypeSQLMapping.put(ValueType.DATE, "date");
			columnTypeSQLMapping.put(ValueType.TIME, "time");
			columnTypeSQLMapping.put(ValueType.DATETIME,"DATETIME");
			columnTypeSQLMapping.put(ValueType.ASCII, "CLOB");
			columnTypeSQLMapping.put(ValueType.BINARY, "BLOB");
			columnTypeSQLMapping.put(ValueType.LONG, "BIGINT");
			columnTypeSQLMapping.put(ValueType.BIGINT, "BIGINT");
			columnTypeSQLMapping.put(ValueType.BIGDECIMAL, "DECIMAL(30,8)");
			columnTypeSQLMapping.put(ValueType.UNKNOWN, "UNKNOWN");
			columnTypeSQLMapping.put(ValueType.BOOLEAN, "boolean");
		}

		return columnTypeSQLMapping;
	}

	/**删除索引*/
	public String getDropIndexSQL(String tableName, String indexName) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP INDEX ");
		sb.append(indexName).append(" ON ").append(tableName.toLowerCase());
		return sb.toString();
	}
	
	/**
	 * All columns follow one "add" and are separated by commas. A non-Column argument is taken by
	 * its toString as the name and becomes a nullable varchar(255). Example: table "T" with a
	 * Column "Name", STRING, length 100, not nullable, gives "alter table t add name varchar(100)
	 * not null ".
	 */
	public String getAddColumnSQL(String tableName, Object... columns) throws SQLException {
		StringBuilder buff = new StringBuilder();
		buff.append("alter table ").append(tableName.toLowerCase()).append(" add ");
		for (Object col : columns) {
			if (col instanceof AbstractUpgradeTask.Column) {
				AbstractUpgradeTask.Column column = (AbstractUpgradeTask.Column) col;
				buff.append(column.name.toLowerCase()).append(' ');
				String columnType = getColumnTypeSQL(column.type);
				// This is the parenthesised part of the type text. For length 100, "varchar(255)"
				// becomes "varchar(100)"; only STRING takes the length, so "DECIMAL(30,8)" keeps its
				// precision and scale. Types without parentheses ignore the length.
				String columnTypeLength = match("\\((.*?)\\)",columnType);
				buff.append((column.length > 0 && columnTypeLength != null && column.type == ValueType.STRING) ? columnType.replace(columnTypeLength, "(" + column.length + ")") : columnType);
				buff.append(column.nullable ? " null," : " not null,");
			} else {
				buff.append(col.toString().toLowerCase()).append(' ');
				buff.append(getColumnTypeSQL(ValueType.STRING));
				buff.append(" null,");
			}
		}
		// Turns the trailing comma into a space. With no columns, the last character is already
		// the space after "add", so the text stays "alter table t add ".
		buff.setCharAt(buff.length() - 1, ' ');
		return buff.toString();
	}
	
	 /**
	  * Returns the first match of pattern in text, with everything up to and including the first
	  * colon cut off, or null when nothing matches. A match without a colon is returned whole, so
	  * "varchar(255)" yields "(255)".
	  */
	 private String match(String pattern,String text){
	        Pattern r = Pattern.compile(pattern);
	        Matcher m = r.matcher(text);
	        if(m.find( )){
	        	String match = m.group(0);
	        	return match.substring(match.indexOf(":") + 1);
	        }
	        return null;
	    }
	
	public String getDropColumnSQL(String tableName, String columnName) {
		StringBuilder buff = new StringBuilder();
		buff.append("alter table ").append(tableName.toLowerCase());
		buff.append(" drop ").append(columnName.toLowerCase());
		return buff.toString();
	}

	/**
	 * Unlike getAddColumnSQL, the column length is not applied here, so a STRING column is always
	 * redefined as varchar(255).
	 */
	public String getAlterColumnSQL(String tableName, Object col)
			throws SQLException {
		StringBuilder buff = new StringBuilder();
		buff.append("alter table ").append(tableName.toLowerCase());
		buff.append(" modify column ");
		if (col instanceof AbstractUpgradeTask.Column) {
			AbstractUpgradeTask.Column column = (AbstractUpgradeTask.Column) col;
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
	/**
	 * 获取建表SQL
	 * @param tableName 表名
	 * @param columns 列组
	 * @return
	 * @throws SQLException 
	 */
	public String getCreateTableSQL(String tableName, Object... columns) throws SQLException{
		// Column definitions are written first, each ending in a comma. Primary key columns then
		// form one "primary key(" clause in declaration order. Names keep their case and, unlike
		// the other builders, only a Column's length is applied.
		StringBuilder buff = new StringBuilder();		
		buff.append("create table ").append(tableName).append('(');
		for (Object col : columns) {
			if (col instanceof AbstractUpgradeTask.Column) {
				AbstractUpgradeTask.Column column = (AbstractUpgradeTask.Column) col;
				buff.append(column.name).append(' ');
				buff.append((column.length > 0) ? getColumnTypeSQL(column.type, column.length) : getColumnTypeSQL(column.type));
				buff.append(column.nullable ? " null," : " not null,");
			}
			else {
				buff.append(col.toString()).append(' ');
				buff.append(getColumnTypeSQL(ValueType.STRING));
				buff.append(" null,");
			}
		}
		boolean hasPrimaryKey = false;
		for (Object col : columns) {
			if (col instanceof AbstractUpgradeTask.Column) {
				AbstractUpgradeTask.Column column = (AbstractUpgradeTask.Column) col;
				if(column.primaryKey){
					if(!hasPrimaryKey){
						buff.append("primary key(");
					}
					buff.append(column.name).append(',');
					hasPrimaryKey = true;
				}
			}
		}
		// The final comma closes whichever list came last. Example: columns id (INTEGER, key, not
		// null) and name (STRING, length 50, nullable) give "create table T(id integer not
		// null,name varchar(50) null,primary key(id))". Without a key column this gives "...name
		// varchar(50) null)".
		buff.setCharAt(buff.length() - 1, ')');
		if(hasPrimaryKey){
			buff.append(')');
		}
		buff.append("");
		return buff.toString();
	}

	/**exception.getMessage可能为null，且不同JDBC为获得数据库错误号方式不一样， 子类可覆盖本方法*/
	protected String getErrorMessage(Exception e) {
		String errorMsg = null;
		if (e != null) {
			errorMsg = "";
			if (e.getCause() != null && e.getCause().getMessage() != null)
				errorMsg = e.getCause().getMessage();
			if (StringUtil.isNullOrEmpty(errorMsg) && e.getMessage() != null)
				errorMsg = e.getMessage();
		}
		return errorMsg;
	}
	/**
	 * 错误码是否代表“主键重复”异常
	 * @param e
	 * @return
	 */
	protected boolean isDuplicateEntryException(Exception e) {
		// Matches vendor-specific markers in the message text, so any exception whose message
		// contains one of these four substrings counts as a duplicate key.
		String errorCode = getErrorMessage(e);
		if (errorCode == null)
			return false;
		
		if (errorCode.contains("Duplicate entry") //Mysql
				|| errorCode.contains("ORA-00001") //oracle
				|| errorCode.contains("SQLCODE=-803") //DB2_V9
				|| errorCode.contains("ERRORCODE=-4229")) { //DB2_400
			return true;
		}
		
		return false;
	}
	
	/**
	 * Without a schema the table name is lower-cased; with a schema, "schema.table" is written as
	 * given.
	 */
	public String getDropPrimaryKeySQL(String tableName, String schema, String... columns){
		StringBuilder sb = new StringBuilder();
		if(StringUtil.isNullOrEmpty(schema)){
			sb.append("alter table ").append(tableName.toLowerCase()).append(" drop primary key");
		} else {
			sb.append("alter table ").append(schema).append('.').append(tableName).append(" drop primary key");
		}
		return sb.toString();
	}
	
	/**
	 * The constraint is always named after the lower-cased table plus "_pk". Example: no schema,
	 * "Orders", ["ID","Line"] gives "alter table orders add constraint orders_pk primary key (id,
	 * line)".
	 */
	public String getAddPrimaryKeySQL(String schema, String tableName, String[] columnNames){
		StringBuilder sb = new StringBuilder();
		sb.append("alter table ");
		if(StringUtil.isNullOrEmpty(schema)){
			sb.append(tableName.toLowerCase());
		}
		else {
			sb.append(schema).append('.').append(tableName.toLowerCase());
		}
		sb.append(" add constraint ");
		sb.append(tableName.toLowerCase()).append("_pk");
		sb.append(" primary key (");
		for(int i=0;i<columnNames.length;i++){
			if(i != 0)
				sb.append(", ");
			sb.append(columnNames[i].toLowerCase());
		}
		sb.append(")");
		return sb.toString();
	}
	/**
	 * 添加索引
	 * @param tableName
	 * @param indexName
	 * @param columnNames
	 * @return
	 */
	public String getAddIndexSQL(String tableName, String indexName, String... columnNames){
		// Index name is kept as given and column names are lower-cased. Example: "IX", "T", "A",
		// "B" gives "CREATE INDEX IX ON t ( a,b)".
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE INDEX ");
		sb.append(indexName);
		sb.append(" ON ");
		sb.append(tableName.toLowerCase()).append(" ( ");
		for (String column : columnNames) {
			sb.append(column.toLowerCase()).append(',');
		}
		// Drops the trailing comma. With no column names it drops the space after "(" instead,
		// giving "()".
		sb.setLength(sb.length() - 1);
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * MySQL form, with both names used exactly as passed.
	 */
	protected String getRenameTableSQL(String from, String to) throws SQLException {
		return "rename table " + from + " to " + to;
	}
	
	/**
	 * Reads the whole character stream in 4K chunks and returns null when the column is SQL NULL.
	 * A read failure is rethrown as SQLException carrying only the message. The reader is closed
	 * in every case, and errors from closing it are ignored.
	 */
	protected String nullSafeGet(ResultSet rs, int index) throws HibernateException, SQLException {
		Reader reader = rs.getCharacterStream(index);
		if (reader == null)
			return null;

		StringBuilder result = new StringBuilder(4*1024/*4k*/);

		try {
			char[] charbuf = new char[4*1024/*4k*/];
			int chars;

			chars = reader.read(charbuf);

			while (chars > 0) {
				result.append(charbuf, 0, chars);
				chars = reader.read(charbuf);
			}
		} catch (IOException ioe) {
			throw new SQLException(ioe.getMessage());
		} finally {
			try {
				reader.close();
			} catch (IOException ignore) {
			}
		}

		return result.toString();
	}

	/**
	 * Returns the base text of the type from the shared map, with no length applied.
	 */
	protected String getColumnTypeSQL(ValueType type) {
		Map<ValueType, String> map = getColumnTypeSQLMapping();

		return map.get(type);
	}
	
	/**
	 * Only STRING takes the length, which replaces the text between the first '(' and the next
	 * ')'. Example: "varchar(255)" with 40 gives "varchar(40)". Other types, or a length of 0 or
	 * less, return the mapped text unchanged.
	 */
	protected String getColumnTypeSQL(ValueType type, int fieldLength) {
		String sql = getColumnTypeSQL(type);

		if (fieldLength > 0 && type == ValueType.STRING) {
			int index = sql.indexOf('(');
			int endIndex = sql.indexOf(')', index);
			sql = sql.substring(0, index) + "(" + fieldLength + sql.substring(endIndex);
		}

		return sql;
	}
	
	/**子类可覆盖此方法*/
	protected String getAlterColumnLengthSQL(String tableName, String columnName, int newlength) {
		StringBuilder buff = new StringBuilder();
		buff.append("alter table ");
		buff.append(tableName.toLowerCase());
		buff.append(" modify ").append(columnName.toLowerCase());
		buff.append(" varchar( ").append(newlength).append(" )");
		return buff.toString();
	}
	/**
	 * 设置列非空
	 * @param schema
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	public String getAlterColumnNotNullSQL(String schema, String tableName, String columnName){
		StringBuilder sb = new StringBuilder();
		sb.append("ALTER TABLE ");
		if(StringUtil.isNullOrEmpty(schema)){
			sb.append(tableName.toLowerCase());
		}
		else {
			sb.append(schema).append('.').append(tableName.toLowerCase());
		}
		sb.append(" MODIFY COLUMN ").append(columnName.toLowerCase()).append(" VARCHAR(255) NOT NULL ");
		return sb.toString();
	}
	
	/**
	 * 默认返回空字符串，需要的数据库子类覆盖
	 * @param schema
	 * @param tableName
	 * @return
	 */
	public String getBeforeAddPrimaryKeySQL(String schema, String tableName){
		// Empty means this dialect needs no statement before a primary key is added.
		return "";
	}
	
	/**
	 * Builds a new AbstractUpgradeTask on the statement's connection, with null as its first
	 * argument, and passes it only the table name and targetColumn.
	 */
	protected void alterColumn(Statement stat, String tableName, Object targetColumn, Object oldColumn) throws SQLException {
		AbstractUpgradeTask task = AbstractUpgradeTask.getNewInstance(null, stat.getConnection());
		task.alterColumn(tableName, targetColumn);
	}
	
	/**
	 * Closes the result set before the statement. Close errors are swallowed so that the statement
	 * is still closed after a failure on the result set, and null arguments are skipped.
	 */
	protected void closeDBObject(ResultSet rs, Statement stat) {
		try {
			if(rs != null) {
				rs.close();
				rs = null;
			}
		} catch(SQLException ex) {
		}

		try {
			if(stat != null) {
				stat.close();
				stat = null;
			}
		} catch(SQLException ex) {
		}
	}
	/**
	 * A null value is bound as SQL NULL of type CLOB. Otherwise the string is streamed with its
	 * character count as the length.
	 */
	protected void nullSafeSet(PreparedStatement st, String value, int index)  throws HibernateException, SQLException {
		if (value == null) {
			st.setNull(index, Types.CLOB);
		} else {
			st.setCharacterStream(index, new StringReader(value), value.length());
		}
	}
	
	protected String getReorgSQL(String tableName) throws SQLException {
		// Null means this dialect needs no reorganisation statement after a table change.
		return null;
	}
	
	public String getDropTableSQL(String tableName) throws SQLException {
		// "if exists" lets the drop pass without error when the table is absent. The name is used
		// as given.
		return "drop table if exists " + tableName;
	}
}
