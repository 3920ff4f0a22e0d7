/*
 * Supplies the SQL pieces an upgrade run needs for one database dialect: upper-case table names, a
 * column type map, ALTER statements for changing a column's type or nullability, DROP INDEX, and
 * spotting duplicate-key errors from the error message text. The type map is built on the first
 * call and cached in a static field, so every instance and subclass shares one copy.
 */
package quararix.repository;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import quararix.util.StringUtil;
import quararix.util.ValueType;

public class QuararixDAMENGUpgradeHandler extends BaseDataSourceUpgradeHandler {
    /**
     * This static map is also used by QuararixDAMENG_V6UpgradeHandler, which inherits both this
     * method and this field.
     */
    private static Map<ValueType, String> columnTypeMapping;

    @Override
    public Boolean isTableNameUpperCase() {
        return true;
    }

    @Override
    public synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
        // The map is built lazily inside the synchronized method; copying the parent map first
        // keeps every other type mapping and replaces only DATETIME and STRING.
        if (columnTypeMapping == null) {
            columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
            columnTypeMapping.put(ValueType.DATETIME, "timestamp");
            columnTypeMapping.put(ValueType.STRING, "varchar(510)");
        }
        return columnTypeMapping; 
    }

    @Override
    public String getAlterColumnSQL(String tableName, Object col) throws SQLException {
        StringBuilder buff = new StringBuilder();
        buff.append("alter table ").append(tableName.toLowerCase());
        buff.append(" modify ");
        // A Column supplies its own type and nullability; any other object is used as a column
        // name through toString and becomes a nullable STRING column, e.g. "Name" on table "T"
        // gives "alter table t modify name <STRING type> null".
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
    
    @Override
    public String getAlterColumnNotNullSQL(String schema, String tableName, String columnName) {
		StringBuilder sb = new StringBuilder();
		sb.append("ALTER TABLE ");
		if(StringUtil.isNullOrEmpty(schema)){
			sb.append(tableName.toLowerCase());
		}else {
			sb.append(schema).append('.').append(tableName.toLowerCase());
		}
		
		// Only the constraint changes; the column keeps its type. The schema is kept in its given
		// case.
		sb.append(" ALTER COLUMN ").append(columnName.toLowerCase()).append(" SET NOT NULL ");
		return sb.toString();
    }
    
    @Override
    public String getDropIndexSQL(String tableName, String indexName) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP INDEX ");
 
		sb.append(indexName);
		return sb.toString();
    }

    
    @Override
    protected boolean isDuplicateEntryException(Exception e) {
    	// Despite the variable name this holds the message text from getErrorMessage; a null
    	// message counts as not a duplicate.
    	String errorCode = getErrorMessage(e);
		if(errorCode == null) {
			return false;
		}
		// Matches the Chinese phrase for a unique constraint in the message, so a message worded
		// in any other language returns false.
		if(errorCode.contains("唯一性约束")) {
			return true;	
		}		
		return false;
    }
}
