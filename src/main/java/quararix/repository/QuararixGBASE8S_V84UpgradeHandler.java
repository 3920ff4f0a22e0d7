/*
 * Keeps the behavior of QuararixGBASE8TUpgradeHandler except for two statements. Primary key
 * addition here stops after the column list, with no constraint name clause, and the column length
 * change is written in the same LVARCHAR modify form.
 */
package quararix.repository;

import quararix.util.StringUtil;

public class QuararixGBASE8S_V84UpgradeHandler extends QuararixGBASE8TUpgradeHandler{

    /**
     * 添加主键，不指定约束名
     */
    @Override
    public String getAddPrimaryKeySQL(String schema, String tableName, String[] columnNames) {
    	// Column names are lower-cased and joined with ", ", e.g. {Id, Code} gives "primary key
    	// (id, code)". A schema prefix, when present, keeps its case.
    	StringBuilder sb = new StringBuilder();
        sb.append("alter table ");
        if (StringUtil.isNullOrEmpty(schema)) {
            sb.append(tableName.toLowerCase());
        } else {
            sb.append(schema).append('.').append(tableName.toLowerCase());
        }
        sb.append(" add constraint ");
        sb.append(" primary key (");
        for (int i = 0; i < columnNames.length; i++) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append(columnNames[i].toLowerCase());
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
	protected String getAlterColumnLengthSQL(String tableName, String columnName, int newlength) {
		StringBuilder buff = new StringBuilder();

		// Redefines the column as LVARCHAR of the new length, e.g. 1000 gives "MODIFY c LVARCHAR(
		// 1000 )".
		buff.append(" alter table ");
		buff.append(tableName.toLowerCase());
		buff.append(" MODIFY ");
		buff.append(columnName.toLowerCase());

		buff.append(" LVARCHAR( ");
		buff.append(newlength);
		buff.append(" ) ");

		return buff.toString();
	}
}
