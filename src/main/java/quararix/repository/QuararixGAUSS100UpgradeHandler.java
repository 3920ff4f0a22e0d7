/*
 * Changes only the alter-column statement of QuararixGAUSSDBUpgradeHandler; everything else,
 * including that class's static type map, is inherited.
 */
package quararix.repository;

import java.sql.SQLException;

import quararix.repository.AbstractUpgradeTask.Column;
import quararix.util.ValueType;

public class QuararixGAUSS100UpgradeHandler extends QuararixGAUSSDBUpgradeHandler {

	public QuararixGAUSS100UpgradeHandler() {
		super();
	}

	@Override
	public String getAlterColumnSQL(String tableName, Object col) throws SQLException {
		StringBuilder buff = new StringBuilder();
		buff.append("alter table ").append(tableName.toLowerCase());
		// Wraps the column definition in parentheses. A bare name c gives "alter table t modify(c
		// <STRING type> null)", and a nullable Column adds only a space before the closing ')'.
		buff.append(" modify(");

		if (col instanceof Column) {
			Column column = (Column) col;
			buff.append(column.name.toLowerCase()).append(' ');
			buff.append(getColumnTypeSQL(column.type));
			buff.append(column.nullable ? " " : " not null");
		} else {
			buff.append(col.toString().toLowerCase()).append(' ');
			buff.append(getColumnTypeSQL(ValueType.STRING));
			buff.append(" null");
		}

		buff.append(')');

		return buff.toString();
	}

}
