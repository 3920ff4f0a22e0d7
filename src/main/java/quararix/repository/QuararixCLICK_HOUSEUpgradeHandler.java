/*
 * Column-type SQL mapping for the CLICK_HOUSE data source. The map is built once, on the first
 * request, from the base mapping, with its own type names for each ValueType listed below.
 */
package quararix.repository;

import java.util.HashMap;
import java.util.Map;

import quararix.util.ValueType;

public class QuararixCLICK_HOUSEUpgradeHandler extends BaseDataSourceUpgradeHandler {
    /**
     * Static, so one map serves every instance; it stays null until the first
     * getColumnTypeSQLMapping call.
     */
    private static Map<ValueType, String> columnTypeMapping;
    
    @Override
    public synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
        if (columnTypeMapping == null) {
            // Copying the base map leaves the parent's map untouched and keeps its entry for any
            // ValueType not overridden here.
            columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
            columnTypeMapping.put(ValueType.INTEGER, "Int32");
            columnTypeMapping.put(ValueType.BIGDECIMAL, "Float64");
            columnTypeMapping.put(ValueType.DOUBLE, "Float64");
            columnTypeMapping.put(ValueType.STRING, "String");
            columnTypeMapping.put(ValueType.DATE, "Date");
            columnTypeMapping.put(ValueType.TIME, "DateTime");
            columnTypeMapping.put(ValueType.DATETIME, "DateTime");
            columnTypeMapping.put(ValueType.ASCII, "String");
            columnTypeMapping.put(ValueType.BINARY, "String");
            columnTypeMapping.put(ValueType.UNKNOWN, "String");
        }
        return columnTypeMapping;
    }
}
