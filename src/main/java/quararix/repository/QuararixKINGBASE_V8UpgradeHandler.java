/*
 * Keeps the parent dialect's handler unchanged except for its column type table, which copies the
 * parent's cached table on the first call and switches STRING to nvarchar2(255 char).
 */
package quararix.repository;

import java.util.HashMap;
import java.util.Map;

import quararix.util.ValueType;

public class QuararixKINGBASE_V8UpgradeHandler extends QuararixKINGBASEUpgradeHandler {
	private static Map<ValueType, String> columnTypeMapping;

	@Override
	protected synchronized Map<ValueType, String> getColumnTypeSQLMapping() {
		if (columnTypeMapping == null) {
			columnTypeMapping = new HashMap<ValueType, String>(super.getColumnTypeSQLMapping());
			columnTypeMapping.put(ValueType.STRING, "nvarchar2(255 char)"); 
		}
		return columnTypeMapping;
	}
}
