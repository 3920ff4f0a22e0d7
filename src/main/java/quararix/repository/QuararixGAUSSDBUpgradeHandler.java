/*
 * Adapts the base handler to this dialect with five type overrides and with alter statements in
 * "modify column" form that always state null or not null. Duplicate-key failures are recognized
 * by searching the error message for a code. QuararixGAUSS100UpgradeHandler extends this class and
 * so uses the same static map.
 */
package quararix.repository;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import quararix.repository.AbstractUpgradeTask.Column;
import quararix.util.ValueType;

public class QuararixGAUSSDBUpgradeHandler extends BaseDataSourceUpgradeHandler {

	/**
	 * Static and filled on the first call; it is also used by QuararixGAUSS100UpgradeHandler,
	 * which inherits the lookup method.
	 */
	private static Map<ValueType, String> columnTypeMapping;

    @Override
    protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
        if (columnTypeMapping == null) {
            columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
            columnTypeMapping.put(ValueType.DOUBLE, "double precision");
            columnTypeMapping.put(ValueType.DATETIME, "TIMESTAMP");
            columnTypeMapping.put(ValueType.BINARY, "bytea");
            columnTypeMapping.put(ValueType.ASCII, "text");
            columnTypeMapping.put(ValueType.STRING, "VARCHAR(510)");
        }
        return columnTypeMapping;
    }

	@Override
	public String getAlterColumnSQL(String tableName, Object col) throws SQLException {
		StringBuilder buff = new StringBuilder();
        buff.append("alter table ").append(tableName.toLowerCase());
        buff.append(" modify column ");
        
        if (col instanceof Column) {
            Column column = (Column) col;
            // Both branches lower-case the column name, and a bare name becomes a nullable STRING
            // column.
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
    protected boolean isDuplicateEntryException(Exception e) {
        // The message text is searched for the code. A null message is never treated as a
        // duplicate, and any other text without the code returns false.
        String errorCode = getErrorMessage(e);
        if (errorCode == null) {
            return false;
        }

        // GS-00729：主键已存在
        if (errorCode.contains("GS-00729")) {
            return true;
        }

        return false;
    }
}
