/*
 * Supplies H2 alter statements over the base handler: type changes via "alter column" with
 * explicit nullability, length changes as varchar, and a not-null change that also restates the
 * type. Table and column names are lower-cased throughout, and a schema, when given, is prefixed
 * as passed.
 */
package quararix.repository;

import java.sql.SQLException;

import quararix.repository.AbstractUpgradeTask.Column;
import quararix.util.StringUtil;
import quararix.util.ValueType;

public class QuararixH2UpgradeHandler extends BaseDataSourceUpgradeHandler {

	public QuararixH2UpgradeHandler() {
		super();
	}

	@Override
	public String getAlterColumnSQL(String tableName, Object col) throws SQLException {
		StringBuilder buff = new StringBuilder();
		buff.append("alter table ").append(tableName.toLowerCase());
		buff.append(" alter column ");

		if (col instanceof Column) {
			Column column = (Column) col;

			// A bare name, handled in the other branch, becomes a nullable STRING column.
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
	protected String getAlterColumnLengthSQL(String tableName, String columnName, int newlength) {
		StringBuilder buff = new StringBuilder();

		buff.append("alter table ");
		buff.append(tableName.toLowerCase());
		// Changes the length by restating the column as varchar, e.g. 100 gives "alter c varchar(
		// 100 )".
		buff.append(" alter ");
		buff.append(columnName.toLowerCase());

		buff.append(" varchar( ");
		buff.append(newlength);
		buff.append(" )");

		return buff.toString();
	}

	@Override
	public String getAlterColumnNotNullSQL(String schema, String tableName, String columnName) {
		StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE ");
        if (StringUtil.isNullOrEmpty(schema)) {
            sb.append(tableName.toLowerCase());
        } else {
            sb.append(schema).append('.').append(tableName.toLowerCase());
        }
        // Redefines the column as VARCHAR(255) NOT NULL, so its type becomes VARCHAR(255) whatever
        // it was before.
        sb.append(" alter COLUMN ").append(columnName.toLowerCase()).append(" VARCHAR(255) NOT NULL ");
        return sb.toString();
	}
}
