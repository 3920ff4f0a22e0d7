/*
 * Provides this dialect's column type table: a copy of the base handler's mapping, built on the
 * first call and then cached, in which integer, date, numeric, floating, string, time, timestamp,
 * unknown, binary and ASCII entries are set explicitly.
 */
package quararix.repository;

import java.util.HashMap;
import java.util.Map;

import quararix.util.ValueType;

public class QuararixMONETDBUpgradeHandler extends BaseDataSourceUpgradeHandler {

	private static Map<ValueType, String> columnTypeMapping;
	@Override
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
		if (columnTypeMapping == null) {
			columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
			
			columnTypeMapping.put(ValueType.INTEGER, "int");
			columnTypeMapping.put(ValueType.DATE, "date");
			columnTypeMapping.put(ValueType.BIGINT, "bigint");
			columnTypeMapping.put(ValueType.BIGDECIMAL, "DECIMAL(18,6)");
			columnTypeMapping.put(ValueType.DOUBLE, "double");
			columnTypeMapping.put(ValueType.STRING, "VARCHAR(255)");
			columnTypeMapping.put(ValueType.TIME, "TIME");
			columnTypeMapping.put(ValueType.DATETIME, "TIMESTAMP");
			// UNKNOWN and BINARY values are both stored as VARCHAR(255) columns, while ASCII uses
			// the STRING type.
			columnTypeMapping.put(ValueType.UNKNOWN, "VARCHAR(255)");
			columnTypeMapping.put(ValueType.BINARY, "VARCHAR(255)");
			columnTypeMapping.put(ValueType.ASCII, "STRING");
		}
		
		return columnTypeMapping;
	}
	
	
}
