/*
 * Changes only the alter-column statement inherited from the PostgreSQL handler. It writes the
 * statement in "modify column" form with explicit null or not null, and a bare name becomes a
 * nullable STRING column.
 */
package quararix.repository;

import java.sql.SQLException;

import quararix.repository.AbstractUpgradeTask.Column;
import quararix.util.ValueType;

public class QuararixGREENPLUMUpgradeHandler extends QuararixPOSTGRESQLUpgradeHandler {

	@Override
	public String getAlterColumnSQL(String tableName, Object col) throws SQLException {
		StringBuilder buff = new StringBuilder();
		buff.append("alter table ").append(tableName.toLowerCase());
		// Table and column names are lower-cased, e.g. a non-null Column Code on table T gives
		// "alter table t modify column code <type> not null".
		buff.append(" modify column ");

		if (col instanceof Column) {
			Column column = (Column) col;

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
}
