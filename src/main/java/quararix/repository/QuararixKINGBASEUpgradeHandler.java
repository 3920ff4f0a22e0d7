/*
 * Builds SQL text for schema upgrades in one database dialect, on top of
 * BaseDataSourceUpgradeHandler. It swaps a few entries of the inherited column type mapping and
 * writes alter column, drop primary key and not null statements as plain strings.
 * isDuplicateEntryException sorts failures by searching the error message.
 */
package quararix.repository;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import quararix.util.StringUtil;
import quararix.util.ValueType;

public class QuararixKINGBASEUpgradeHandler extends BaseDataSourceUpgradeHandler {
	/**
	 * Shared by every instance; stays null until the first getColumnTypeSQLMapping call fills it.
	 */
	private static Map<ValueType, String> columnTypeMapping;

	/**
	 * On first use this copies the parent's mapping and replaces only the STRING, DATETIME and
	 * ASCII entries, so other value types keep the inherited SQL. Later calls return the same
	 * cached map.
	 */
	@Override
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
		if (columnTypeMapping == null) {
			columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
			columnTypeMapping.put(ValueType.STRING, "varchar2(255)"); 
			columnTypeMapping.put(ValueType.DATETIME, "timestamp"); 
			columnTypeMapping.put(ValueType.ASCII, "CLOB"); 
		}
		return columnTypeMapping;
	}

	/**
	 * A Column supplies name, type and nullability. Any other object is used through its toString
	 * as the column name and becomes a nullable STRING column. Table and column names are
	 * lowercased.
	 */
	public String getAlterColumnSQL(String tableName, Object col) throws SQLException {
        StringBuilder buff=new StringBuilder();
        buff.append("alter table ").append(tableName.toLowerCase());
        buff.append(" alter column ");
        if (col instanceof AbstractUpgradeTask.Column) {
        	AbstractUpgradeTask.Column column= (AbstractUpgradeTask.Column) col;
            buff.append(column.name.toLowerCase()).append(' ');
            buff.append(" type ");
            buff.append(getColumnTypeSQL(column.type));
            // A nullable column gets no null clause at all. Only a non-null column is set not
            // null, in a second alter column clause.
            buff.append(column.nullable ? " ":", alter column " + column.name.toLowerCase() + " set not null");
        }else{
            buff.append(col.toString().toLowerCase()).append(" type ");
            buff.append(getColumnTypeSQL(ValueType.STRING));
            buff.append(", alter column ").append(col.toString().toLowerCase()).append(" drop not null");
        }
        return buff.toString();
	}
    /**
     * The constraint name is taken to be TABLE_PKEY. For example, table orders with no schema
     * gives alter table ORDERS drop constraint ORDERS_PKEY. The schema is used as given.
     */
    public String getDropPrimaryKeySQL(String tableName, String schema, String... columns){
        StringBuilder sb=new StringBuilder();
        if(StringUtil.isNullOrEmpty(schema)){
          sb.append("alter table ").append(tableName.toUpperCase()).append(" drop constraint ").append(tableName.toUpperCase()).append("_PKEY");
        }else{
           sb.append("alter table ").append(schema).append('.').append(tableName.toUpperCase()).append(" drop constraint ").append(tableName.toUpperCase()).append("_PKEY");;
        }
        
        return sb.toString();        
    }
    /**
     * For example, (T, Name, 50) gives " alter table t alter column name type varchar2( 50 ) ".
     */
    protected String getAlterColumnLengthSQL(String tableName,String columnName,int newlength){
        StringBuilder buff=new StringBuilder();
        buff.append(" alter table ");
        buff.append(tableName.toLowerCase());
        buff.append(" alter column ");
        buff.append(columnName.toLowerCase());
        buff.append(" type varchar2( ");
        buff.append(newlength);
        buff.append( " ) ");
        return buff.toString();
    }
    /**
     * Only adds the not null rule; the column type is left unchanged.
     */
    public String getAlterColumnNotNullSQL(String schema,String tableName,String columnName){
        StringBuilder sb=new StringBuilder();
        sb.append("ALTER TABLE ");
        if(StringUtil.isNullOrEmpty(schema)){
            sb.append(tableName.toLowerCase());
        }else{
            sb.append(schema).append('.').append(tableName.toLowerCase());
        }
        sb.append(" ALTER ").append(columnName.toLowerCase()).append(" SET NOT NULL ");
        
        return sb.toString();
    }


    
	/**
	 * True only when the message contains the fixed text below. A null message counts as no
	 * duplicate.
	 */
	@Override
	protected boolean isDuplicateEntryException(Exception e) {
		String errorCode = getErrorMessage(e);
		if (errorCode == null)
			return false;
		if(errorCode.contains("主码约束"))
			return true;

		return false;
	}
}
