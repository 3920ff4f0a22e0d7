/*
 * Builds MySQL statement text for schema upgrades, on top of BaseDataSourceUpgradeHandler. It
 * overrides part of the inherited column type mapping. It writes drop, modify, rename and create
 * table statements, and the create table statement always asks for the InnoDB engine. Column types
 * come through getColumnTypeSQL. Columns are given either as AbstractUpgradeTask.Column objects or
 * as other objects whose toString is the name of a nullable STRING column.
 */
package quararix.repository;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import quararix.util.StringUtil;
import quararix.util.ValueType;

public class QuararixMYSQLUpgradeHandler extends BaseDataSourceUpgradeHandler {

	/**
	 * Shared by every instance; stays null until the first getColumnTypeSQLMapping call fills it.
	 */
	private static Map<ValueType, String> columnTypeMapping;

	/**
	 * Copies the parent's mapping once and overrides six entries. LONG maps to bigint(18), while
	 * BIGINT maps to plain bigint. STRING carries the binary attribute.
	 */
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
	
    /**
     * For example, (Orders, Note) gives "alter table orders  drop column note".
     */
    @Override
	public String getDropColumnSQL(String tableName, String columnName) {
        StringBuilder buff=new StringBuilder();
        buff.append("alter table ").append(tableName.toLowerCase()).append(' ');
        buff.append(" drop column ").append(columnName.toLowerCase());
        return buff.toString();
    }

	/**
	 * MODIFY COLUMN replaces the whole column definition, so both the type and the null clause are
	 * always written. Leaving the null clause out would reset the column to MySQL's default
	 * nullability.
	 */
	public String getAlterColumnSQL(String tableName, Object col) throws SQLException {
        StringBuilder buff=new StringBuilder();
        buff.append("alter table ").append(tableName.toLowerCase());
        buff.append(" modify column ");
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

    /**
     * MODIFY COLUMN restates the full definition, so the column becomes VARCHAR(255) NOT NULL
     * whatever type it had before.
     */
    public String getAlterColumnNotNullSQL(String schema,String tableName,String columnName){
        StringBuilder sb=new StringBuilder();
        sb.append("ALTER TABLE ");
        if(StringUtil.isNullOrEmpty(schema)){
            sb.append(tableName.toLowerCase());
        }else{
            sb.append(schema).append('.').append(tableName.toLowerCase());
        }
        sb.append(" MODIFY COLUMN ").append(columnName.toLowerCase()).append(" VARCHAR(255) NOT NULL");
        return sb.toString();
    }

	/**
	 * Walks the columns twice. The first pass writes each definition with a trailing comma. The
	 * second gathers every primaryKey column, in order, into one primary key(...) clause. For
	 * example, id as primary key plus a plain object name gives create table t(id <type> not
	 * null,name <type> null,primary key(id)) ENGINE = InnoDB. Names keep their case here.
	 */
	public String getCreateTableSQL(String tableName, Object... columns) throws SQLException {
        StringBuilder buff=new StringBuilder();
        buff.append("create table ").append(tableName).append('(');
        for (Object col : columns) {
            if(col instanceof AbstractUpgradeTask.Column){
            	AbstractUpgradeTask.Column column=(AbstractUpgradeTask.Column) col;
                buff.append(column.name).append(' ');
                // A positive length goes to the two-argument getColumnTypeSQL; zero or a negative
                // length uses the type's default size.
                buff.append(column.length>0 ? getColumnTypeSQL(column.type, column.length) : getColumnTypeSQL(column.type));
                buff.append(column.nullable?" null,":" not null,");
            }else{
            	buff.append(col.toString()).append(' ');
                buff.append(getColumnTypeSQL(ValueType.STRING));
                buff.append(" null,");
            }
        }
        boolean hasPrimaryKey=false;
        for(Object col:columns){
            if(col instanceof AbstractUpgradeTask.Column){
            	AbstractUpgradeTask.Column column=(AbstractUpgradeTask.Column) col;
            	if(column.primaryKey){
                    if(!hasPrimaryKey)
                    	buff.append("primary key(");
                    buff.append(column.name).append(',');
                    hasPrimaryKey=true;
                }
            }
        }
        // the trailing comma closes the column list, or the primary key list if one was written
        buff.setCharAt(buff.length()-1, ')');
        // The setCharAt above closed only the key list, so the table's own column list still needs
        // its closing parenthesis.
        if(hasPrimaryKey)
        	buff.append(')');
        buff.append(" ENGINE = InnoDB ");
        return buff.toString();
	}

	/**
	 * For example, (a, b) gives rename table a to b, with the names used as given.
	 */
	protected String getRenameTableSQL(String from ,String to) throws SQLException {
		return "rename table "+from+" to "+to;
	}
	
}
