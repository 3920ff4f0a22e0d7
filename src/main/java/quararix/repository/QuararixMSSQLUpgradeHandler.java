/*
 * Builds SQL Server statement text for schema upgrades, on top of BaseDataSourceUpgradeHandler. It
 * overrides part of the inherited column type mapping and writes drop column, alter column, rename
 * and not null statements. Dropping a primary key needs a small T-SQL batch, because the
 * constraint name must be looked up first. Duplicate rows are recognised by the text of the error
 * message.
 */
package quararix.repository;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import quararix.util.StringUtil;
import quararix.util.ValueType;

public class QuararixMSSQLUpgradeHandler extends BaseDataSourceUpgradeHandler {

	/**
	 * Shared by every instance; stays null until the first getColumnTypeSQLMapping call fills it.
	 */
	private static Map<ValueType, String> columnTypeMapping;

	/**
	 * Copies the parent's mapping once and overrides six entries. DATE and TIME both become
	 * datetime, so this dialect keeps no separate date or time column.
	 */
	@Override
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
		if (columnTypeMapping == null) {
			columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
			columnTypeMapping.put(ValueType.STRING, "nvarchar(255)"); 
			columnTypeMapping.put(ValueType.DOUBLE, "float"); 
			columnTypeMapping.put(ValueType.DATE, "datetime"); 
			columnTypeMapping.put(ValueType.TIME, "datetime"); 
			columnTypeMapping.put(ValueType.ASCII, "ntext"); 
			columnTypeMapping.put(ValueType.BINARY, "IMAGE"); 
		}
		return columnTypeMapping;
	}

    /**
     * For example, (Orders, Note) gives "alter table orders  drop column note", with both names
     * lowercased.
     */
    @Override
	public String getDropColumnSQL(String tableName, String columnName) {
        StringBuilder buff=new StringBuilder();
        buff.append("alter table ").append(tableName.toLowerCase()).append(' ');
        buff.append(" drop column ").append(columnName.toLowerCase());
        return buff.toString();
    }
	/**
	 * SQL Server's alter column must restate the type, so the type always comes before the null or
	 * not null clause. A non-Column argument is named by its toString and becomes a nullable
	 * STRING column.
	 */
	public String getAlterColumnSQL(String tableName, Object col) throws SQLException {
        StringBuilder buff=new StringBuilder();
        buff.append("alter table ").append(tableName.toLowerCase());
        buff.append(" alter column ");
        if (col instanceof AbstractUpgradeTask.Column) {
        	AbstractUpgradeTask.Column column= (AbstractUpgradeTask.Column) col;
            buff.append(column.name.toLowerCase()).append(' ');
            buff.append(getColumnTypeSQL(column.type));
            buff.append(column.nullable?" null":" not null");
        }else{
            buff.append(col.toString().toLowerCase()).append(' ');
            buff.append(getColumnTypeSQL(ValueType.STRING));
            buff.append(" null");
        }
        return buff.toString();
	}

	public String getDropPrimaryKeySQL(String tableName, String schema, String... columns){
        StringBuilder sb=new StringBuilder();
        sb.append("Declare @pkName nvarchar(500);");
        sb.append("Declare @sql nvarchar(500);");
		sb.append("select @pkName=name from sysobjects ");
        if(StringUtil.isNullOrEmpty(schema)){
        	sb.append("where xtype = 'PK' and parent_obj = object_id('");
        }else{
        	sb.append("where xtype = 'PK' and parent_obj = object_id('");
        	sb.append(schema);        	
        	sb.append(".");
        }
        sb.append(tableName);
        sb.append("');");
        sb.append("select @sql = 'ALTER TABLE ");
        sb.append(tableName);
        sb.append(" DROP CONSTRAINT ' + @pkName;");
        sb.append("execute sp_executesql @sql;");
        return sb.toString();
	}
	/**
	 * Both names go into quotes as given. For example, (a, b) gives exec sp_rename 'a','b'.
	 */
	protected String getRenameTableSQL(String from ,String to) throws SQLException {
		return "exec sp_rename '"+from+"','"+to+"'";
	}
    /**
     * For example, (T, Name, 50) gives " alter table t alter column name varchar( 50 ) ".
     */
    protected String getAlterColumnLengthSQL(String tableName,String columnName,int newlength){
        StringBuilder buff=new StringBuilder();
        buff.append(" alter table ");
        buff.append(tableName.toLowerCase());
        buff.append(" alter column ");
        buff.append(columnName.toLowerCase());
        buff.append(" varchar( ");
        buff.append(newlength);
        buff.append( " ) ");
        return buff.toString();
    }
    /**
     * ALTER COLUMN needs a data type, so the column is restated as VARCHAR(255) NOT NULL whatever
     * type it had before.
     */
    public String getAlterColumnNotNullSQL(String schema,String tableName,String columnName){
        StringBuilder sb=new StringBuilder();
        sb.append("ALTER TABLE ");
        if(StringUtil.isNullOrEmpty(schema)){
            sb.append(tableName.toLowerCase());
        }else{
            sb.append(schema).append('.').append(tableName.toLowerCase());
        }
        sb.append(" ALTER COLUMN ").append(columnName.toLowerCase()).append(" VARCHAR(255) NOT NULL");
        return sb.toString();
    }

    /**
     * True when the message contains PRIMARY KEY. A null message gives false.
     */
    @Override
    protected boolean isDuplicateEntryException(Exception e) {
		String errorCode = getErrorMessage(e);
		if (errorCode == null)
			return false;
		if(errorCode.contains("PRIMARY KEY"))
			return true;
		return false;
	}
}
