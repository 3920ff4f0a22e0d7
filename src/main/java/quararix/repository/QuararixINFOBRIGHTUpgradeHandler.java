/*
 * Builds the column type table for this dialect by copying the MySQL handler's table on the first
 * call and overriding the ASCII and BIGDECIMAL entries; later calls return that same cached map.
 */
package quararix.repository;

import java.util.HashMap;
import java.util.Map;

import quararix.util.ValueType;

public class QuararixINFOBRIGHTUpgradeHandler extends QuararixMYSQLUpgradeHandler {

	private static Map<ValueType, String> columnTypeMapping;

	@Override
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
		if (columnTypeMapping == null) {
			columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
			columnTypeMapping.put(ValueType.ASCII, "text"); 
			columnTypeMapping.put(ValueType.BIGDECIMAL, "decimal(18,6)"); 
		}
		return columnTypeMapping;
	}
	
}
