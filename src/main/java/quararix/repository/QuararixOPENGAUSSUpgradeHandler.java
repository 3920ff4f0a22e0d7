/*
 * Inherits all SQL generation from the PostgreSQL handler and only replaces its column type table:
 * a copy of the parent's mapping, built once under the method lock, with double precision,
 * timestamp, bytea, text and VARCHAR(510) string entries.
 */
package quararix.repository;

import java.util.HashMap;
import java.util.Map;

import quararix.util.ValueType;

public class QuararixOPENGAUSSUpgradeHandler extends QuararixPOSTGRESQLUpgradeHandler {
	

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

	
	
	
	
}
