/*
 * Base class for database upgrade tasks. Subclasses implement doUpgrade, getDate and
 * getNewVersion, and use the inherited helpers to create and alter tables, columns, indexes and
 * keys, to insert seed rows, and to maintain function, permission and operation-log records.
 * Dialect-specific SQL comes from one static handler picked by DBType and shared by every task, so
 * setDBType, setConnAndDBType or getNewInstance must run before the helpers that use it;
 * statements run on the per-instance conn. Most schema helpers can be rerun: an existing table
 * only gains missing columns, and existing columns are skipped. Tasks sort by date string, then by
 * configured module order.
 */
package quararix.repository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import quararix.CommonConfiguration;
import quararix.QuararixException;
import quararix.util.CommonErrorCode;
import quararix.util.DBType;
import quararix.util.StringUtil;
import quararix.util.ValueType;
import quararix.util.XmlUtility;

import smartbixlibs.org.apache.logging.log4j.LogManager;
import smartbixlibs.org.apache.logging.log4j.Logger;

/**
 * Subclasses supply the three abstract methods. Instances are compared first by getDate and then
 * by module order, so every concrete task that gets sorted must return a non-null date and sit in
 * a package listed in moduleOrders.
 */
public abstract class AbstractUpgradeTask implements Comparable<AbstractUpgradeTask> {
    /**
     * Most helpers below log the SQL text they run at debug level through this logger.
     */
    private static final Logger LOG = LogManager.getLogger(AbstractUpgradeTask.class);

    /**
     * 数据库表列定义
     */
    public class Column {
        /**
         * Column is an inner, non-static class, so it is built through the factory methods below
         * on a task instance. A new Column is nullable, not a key and has length 0; factories that
         * take no length leave it at 0.
         */
        protected String name;
        protected ValueType type;
        protected boolean nullable = true;
        protected boolean primaryKey;
        /**
         * Zero means no length was given; the array-based createTable only passes lengths above 0
         * into a Column.
         */
        protected int length;

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ValueType getType() {
            return this.type;
        }

        public void setType(ValueType type) {
            this.type = type;
        }

        public boolean isNullable() {
            return this.nullable;
        }

        public void setNullable(boolean nullable) {
            this.nullable = nullable;
        }

        public boolean isPrimaryKey() {
            return this.primaryKey;
        }

        public void setPrimaryKey(boolean primaryKey) {
            this.primaryKey = primaryKey;
        }

        public int getLength() {
            return this.length;
        }

        public void setLength(int length) {
            this.length = length;
        }
    }

    /**
     * 
     * @param name 字段名
     * @return 字段定义 String类型，可空
     */
    protected Column column(String name) {
        // Delegates with STRING type; the result is nullable, not a key and has length 0.
        return column(name, ValueType.STRING);
    }

    /**
     * 
     * @param name 字段名
     * @param type 字段类型
     * @return 字段定义 可空
     */
    protected Column column(String name, ValueType type) {
        Column column = new Column();
        column.name = name;
        column.type = type;
        return column;
    }

    /**
     * 返回定义的字段
     * @param name 字段名
     * @param type 字段类型
     * @return 字段定义 默认可空
     */
    protected Column column(String name, ValueType type, int length) {
        Column column = new Column();
        column.name = name;
        column.type = type;
        column.length = length;
        return column;
    }

    /**
     * 返回定义的字段
     * @param name 字段名
     * @param type 字段类型
     * @param nullable 是否可空
     * @return 字段定义
     */
    protected Column column(String name, ValueType type, boolean nullable) {
        // Passing false gives a NOT NULL column that is not a key, the same definition
        // columnNotNull(name, type) builds.
        Column column = new Column();
        column.name = name;
        column.type = type;
        column.nullable = nullable;
        return column;
    }

    /**
     * 返回定义的字段
     * @param name 字段名
     * @return 字段定义 String类型，不可空
     */
    protected Column columnPK(String name) {
        return columnPK(name, ValueType.STRING);
    }

    /**
     * 返回定义的字段
     * @param name 字段名
     * @param type 字段类型
     * @return 字段定义 不可空
     */
    protected Column columnPK(String name, ValueType type) {
        // Both flags are set together, so a key column is never nullable in its own definition.
        Column column = new Column();
        column.name = name;
        column.type = type;
        column.nullable = false;
        column.primaryKey = true;
        return column;

    }

    /**
     * 返回定义的字段
     * @param name 字段名
     * @param type 字段类型
     * @return 字段定义 不可空
     */
    protected Column columnPK(String name, ValueType type, int fieldLength) {
        Column column = new Column();
        column.name = name;
        column.type = type;
        column.nullable = false;
        column.primaryKey = true;
        column.length = fieldLength;
        return column;

    }

    /**
     * 返回定义的字段
     * @param name 字段名
     * @return 字段定义 String类型，不可空
     */
    protected Column columnNotNull(String name) {
        return columnNotNull(name, ValueType.STRING);
    }

    /**
     * 返回定义的字段
     * @param name 字段名
     * @param type 字段类型
     * @return 字段定义 不可空
     */
    protected Column columnNotNull(String name, ValueType type) {
        Column column = new Column();
        column.name = name;
        column.type = type;
        column.nullable = false;
        return column;
    }

    /**
     * 返回定义的字段，不可空 取字段
     * 
     * @param name 字段名
     * @param type 字段类型
     * @return 字段定义
     */
    protected Column columnNotNull(String name, ValueType type, int fieldLength) {
        Column column = new Column();
        column.name = name;
        column.type = type;
        column.nullable = false;
        column.length = fieldLength;
        return column;
    }

    /**
     * Returns the varargs array itself, so row(a, b) is a readable way to write new Object[]{a, b}
     * for insert, as createResNode does.
     */
    protected Object[] row(Object... columns) {
        return columns;
    }

    /**
     * Likewise returns its arguments as the column-name array that insert and getInsertSQL expect.
     */
    protected String[] columns(String... columns) {
        return columns;
    }

    /**
     * 资源表的基础字段
     * @param extraColumns 扩展字段名
     * @return 基础字段在前、扩展字段在后的所有资源表的字段
     */
    public String[] resourceColumns(String... extraColumns) {
        // Example: resourceColumns("c_x") yields {c_id, c_name, c_alias, c_desc, c_x}. The extra
        // names are copied first to offset 4 and the four base slots are filled afterwards;
        // createResourceTable uses the same layout with typed Column definitions.
        String[] columns = new String[extraColumns.length + 4];
        System.arraycopy(extraColumns, 0, columns, 4, extraColumns.length);
        columns[0] = "c_id";
        columns[1] = "c_name";
        columns[2] = "c_alias";
        columns[3] = "c_desc";
        return columns;
    }

    /**
     * One handler is shared by every task instance and thread. Nearly all SQL-building helpers
     * call it directly, so they throw a NullPointerException if no handler has been set.
     */
    protected static BaseDataSourceUpgradeHandler handler = null;
    /**
     * Records which DBType the current handler was built for, so ensureExistsHandler can tell when
     * to replace it.
     */
    private static DBType handlerType;

    /**
     * Every helper runs its statements on this connection. No method here commits or rolls back,
     * so transaction behaviour follows the connection's own settings.
     */
    protected Connection conn;
    /** 数据库类型 */
    private static DBType type;

    public static final String PERM_INHERITED_TRUE = "<Permissions inherited=\"true\" role=\"ADMINS\" />";
    /**
     * updatePermissionByFuncId falls back to this value when a resource's c_perm is null. Because
     * its root element carries role="ADMINS", ADMINS counts as already present in it and gets no
     * extra Permission element.
     */
    public static final String PERM_INHERITED_FALSE = "<Permissions inherited=\"false\" role=\"ADMINS\"><Permission perm=\"READ\" descend=\"FOLDER_FILE\"/></Permissions>";

    /**
     * The type is static, so it affects every task. The handler is only created for a non-null
     * type, and an existing handler is kept while the type stays the same.
     */
    public static void setDBType(DBType dbType) {
        // The field is written before the null check, so a null type clears it while the handler
        // built earlier stays in place.
        AbstractUpgradeTask.type = dbType;
        if (dbType != null) {
            ensureExistsHandler(dbType);
        }
    }

    /**
     * Each of these thin wrappers forwards to the shared handler, which produces the
     * dialect-specific statement text.
     */
    protected String getAddColumnSql(final String tableName, final Object... columns) throws SQLException {
        return handler.getAddColumnSQL(tableName, columns);
    }

    protected String getDropColumnSql(final String tableName, final String columnName) {
        return handler.getDropColumnSQL(tableName, columnName);
    }

    protected String getAlterColumnSql(final String tableName, final Object col) throws SQLException {
        return handler.getAlterColumnSQL(tableName, col);
    }

    /**
     * 得到创建表的SQL
     * 
     * @param tableName
     * @param columns
     * @return
     * @throws SQLException
     */
    protected String getCreateTableSQL(final String tableName, final Object... columns) throws SQLException {
        return handler.getCreateTableSQL(tableName, columns);
    }

    protected String getInsertSQL(final String tableName, final String... columns) throws SQLException {
        // Builds a parameterised insert without the handler. Example: table t_a with columns c_id
        // and c_name gives "insert into t_a(c_id,c_name) values(?,?)". At least one column is
        // expected, since both trims assume a trailing comma.
        StringBuilder buff = new StringBuilder();
        buff.append("insert into ").append(tableName).append('(');
        for (String column : columns) {
            buff.append(column).append(',');
        }
        // Removes the comma after the last column name.
        buff.setLength(buff.length() - 1);
        buff.append(") values(");
        for (int i = 0; i < columns.length; i++) {
            buff.append("?,");
        }
        // Turns the comma after the final placeholder into the closing parenthesis.
        buff.setCharAt(buff.length() - 1, ')');
        return buff.toString();
    }

    /**
     * 得到创建索引的SQL
     * 
     * @param tableName
     * @param indexName
     * @param columnNames
     * @return
     */
    protected String getAddIndexSQL(String tableName, String indexName, String... columnNames) {
        // Table and column names are lower-cased, but the index name is used as given. Example:
        // ("T_A", "idx_a", "C1", "C2") gives "CREATE INDEX idx_a ON t_a ( c1,c2)".
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE INDEX ");

        sb.append(indexName);
        sb.append(" ON ");
        sb.append(tableName.toLowerCase()).append(" ( ");
        for (String column : columnNames) {
            sb.append(column.toLowerCase()).append(',');
        }
        sb.setLength(sb.length() - 1);
        sb.append(")");
        return sb.toString();
    }

    /**
     * 得到创建表的SQL
     * 
     * @param dbType 数据库类型
     * @param schema 指定的Schema
     * @param tableName 表名
     * @param columnNames 列名
     * @param types 类型
     * @param nullable 是否允许为null
     * @param primaryKeys 主键
     * @return 建表SQL，指定了Schema时表名带上Schema前缀
     */
    public String getCreateSQLNotLowerCase(DBType dbType, String schema, String tableName, String[] columnNames, ValueType[] types,
            boolean[] nullable, String[] primaryKeys) {
        // For the GBase dialects, a composite primary key is dropped entirely and the table is
        // created without one; a single-column key is kept.
        if ((dbType == DBType.GBASE8T || dbType == DBType.GBASE8S_V84) && primaryKeys != null && primaryKeys.length > 1) {
            primaryKeys = new String[0];
        }
        StringBuilder buff = new StringBuilder();
        int[] fieldLength = new int[columnNames.length];
        // A null or empty schema leaves the table name unqualified; otherwise it is written as
        // schema.table. No name is lower-cased.
        if (StringUtil.isNullOrEmpty(schema)) {
            buff.append("create table ").append(tableName).append('(');
        } else {
            buff.append("create table ").append(schema).append('.').append(tableName).append('(');
        }
        // On the DB2 variants a nullable column gets no NULL keyword, only the separating comma;
        // other dialects write an explicit null.
        boolean isDB2 = dbType == DBType.DB2 || dbType == DBType.DB2_400 || dbType == DBType.DB2_V9;
        for (int i = 0; i < columnNames.length; i++) {
            buff.append(columnNames[i]).append(' ').append(getColumnTypeSQL(types[i], fieldLength[i]));
            buff.append(nullable[i] ? (isDB2 ? " ," : " null,") : " not null,");
        }
        // Without keys, the trailing comma of the last column is removed. With keys it stays and
        // the key clause follows it. Example: columns a and b with key a give "create table t(a
        // <type> not null,b <type> null,primary key(a))".
        if (primaryKeys == null || primaryKeys.length == 0) {
            buff.setLength(buff.length() - 1);
        } else {
            buff.append("primary key(");
            for (int i = 0; i < primaryKeys.length; i++) {
                buff.append(primaryKeys[i]).append(',');
            }
            buff.setLength(buff.length() - 1);
            buff.append(')');
        }
        buff.append(')');
        // Only MySQL gets a storage-engine suffix. It is chosen by whether the type's property
        // string equals mysqlCluster=true exactly.
        switch (dbType.name()) {
        case "MYSQL":
            if ("mysqlCluster=true".equals(dbType.getProp())) {
                buff.append(" ENGINE = ndbcluster ");
            } else {
                buff.append(" ENGINE = InnoDB ");
            }
            break;
        default:
            break;
        }

        return buff.toString();
    }

    /**
     * <method>getAddIndexSQL</method> : 得到增加索引的SQL语句. <br/>
     * 
     * @param tableName 表名
     * @param indexName 索引名
     * @param columnName 列名
     * @param maxLength 索引列的长度(如果此值为null或者小于1,则表示不使用长度)
     * @param unique 是否唯一
     * @return
     */
    public String getAddIndexSQL(String tableName, String indexName, String columnName, Integer maxLength, boolean unique) {
        StringBuilder sb = new StringBuilder();
        // A non-unique index leaves an empty string here, which gives two spaces between CREATE
        // and INDEX.
        sb.append("CREATE ").append(unique ? "unique" : "").append(" INDEX ");
        // Index names longer than 32 characters are cut to their first 32.
        if (indexName.length() > 32) {
            indexName = indexName.substring(0, 32);
        }
        boolean useLimitLength = false;
        // A null, zero or negative maxLength disables the prefix length. Any positive value is
        // applied to every listed column.
        if (maxLength != null && maxLength > 0) {
            useLimitLength = true;
        }
        sb.append(indexName);
        sb.append(" ON ");
        sb.append(tableName.toLowerCase()).append(" ( ");
        // columnName may hold several comma-separated columns, used as written without trimming or
        // lower-casing. Example: ("t", "ix", "a,b", 10, true) gives "CREATE unique INDEX ix ON t (
        // a(10),b(10) )".
        String[] columnNames = columnName.split(",");
        int length = columnNames.length;
        for (int i = 0; i < length; i++) {
            String name = columnNames[i];
            sb.append(name);
            if (useLimitLength) {
                sb.append("(").append(maxLength).append(")");
            }
            // Commas go only between columns, so no trailing comma needs trimming.
            if (i + 1 < length) {
                sb.append(",");
            }
        }
        sb.append(" )");
        return sb.toString();
    }

    protected void addIndex(String tableName, String indexName, String... columnNames) throws SQLException {
        String sql = "";
        Statement stat = null;

        // The index is dropped first so the method can be rerun. A failed drop, as when the index
        // does not exist yet, is only logged at debug level.
        sql = handler.getDropIndexSQL(tableName, indexName);
        try {
            stat = conn.createStatement();
            stat.executeUpdate(sql);
        } catch (SQLException e) {
            LOG.debug("drop index fail");
        } finally {
            if (stat != null) {
                stat.close();
            }
        }

        // Creation errors are not caught and reach the caller; the table is reorganised only after
        // a successful create.
        try {
            sql = getAddIndexSQL(tableName, indexName, columnNames);
            LOG.debug(sql);
            stat = conn.createStatement();
            stat.executeUpdate(sql);
        } finally {
            if (stat != null) {
                stat.close();
            }
        }
        handleTable(tableName);
    }

    public String getDropIndexSQL(DBType type, String tableName, String indexName) {
        return handler.getDropIndexSQL(tableName, indexName);
    }

    protected String getColumnTypeSQL(final ValueType type) {
        return handler.getColumnTypeSQL(type);
    }

    protected void createTable(final String tableName, final Object... columns) throws SQLException {
        Statement stat = null;
        try {
            // An existing table is never recreated. Its missing columns are added through
            // checkFields and the table is reorganised, while columns already present keep their
            // current definition.
            if (isTableExists(tableName)) {
                LOG.debug("table " + tableName + " is exist");
                checkFields(tableName, columns);
                // 遍历更新表索引
                handleTable(tableName);
                return;
            }
            // Only a table that did not exist reaches this point, and no reorg follows its
            // creation.
            String sql = getCreateTableSQL(tableName, columns);

            LOG.debug(sql);

            stat = conn.createStatement();
            stat.executeUpdate(sql);
        } finally {
            if (stat != null) {
                stat.close();
            }
        }
    }

    /**
     * 验证表字段是否存在，如果不存在，增加这个字段
     * 
     * @param tableName
     * @param columns
     * @throws SQLException
     */
    private boolean checkFields(String tableName, Object... columns) throws SQLException {
        // String entries are added as columns by name and Column entries by their definition.
        // Entries of any other type are ignored, and the result is always true.
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] instanceof String) {
                if (!isFieldExists(tableName, columns[i].toString())) {
                    addColumn(tableName, columns[i].toString());
                }
            } else if (columns[i] instanceof Column) {
                if (!isFieldExists(tableName, ((Column) columns[i]).name)) {
                    addColumn(tableName, columns[i]);
                }
            }
        }
        return true;
    }

    /**
     * 构建资源表
     * 
     * @param tableName 表名
     * @param extraColumns 额外的字段
     * @throws SQLException sql异常
     */
    protected void createResourceTable(String tableName, Object... extraColumns) throws SQLException {
        // The four base columns occupy slots 0 to 3 and the extra columns follow in their given
        // order. c_id is a non-null STRING key, c_name and c_alias are non-null, and c_desc is
        // nullable.
        Object[] columns = new Object[extraColumns.length + 4];
        System.arraycopy(extraColumns, 0, columns, 4, extraColumns.length);
        // 资源表的基础字段
        columns[0] = columnPK("c_id");
        columns[1] = columnNotNull("c_name", ValueType.STRING);
        columns[2] = columnNotNull("c_alias", ValueType.STRING);
        columns[3] = column("c_desc", ValueType.STRING);
        createTable(tableName, columns);
    }

    /**
     * 删除字段
     * 
     * @param tableName 表
     * @param column 字段
     * @throws SQLException sql异常
     */
    protected void dropColumn(String tableName, String column) throws SQLException {
        String sql = getDropColumnSql(tableName, column);
        LOG.debug(sql);
        Statement stat = conn.createStatement();
        // A failed drop, as when the column is already gone, is only logged at debug level, and
        // the table is reorganised either way.
        try {
            stat.executeUpdate(sql);
        } catch (Exception e) {
            LOG.debug("drop column " + column + " fail");
        } finally {
            if (stat != null) {
                stat.close();
            }
        }
        // 遍历更新表索引
        handleTable(tableName);
    }

    /**
     * 修改字段的 字段长度、类型、是否为空等等属性
     * 
     * @param tableName
     * @param column
     * @throws SQLException
     */
    protected void alterColumn(String tableName, Object column) throws SQLException {
        // On OceanBase the column is rebuilt through a backup copy instead of an alter statement.
        // The check reads the static type set by setDBType.
        if (type == DBType.OCEANBASE) {
            alterColumnGeneral(tableName, column);
            return;
        }
        // Errors from the alter statement propagate, and the reorg runs only after success.
        String sql = getAlterColumnSql(tableName, column);
        LOG.debug(sql);
        Statement stat = conn.createStatement();
        try {
            stat.executeUpdate(sql);
        } finally {
            if (stat != null) {
                stat.close();
            }
        }
        // 遍历更新表索引
        handleTable(tableName);
    }

    /**
     * 修改字段属性
     * 
     * @param tableName
     * @param targetColumn
     * @param oldColumn
     * @throws SQLException
     */
    protected void alterColumn(String tableName, final Object targetColumn, final Object oldColumn) throws SQLException {
        // The handler receives an open statement and runs whatever the change needs. The finally
        // block mirrors try-with-resources: a close failure is attached to the primary failure as
        // suppressed instead of hiding it. Unlike the two-argument alterColumn, no reorg follows.
        Statement stat = conn.createStatement();
        Throwable primaryFailure = null;
        try {
            handler.alterColumn(stat, tableName, targetColumn, oldColumn);
        } catch (Throwable t) {
            primaryFailure = t;
            throw t;
        } finally {
            if (stat != null) {
                if (primaryFailure != null) {
                    try {
                        stat.close();
                    } catch (Throwable suppressed) {
                        primaryFailure.addSuppressed(suppressed);
                    }
                } else {
                    stat.close();
                }
            }
        }
    }

    /**
     * 修改关于字段长度的sql的返回
     * 
     * @param tableName
     * @param columnName
     * @param newlength
     * @return
     */
    protected String getAlterColumnLength(String tableName, String columnName, int newlength) {
        return handler.getAlterColumnLengthSQL(tableName, columnName, newlength);
    }

    /**
     * 修改字段长度
     * 
     * @param tableName
     * @param columnName
     * @param colType
     * @param newlength
     * @throws SQLException
     */
    protected void alterColumnLength(String tableName, String columnName, ValueType colType, int newlength) throws SQLException {
        // On OceanBase, a nullable Column with the given type and new length is rebuilt through
        // alterColumnGeneral. Other dialects only run the handler's length-change statement, with
        // no reorg afterwards.
        if (type == DBType.OCEANBASE) {
            alterColumnGeneral(tableName, (column(columnName, colType, newlength)));
            return;
        }
        Statement stat = conn.createStatement();
        Throwable primaryFailure = null;
        try {
            String sql = getAlterColumnLength(tableName, columnName, newlength);
            LOG.debug(sql);
            stat.executeUpdate(sql);
        } catch (Throwable t) {
            primaryFailure = t;
            throw t;
        } finally {
            if (stat != null) {
                if (primaryFailure != null) {
                    try {
                        stat.close();
                    } catch (Throwable suppressed) {
                        primaryFailure.addSuppressed(suppressed);
                    }
                } else {
                    stat.close();
                }
            }
        }
    }

    /**
     * 修改字段为not null的sql
     * 
     * @param schema 架构名
     * @param tableName 表名
     * @param columnName 字段名
     * @return Alter Column Not Null的sql
     */
    protected String getAlterColumnNotNullSQL(String schema, String tableName, String columnName) {
        return handler.getAlterColumnNotNullSQL(schema, tableName, columnName);
    }

    /**
     * 通过备份字段的方式修改字段：备份数据、删除字段、重新添加字段、恢复数据
     * 
     * @param tableName
     * @param column
     * @throws SQLException
     */
    protected void alterColumnGeneral(String tableName, Object column) throws SQLException {
        PreparedStatement prep = null;
        Column columnBackup = null;
        // 要修改的字段名
        String columnName = null;
        // 备份字段名
        String columnBackupName = null;
        // A Column keeps its type and length for the backup column, and a plain name gets a STRING
        // backup of length 255. Any other object returns with no change. Example: Column c_x gets
        // the backup column c_x_backup.
        if (column instanceof Column) {
            Column col = (Column) column;
            columnBackup = column(col.name + "_backup", col.type, col.length);
            columnName = col.name;
            columnBackupName = col.name + "_backup";
        } else if (column instanceof String) {
            String col = (String) column;
            columnBackup = column(col + "_backup", ValueType.STRING, 255);
            columnName = col;
            columnBackupName = col + "_backup";
        } else {
            return;
        }
        // 增加备份字段
        addColumn(tableName, columnBackup);
        // 把要修改字段的数据取出并添加到备份字段里
        String backupSql = "update " + tableName + " set " + columnBackup.name + "=" + columnName;
        // Copies every row's value into the backup column with one unconditional update; the names
        // are joined straight into the SQL text.
        prep = conn.prepareStatement(backupSql);
        try {
            prep.executeUpdate();
        } finally {
            prep.close();
        }
        // 删除待修改字段
        dropColumn(tableName, columnName);
        // 新增已经修改好的同名字段
        addColumn(tableName, column);
        // 把备份字段的数据取出赋给原字段
        String restoreSql = "update " + tableName + " set " + columnName + "=" + columnBackup.name;
        // Once the column has been dropped and re-added with its new definition, the saved values
        // are copied back. dropColumn only logs a failed drop, and addColumn skips a column that
        // still exists, so after a failed drop the values are copied back into the old column.
        prep = conn.prepareStatement(restoreSql);
        try {
            prep.executeUpdate();
        } finally {
            prep.close();
        }
        // 删除备份字段
        dropColumn(tableName, columnBackupName);
    }

    /**
     * 将指定的表中所使用的主键失效
     * 
     * @param schema
     * @param tableName
     * @return
     */
    public String getBeforeAddPrimaryKeySQL(String schema, String tableName) {
        return handler.getBeforeAddPrimaryKeySQL(schema, tableName);
    }

    protected void addColumn(String tableName, final Object... columns) throws SQLException {
        // Columns that already exist are filtered out first, checked by name through
        // isFieldExists, so the method can be rerun. A value that is not a Column is treated as a
        // column name through toString.
        ArrayList<Object> columnsList = new ArrayList<>();
        for (Object col : columns) {
            if (col instanceof Column) {
                Column column = (Column) col;
                if (isFieldExists(tableName, column.name)) {
                    LOG.debug("columns " + column.name + " is exists");
                    continue;
                }
            } else {
                if (isFieldExists(tableName, col.toString())) {
                    LOG.debug("columns " + col.toString() + " is exists");
                    continue;
                }
            }
            columnsList.add(col);
        }
        // With nothing new to add, no statement runs and no reorg happens.
        if (columnsList.isEmpty()) {
            return;
        }
        Statement stat = null;
        try {
            // Runs one ALTER per column, and each statement is closed right after use. The finally
            // block also closes the last statement created, which covers a failure in mid-loop.
            for (Object object : columnsList) {
                String sql = getAddColumnSql(tableName, object);
                LOG.debug(sql);
                stat = conn.createStatement();
                stat.executeUpdate(sql);
                stat.close();
            }
        } finally {
            if (stat != null) {
                stat.close();
            }
        }
        // 遍历更新表索引
        handleTable(tableName);
    }

    /**
     * Removes the key with the handler's SQL and no schema. Errors propagate, and the table is
     * reorganised only after success.
     */
    protected void dropPrimaryKey(String tableName, String... columns) throws SQLException {
        String sql = getDropPrimaryKey(tableName, columns);
        LOG.debug(sql);
        Statement stat = conn.createStatement();
        try {
            stat.executeUpdate(sql);
        } finally {
            if (stat != null) {
                stat.close();
            }
        }
        // 遍历更新表索引
        handleTable(tableName);
    }

    protected String getDropPrimaryKey(String tableName, String... columns) {
        return getDropPrimaryKey(tableName, null, columns);
    }

    /**
     * The null schema from the shorter overload is passed on, and the handler decides how to
     * render it.
     */
    protected String getDropPrimaryKey(String tableName, String schema, String... columns) {
        return handler.getDropPrimaryKeySQL(tableName, schema, columns);
    }

    protected void dropTable(String tableName) throws SQLException {
        // Any failure, including a missing table, is logged as the table not existing and
        // swallowed. The return inside catch still runs the finally block that closes the
        // statement.
        String sql = "drop table " + tableName;
        LOG.debug(sql);
        Statement stat = conn.createStatement();
        try {
            stat.executeUpdate(sql);
        } catch (Exception e) {
            LOG.debug(tableName + " is not exist");
            return;
        } finally {
            if (stat != null) {
                stat.close();
            }
        }
    }

    /**
     * Logs the SQL by default; the other overload can turn logging off.
     */
    protected void insert(final String tableName, final String[] columns, final Object[]... rows) throws SQLException {
        insert(true, tableName, columns, rows);
    }

    protected void insert(boolean isLog, final String tableName, final String[] columns, final Object[]... rows) throws SQLException {
        String sql = getInsertSQL(tableName, columns);
        if (isLog) {
            LOG.debug(sql);
        }
        // One prepared statement serves all rows. Each row is bound and executed on its own, not
        // batched.
        PreparedStatement prep = conn.prepareStatement(sql);
        try {
            for (Object[] row : rows) {
                // Every row must have exactly one value per column name, which is checked before
                // any value of that row is bound. Rows earlier in the array have already been
                // executed by then.
                if (row.length != columns.length) {
                    throw new QuararixException(CommonErrorCode.SQL_ERROR).setDetail("Length not match");
                }
                for (int i = 0; i < row.length; i++) {
                    Object column = row[i];
                    // Binding is by runtime type. null and String use setString, java.sql.Date is
                    // widened to a Timestamp, and streams and readers are read fully into memory
                    // first so their exact length is known. Any other type, such as Long or
                    // Boolean, is rejected with its text as the error detail.
                    if (column == null || column instanceof String) {
                        prep.setString(i + 1, (String) column);
                    } else if (column instanceof Integer) {
                        prep.setInt(i + 1, (Integer) column);
                    } else if (column instanceof Double) {
                        prep.setDouble(i + 1, (Double) column);
                    } else if (column instanceof Date) {
                        prep.setTimestamp(i + 1, new Timestamp(((Date) column).getTime()));
                    } else if (column instanceof Timestamp) {
                        prep.setTimestamp(i + 1, (Timestamp) column);
                    } else if (column instanceof InputStream) {
                        // The stream is drained into a byte array and rebound as a new stream of
                        // known length; the original stream is not closed here.
                        byte[] bytes = input2byte((InputStream) column);
                        InputStream is = new ByteArrayInputStream(bytes);
                        prep.setAsciiStream(i + 1, is, bytes.length);
                    } else if (column instanceof StringReader) {
                        String col = reader2String((StringReader) column);
                        prep.setCharacterStream(i + 1, new StringReader(col), col.length());
                    } else if (column instanceof Clob) {
                        prep.setClob(i + 1, (Clob) column);
                    } else {
                        throw new QuararixException(CommonErrorCode.SQL_ERROR).setDetail(column.toString());
                    }
                }
                try {
                    prep.execute();
                } catch (Exception e) {
                    // A duplicate-key failure for one row is logged and the loop moves on to the
                    // next row. Any other failure stops the insert and is rethrown.
                    if (isDuplicateEntryException(e)) {
                        LOG.debug("can not insert a duplicate entry data");
                    } else {
                        throw e;
                    }
                }
            }
        } finally {
            if (prep != null) {
                prep.close();
            }
        }
    }

    /**
     * Reads 100-byte chunks until read returns 0 or -1. A read error ends the loop silently and
     * the bytes read so far are returned, so a failing stream yields a shorter or empty array.
     */
    private byte[] input2byte(InputStream inStream) {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        try {
            while ((rc = inStream.read(buff, 0, 100)) > 0) {
                swapStream.write(buff, 0, rc);
            }
        } catch (Exception e) {
            // ignore
        }
        return swapStream.toByteArray();
    }

    /**
     * Same pattern for characters: 100-char chunks are appended until the reader is exhausted, and
     * read errors are ignored.
     */
    private String reader2String(StringReader reader) {
        StringBuilder builder = new StringBuilder();
        int charsRead = -1;
        char[] chars = new char[100];
        try {
            do {
                charsRead = reader.read(chars, 0, chars.length);
                if (charsRead > 0) {
                    builder.append(chars, 0, charsRead);
                }
            } while (charsRead > 0);
        } catch (Exception e) {
            // ignore
        }
        return builder.toString();
    }

    /**
     * Static, so code without a task instance can classify an exception. When no handler exists
     * yet, one is built from the static type, and the handler then decides.
     */
    public static boolean isDuplicateEntryException(Exception e) {
        if (handler == null) {
            ensureExistsHandler(type);
        }
        return (handler != null) && (handler.isDuplicateEntryException(e));

    }

    protected void renameTable(String from, String to) throws SQLException {
        // The rename statement comes from the handler. Errors propagate and no reorg follows.
        String sql = handler.getRenameTableSQL(from, to);
        LOG.debug(sql);

        Statement stat = conn.createStatement();
        try {
            stat.executeUpdate(sql);
        } finally {
            if (stat != null) {
                stat.close();
            }
        }
    }

    protected int executeUpdate(final String sql, final Object... args) throws SQLException {
        // Binds the arguments through setArgs and always closes the statement. It returns the
        // driver's affected-row count.
        PreparedStatement prep = conn.prepareStatement(sql);
        int result = 0;
        try {
            setArgs(prep, args);
            result = prep.executeUpdate();
        } finally {
            if (prep != null) {
                prep.close();
            }
        }
        return result;
    }

    protected ResultSet executeQuery(final String sql, final Object... args) throws SQLException {
        // The statement is left open because the result set depends on it. The caller must close
        // both, for example through rs.getStatement().
        PreparedStatement prep = conn.prepareStatement(sql);
        setArgs(prep, args);
        return prep.executeQuery();
    }

    /**
     * Parameters are 1-based and bound by runtime type. null becomes a VARCHAR null and
     * java.sql.Date a Timestamp; unlisted types such as Long are logged as a warning and bound by
     * their toString text, whereas insert rejects them.
     */
    private void setArgs(PreparedStatement prep, final Object... args) throws SQLException {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                prep.setNull(i + 1, Types.VARCHAR);
            } else if (arg instanceof String) {
                prep.setString(i + 1, arg.toString());
            } else if (arg instanceof Integer) {
                prep.setInt(i + 1, (Integer) arg);
            } else if (arg instanceof Double) {
                prep.setDouble(i + 1, (Double) arg);
            } else if (arg instanceof Date) {
                prep.setTimestamp(i + 1, new Timestamp(((Date) arg).getTime()));
            } else {
                LOG.warn(arg.getClass() + "->" + arg);
                prep.setString(i + 1, arg.toString());
            }
        }
    }

    public String nullSafeGet(ResultSet rs, int index) throws HibernateException, SQLException {
        return handler.nullSafeGet(rs, index);
    }

    /**
     * 遍历更新表索引，出错时忽略
     * 
     * @param tableName
     */
    public void handleTable(String tableName) {
        // Only SQLException is swallowed. The reorg is best-effort, and the schema change made
        // before it stays in place.
        try {
            callReorg(conn, null, tableName);
        } catch (SQLException e) {
            // ignore
        }
    }

    public boolean isTableExists(final String tableName) throws SQLException {
        // Existence is judged by whether a full select on the table succeeds. Any SQLException,
        // whatever its cause, counts as the table missing.
        Statement stat = conn.createStatement();
        try {
            stat.executeQuery("select * from " + tableName).close();
            return true;
        } catch (SQLException ex) {
            return false;
        } finally {
            stat.close();
        }
    }

    public boolean isFieldExists(final String tableName, final String columnName) throws SQLException {
        // Same probe for one column. The select succeeds only if both table and column exist, so a
        // missing table also reports the field as missing.
        Statement stat = conn.createStatement();
        try {
            stat.executeQuery("select " + columnName + " from " + tableName).close();
            return true;
        } catch (SQLException ex) {
            return false;
        } finally {
            stat.close();
        }
    }

    /**
     * 表是否存在主键
     * 
     * @param tableName
     * @return
     * @throws SQLException
     */
    public boolean isPrimaryKeyExists(final String tableName) throws SQLException {
        // The handler decides whether the table name is upper-cased before the metadata lookup. A
        // null schema leaves the schema out of the search, and any returned key row means the
        // table has a primary key.
        Boolean isTableNameUpperCase = handler.isTableNameUpperCase();
        ResultSet primaryKeys = null;
        try {
            primaryKeys = conn.getMetaData().getPrimaryKeys(conn.getCatalog(), null, isTableNameUpperCase ? tableName.toUpperCase() : tableName);
            if (primaryKeys.next()) {
                return true;
            }
            return false;
        } finally {
            closeDBObject(primaryKeys, null);
        }
    }

    public String getAddPrimaryKeySQL(DBType type, String schema, String tableName, String[] columnNames) {
        return handler.getAddPrimaryKeySQL(schema, tableName, columnNames);
    }

    public void addPrimaryKey(String schema, String tableName, String[] primaryKeyNames) {
        // OceanBase gets a table rebuild instead of an ALTER. On other dialects an SQLException is
        // logged as an error and not rethrown, so the caller cannot tell from the return whether
        // the key was added.
        if (type == DBType.OCEANBASE) {
            addPrimaryKeyGeneral(schema, tableName, primaryKeyNames);
            return;
        }
        Statement stat = null;
        try {
            stat = conn.createStatement();
            String sql = getAddPrimaryKeySQL(type, schema, tableName, primaryKeyNames);
            LOG.debug(sql);
            stat.executeUpdate(sql);
        } catch (SQLException e) {
            LOG.error(e);
        } finally {
            closeDBObject(null, stat);
        }
    }

    /**
     * 通过带主键的备份表重建原表的方式增加主键
     */
    public void addPrimaryKeyGeneral(String schema, String tableName, String[] primaryKeyNames) {
        PreparedStatement ps = null;
        PreparedStatement ps1 = null;
        PreparedStatement ps2 = null;
        ResultSet rs = null;
        // The table's current columns come from the metadata of a full select. The display size
        // serves as the length, and key names are matched case-insensitively.
        List<Column> columns = new ArrayList<>();
        String sql = "select * from " + tableName;
        try {
            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            // 获取当前表所有的字段，并封装到column中
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                Column col = null;
                String columnName = meta.getColumnName(i);
                int columnType = meta.getColumnType(i);
                int columnSize = meta.getColumnDisplaySize(i);
                ValueType columnValueType = mappingColumnTypeToValueType(columnType);
                col = column(columnName, columnValueType, columnSize);

                // A matching name replaces the plain definition with a non-null key definition of
                // the same type and length.
                for (int j = 0; j < primaryKeyNames.length; j++) {
                    if (columnName != null && columnName.equalsIgnoreCase(primaryKeyNames[j])) {// 所有主键均不为空
                        col = columnPK(columnName, columnValueType, columnSize);
                    }
                }
                columns.add(col);
            }

            // 创建backup表保存数据
            String backupTableName = tableName + "_backup1";
            // Example: table t_x gets the copy t_x_backup1. If that table already exists,
            // createTable only adds missing columns to it and does not create it with the key.
            createTable(backupTableName, columns.toArray(new Object[columns.size()]));

            // 拷贝到备份表里面
            String copyDataSql = "INSERT INTO " + backupTableName + " SELECT * FROM " + tableName;
            // INSERT ... SELECT * copies by position, which lines up because the backup was built
            // from the same metadata in the same column order.
            ps1 = conn.prepareStatement(copyDataSql);
            ps1.executeUpdate();

            // 干掉当前表
            dropTable(tableName);
            // 备份表修改名称
            String renameSql = "alter table " + backupTableName + " rename " + tableName;
            // The rename syntax is written here directly and is not taken from the handler.
            ps2 = conn.prepareStatement(renameSql);
            ps2.executeUpdate();

        } catch (SQLException e) {
            // Database errors are wrapped in a QuararixException with the SQL error code.
            throw new QuararixException(CommonErrorCode.SQL_ERROR, e);
        } finally {
            // The query statement, its result set and the two update statements are each closed,
            // whichever step failed.
            closeDBObject(rs, ps);
            closeDBObject(null, ps1);
            closeDBObject(null, ps2);
        }
    }

    /**
     * 字段类型的映射配置
     * 
     * @param columnType
     * @return
     */
    private ValueType mappingColumnTypeToValueType(final int columnType) {
        // Maps the JDBC type code from result-set metadata to the ValueType used to rebuild a
        // table in addPrimaryKeyGeneral. Any code not listed, such as Types.OTHER, throws an
        // unsupported-type error.
        ValueType result = null;
        switch (columnType) {
        // BIT and all small integer types become INTEGER; BIGINT alone becomes LONG.
        case Types.BIT:
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            result = ValueType.INTEGER;
            break;

        case Types.BIGINT:
            result = ValueType.LONG;
            break;

        // All floating and fixed-point numerics, including NUMERIC and DECIMAL, map to DOUBLE.
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
            result = ValueType.DOUBLE;
            break;

        case Types.CHAR:
            result = ValueType.STRING;
            break;

        case Types.NVARCHAR:
        case Types.VARCHAR: {
            // The PostgreSQL family (PostgreSQL, openGauss and GAUSS200), HSQL and both Kingbase
            // types map VARCHAR and NVARCHAR to ASCII.
            boolean isPgsql = (type == DBType.POSTGRESQL); // 是否pgsql数据库类型
            isPgsql |= (type == DBType.OPENGAUSS || type == DBType.GAUSS200);
            boolean hasSet = false;
            if (type == DBType.HSQL || type == DBType.KINGBASE || type == DBType.KINGBASE_V8 || isPgsql) {
                result = ValueType.ASCII;
                hasSet = true;
                break;
            }
            if (type == DBType.MSSQL) {
                result = ValueType.DATETIME;
                break;
            }
            if (isPgsql && hasSet) {
                break;
            }
            // Dialects not handled above get STRING.
            result = ValueType.STRING;
            break;
        }

        case Types.VARBINARY:
        case Types.BINARY:
            result = ValueType.BINARY;
            break;

        // Long character types and both CLOB kinds become ASCII; long binary types and BLOB become
        // BINARY.
        case Types.LONGVARCHAR: // Oracle long
        case Types.NCLOB:
            result = ValueType.ASCII;
            break;

        case Types.CLOB:
            result = ValueType.ASCII;
            break;

        case Types.LONGVARBINARY:
        case Types.BLOB:
            result = ValueType.BINARY;
            break;

        case Types.BOOLEAN:
            result = ValueType.BOOLEAN;
            break;

        case Types.DATE:
            result = ValueType.DATE;
            break;

        case Types.TIME:
            result = ValueType.TIME;
            break;

        // TIMESTAMP maps to DATETIME, while DATE and TIME keep their own types.
        case Types.TIMESTAMP:
            result = ValueType.DATETIME;
            break;
        default:
            throw new QuararixException(DAOErrorCode.REPOSITORY_UNSUPPORT_TYPE).setDetail("ColumnType: " + columnType);
        }
        return result;
    }

    /**
     * The handler is static: it is created on the first call and again when a call names another
     * DBType. A factory result of null throws, so callers that pass a non-null type can
     * rely on handler being set afterwards.
     */
    private static synchronized void ensureExistsHandler(DBType dbType) {
        // The types are compared with !=, so any DBType other than the cached one makes the
        // factory run again.
        if (handler == null || dbType != handlerType) {
            handler = DataSourceUpgradeHandlerFactory.getDataSourceUpgradeHandler(dbType);
            handlerType = dbType;
        }
        if (handler == null) {
            throw new QuararixException(DAOErrorCode.REPOSITORY_UNSUPPORT_TYPE).setDetail(dbType.getName());
        }
    }

    /**
     * 初始化数据库连接以及数据库类型，避免某些信息缺失的情况
     * 
     * @param dbType
     * @param conn
     */
    public void setConnAndDBType(DBType dbType, Connection conn) {
        // A null dbType leaves the handler as it was, while the connection is still replaced.
        // Unlike setDBType, this does not write the static type field, so the OceanBase checks
        // keep whatever setDBType stored.
        if (dbType != null) {
            ensureExistsHandler(dbType);
        }
        this.conn = conn;
    }

    protected void createTable(String tableName, String[] columnNames, ValueType[] types, boolean[] nullable, String[] primaryKeys)
            throws SQLException {
        // Delegates with an all-zero length array, so every column is built without a length.
        this.createTable(tableName, columnNames, types, nullable, primaryKeys, new int[columnNames.length]);

    }

    /**
     * Builds Column objects and delegates to the varargs createTable, with primary key columns
     * placed first. Each key takes types and fieldLength at its position in columnNames. A
     * fieldLength of 0 or less leaves the column length unset.
     */
    protected void createTable(String tableName, String[] columnNames, ValueType[] types, boolean[] nullable, String[] primaryKeys,
            int[] fieldLength) throws SQLException {
        String columnName = "";
        ArrayList<Column> columns = new ArrayList<>();
        ArrayList<String> pkList = new ArrayList<>();
        if (primaryKeys != null) {
            for (int i = 0; i < primaryKeys.length; i++) {
                columnName = primaryKeys[i];
                // Each key must appear in columnNames with the same case. indexOf returns -1 for a
                // missing name, and indexing fieldLength with -1 throws
                // ArrayIndexOutOfBoundsException.
                int k = java.util.Arrays.asList(columnNames).indexOf(columnName);
                if (fieldLength[k] > 0) {
                    columns.add(columnPK(columnName, types[k], fieldLength[k]));
                } else {
                    columns.add(columnPK(columnName, types[k]));
                }
                pkList.add(columnName);
            }
        }
        // Non-key columns follow in their original order, and names already added as keys are
        // skipped. Example: columnNames {a, b, c} with keys {b} yield b as the key, then a and c,
        // each non-null or nullable by its nullable entry. The nullable entries of key columns are
        // ignored.
        for (int i = 0; i < columnNames.length; i++) {
            columnName = columnNames[i];
            if (!pkList.contains(columnName)) {
                if (!nullable[i]) {
                    if (fieldLength[i] > 0) {
                        columns.add(columnNotNull(columnName, types[i], fieldLength[i]));
                    } else {
                        columns.add(columnNotNull(columnName, types[i]));
                    }
                } else {
                    if (fieldLength[i] > 0) {
                        columns.add(column(columnName, types[i], fieldLength[i]));
                    } else {
                        columns.add(column(columnName, types[i]));
                    }
                }
            }
        }
        // Goes through the varargs createTable, so an existing table only gains its missing
        // columns.
        createTable(tableName, columns.toArray());
    }

    protected String getColumnTypeSQL(final ValueType type, int fieldLength) {
        return handler.getColumnTypeSQL(type, fieldLength);
    }

    public static AbstractUpgradeTask getNewInstance(DBType type, Connection conn) {
        // Creates an anonymous subclass with placeholder date, version and upgrade logic, bound to
        // the given connection and handler. Its getDate returns null, so it cannot be ordered with
        // compareTo and serves only for the inherited helper methods.
        AbstractUpgradeTask task = new AbstractUpgradeTask() {

            @Override
            public String getDate() {
                return null;
            }

            @Override
            public boolean doUpgrade(Connection conn, DBType type) {
                return false;
            }

            @Override
            public String getNewVersion() {
                return null;
            }

        };
        task.setConnAndDBType(type, conn);
        return task;
    }

    public static Map<String, Integer> getModuleOrders() {
        return moduleOrders;
    }

    /**
     * Must be set before tasks are sorted. compareTo looks up each task's module package here and
     * unboxes the result.
     */
    public static void setModuleOrders(Map<String, Integer> moduleOrders) {
        AbstractUpgradeTask.moduleOrders = moduleOrders;
    }

    /**
     * Compared as a plain string in compareTo, so task order follows the text order of these
     * values.
     */
    public abstract String getDate();

    public abstract boolean doUpgrade(Connection conn, DBType type);

    public abstract String getNewVersion();

    /**
     * Delegates closing to the handler. Callers in this class pass null for whichever of the two
     * they do not hold.
     */
    public void closeDBObject(ResultSet rs, Statement stat) {
        handler.closeDBObject(rs, stat);
    }

    /**
     * 获得配置文件中的语言属性
     * 
     * @param key
     * @return
     */
    public String getProperty(String key) {
        // Looks the key up in the language resources for the locale in CommonConfiguration.
        return StringUtil.getLanguageValue(key, CommonConfiguration.getInstance().getLocale());
    }

    /**
     * 适配各个数据库的nullSafeSet
     * 
     * @param dbType 数据库类型
     * @param st jdbc准备语句对象
     * @param value 要设置的字符串值
     * @param index 填的位置
     * @throws HibernateException
     * @throws SQLException
     */
    public void nullSafeSet(DBType dbType, PreparedStatement st, String value, int index) throws HibernateException, SQLException {
        handler.nullSafeSet(st, value, index);
    }

    /**
     * 批量创建函数，t_funclist中已存在的函数id会被跳过，t_role_func中尚未授权的函数授权给管理员角色。
     * 
     * 函数id使用大写。
     * 
     * @param conn
     * @param funcs 每项依次为：函数id，名称，父函数id，排序，别名
     */
    public void createFunctions(Connection conn, String[][] funcs) throws SQLException {
        // bs records whether anything was batched, so executeBatch runs only when at least one new
        // row exists.
        boolean bs = false;
        PreparedStatement prep = null;
        String sql = "insert into t_funclist" + "(c_funcid, c_funcname, c_funcalias, c_funcdesc," + "c_sysid, c_pfuncid, c_order)"
                + " values(?,?,?,?,?,?,?)";
        try {
            prep = conn.prepareStatement(sql);
            bs = false;
            for (String[] func : funcs) {
                // Ids are upper-cased before both the existence check and the insert.
                String id = func[0].toUpperCase(); // id都使用大写
                if (!hasFunctionId(conn, id)) {
                    prep.setString(1, id);
                    prep.setString(2, func[1]);
                    // Layout of each entry: [0] id, [1] name, [2] parent id, [3] order, [4] alias.
                    // The alias defaults to the name, and the description is always the name.
                    if (func.length > 4) {
                        prep.setString(3, func[4]);
                    } else {
                        prep.setString(3, func[1]);
                    }

                    prep.setString(4, func[1]);

                    prep.setString(5, "DEFAULT_SYS");

                    String pid = null;
                    // With no parent entry, the parent is the id up to its last underscore.
                    // Example: MYLINK_FILE gives MYLINK, and an id with no underscore gets a null
                    // parent. A null in position 2 stays null.
                    if (func.length > 2) {
                        pid = func[2];
                    } else {
                        int index = id.lastIndexOf("_");// mylink_file
                        if (index == -1) {
                            pid = null;
                        } else {
                            pid = id.substring(0, index);
                        }
                    }
                    prep.setString(6, pid);

                    int order = 0;
                    if (func.length > 3) {
                        // The order text must parse as an int, or NumberFormatException ends the
                        // whole call. A missing order means 0.
                        order = Integer.parseInt(func[3]);
                    }
                    prep.setInt(7, order);
                    prep.addBatch();
                    bs = true;
                }
            }
            if (bs)
                prep.executeBatch();
            prep.close();
            prep = null;

            // 将c_order为空的记录初始化为0
            String tableName = "t_funclist";
            String columnName = "c_order";
            // Existing rows whose c_order is null are set to 0, but only when that column exists
            // in this schema.
            if (this.isFieldExists(tableName, columnName)) {
                prep = conn.prepareStatement("update t_funclist set " + "c_order=? where c_order is null");
                prep.setInt(1, 0);
                prep.executeUpdate();
                prep.close();
            }

            sql = "insert into t_role_func(c_roleid, c_funcid) values(?,?)";
            prep = conn.prepareStatement(sql);
            bs = false;
            for (String[] func : funcs) {
                String id = func[0].toUpperCase(); // id都使用大写
                // Only functions with no t_role_func row for any role are granted to ADMINS. A
                // function already granted to another role gets no ADMINS row.
                if (!hasRoleFunctionId(conn, id)) {
                    prep.setString(1, "ADMINS");
                    prep.setString(2, id);
                    prep.addBatch();
                    bs = true;
                }
            }
            if (bs)
                prep.executeBatch();
        } finally {
            // Only the last statement is closed here; the earlier ones were closed inline.
            closeDBObject(null, prep);
        }
    }

    /**
     * 创建一个函数，已存在时跳过。
     * 
     * @param conn
     * @param funcId
     * @param funcName
     */
    public void createFunction(Connection conn, String funcId, String funcName) throws SQLException {
        // With a two-element entry, the parent is derived from the id and the order is 0.
        String[][] funcs = { { funcId, funcName } };
        createFunctions(conn, funcs);
    }

    /**
     * 创建一个函数，已存在时跳过。
     * 
     * @param conn
     * @param funcId
     * @param funcName
     * @param aliasName
     * @param pid 父ID
     */
    public void createFunction(Connection conn, String funcId, String funcName, String aliasName, String pid) throws SQLException {
        // Order is fixed at 0, and the alias sits in position 4.
        String[][] funcs = { { funcId, funcName, pid, "0", aliasName } };
        createFunctions(conn, funcs);
    }

    /**
     * 判断funcId是否在t_role_func里面。
     * 
     * @param conn
     * @param funcId
     * @return
     */
    public boolean hasRoleFunctionId(Connection conn, String funcId) throws SQLException {
        PreparedStatement prep = null;
        ResultSet rs = null;
        String sql = null;

        try {
            // 查询t_role_func里面是否有此函数id
            sql = "select 1 from t_role_func where c_funcid=?";
            prep = conn.prepareStatement(sql);
            // The id is matched as given, without upper-casing, so callers must pass the stored
            // form; createFunctions upper-cases ids before calling.
            prep.setString(1, funcId);
            rs = prep.executeQuery();
            if (!rs.next())
                return false;
            return true;
        } finally {
            closeDBObject(rs, prep);
        }

    }

    /**
     * 判断funcId是否在t_funclist里面，也就是是否已经有这个函数。
     * 
     * 
     * @param conn
     * @param funcId
     * @return
     */
    public boolean hasFunctionId(Connection conn, String funcId) throws SQLException {
        PreparedStatement prep = null;
        ResultSet rs = null;
        String sql = null;

        try {
            // 查询t_funclist里面是否有此函数id
            sql = "select 1 from t_funclist where c_funcid=?";
            prep = conn.prepareStatement(sql);
            // Same exact-match rule as hasRoleFunctionId: the id is not upper-cased here.
            prep.setString(1, funcId);
            rs = prep.executeQuery();
            if (!rs.next())
                return false;
            return true;
        } finally {
            closeDBObject(rs, prep);
        }

    }

    /**
     * 判断funcId是否同时在t_funclist和t_role_func里面。
     * 
     * @param conn
     * @param funcId
     * @return
     */
    public boolean hasFunction(Connection conn, String funcId) throws SQLException {
        // Short-circuits, so the role table is only queried when the function row exists.
        return hasFunctionId(conn, funcId) && this.hasRoleFunctionId(conn, funcId);
    }

    /**
     * 删除一个函数。
     * 
     * @param conn
     * @param funcId
     */
    public void deleteFunction(Connection conn, String funcId) throws SQLException {
        PreparedStatement prep = null;
        String sql = null;

        try {
            // Role grants are removed before the function row itself, and the id is matched
            // exactly as given.
            sql = "delete from t_role_func where c_funcid=?";
            prep = conn.prepareStatement(sql);
            prep.setString(1, funcId);
            prep.executeUpdate();
            prep.close();
            prep = null;

            sql = "delete from t_funclist where c_funcid=?";
            prep = conn.prepareStatement(sql);
            prep.setString(1, funcId);
            prep.executeUpdate();
            prep.close();
            prep = null;
        } finally {
            closeDBObject(null, prep);
        }
    }

    /**
     * 删除多个函数。
     * 
     * @param conn
     * @param funcIds
     */
    public void deleteFunctions(Connection conn, String[] funcIds) throws SQLException {
        PreparedStatement prep = null;
        String sql = null;

        try {
            // Each id is deleted with its own executeUpdate on one reused statement: role rows for
            // all ids first, then the function rows.
            sql = "delete from t_role_func where c_funcid=?";
            prep = conn.prepareStatement(sql);
            for (String funcId : funcIds) {
                prep.setString(1, funcId);
                prep.executeUpdate();
            }
            prep.close();
            prep = null;

            sql = "delete from t_funclist where c_funcid=?";
            prep = conn.prepareStatement(sql);
            for (String funcId : funcIds) {
                prep.setString(1, funcId);
                prep.executeUpdate();
            }
            prep.close();
            prep = null;
        } finally {
            closeDBObject(null, prep);
        }
    }

    /**
     * 调用当前数据库的ReorgSQL来对表进行索引计算更新统计信息
     * 
     * @param conn
     * @param type
     * @param tableName
     * @throws SQLException
     */
    public void callReorg(Connection conn, DBType type, String tableName) throws SQLException {
        // The handler returns the dialect's reorg statement. When it is null or blank, nothing
        // runs.
        String sql = handler.getReorgSQL(tableName);
        if (sql == null || "".equals(sql.trim())) {
            return;
        }

        Statement stat = null;
        try {
            LOG.debug(sql);
            stat = conn.createStatement();
            // Errors here propagate to the caller; handleTable is the caller that swallows them.
            stat.execute(sql);
        } finally {
            closeDBObject(null, stat);
        }
    }

    /**
     * 创建资源树节点
     * 
     * @param resid 资源ID
     * @param resName 资源名
     * @param resAlias 资源别名
     * @param pid 父ID
     * @param resType 资源类型
     * @param order 排序
     * @param perm 权限字符串
     * @param desc 描述
     * @param createTime 创建时间
     * @param lastModified 上次修改时间
     * @throws SQLException
     */
    protected void createResNode(String resid, String resName, String resAlias, String pid, String resType, int order, String perm,
            String desc, Timestamp createTime, Timestamp lastModified) throws SQLException {
        // Inserts one t_restree row through insert, so a duplicate resource id is logged and
        // skipped instead of failing. order is boxed to Integer and bound with setInt, and the
        // timestamps with setTimestamp.
        insert("t_restree", columns("c_resid", "c_resname", "c_resalias",
                "c_pid", "c_restype", "c_order", "c_perm",
                "c_resdesc", "c_created", "c_lastmodified"),
                new Object[][] { row(resid, resName, resAlias, pid, resType, order, perm, desc, createTime, lastModified) });
    }

    /**
     * 给指定的表，修改主键。
     * 
     * @param conn
     * @param type
     * @param tableName
     * @param updateColName
     * @param conditionColName
     * @param updateValue
     * @param conditionValue
     * @throws SQLException
     */
    public void updatePK(Connection conn, DBType type, String tableName, String updateColName, String conditionColName, String updateValue,
            String conditionValue) throws SQLException {
        PreparedStatement prep = null;
        ResultSet rs = null;
        try {
            // For openGauss and GAUSS200, the key change is done as a delete plus a reinsert
            // instead of an UPDATE. The first row matching conditionValue is read, and the column
            // whose name equals updateColName, ignoring case, takes updateValue.
            if (type == DBType.GAUSS200 || type == DBType.OPENGAUSS) {
                // 在openGauss或者gauss200 中，先删除原记录，再添加修改后的记录
                prep = conn.prepareStatement("select * from " + tableName + " where " + conditionColName + "=?");
                prep.setString(1, conditionValue);
                rs = prep.executeQuery();

                ResultSetMetaData meta = rs.getMetaData();
                ArrayList<Object> data = new ArrayList<>();
                int columnCount = meta.getColumnCount();
                if (rs.next()) {
                    for (int i = 1; i <= columnCount; i++) {
                        Object object = rs.getObject(i);
                        String columnName = meta.getColumnName(i);
                        if (columnName.equalsIgnoreCase(updateColName)) {
                            data.add(updateValue);
                        } else {
                            data.add(object);
                        }
                    }
                }
                prep.close();
                // With no matching row, nothing is deleted or inserted.
                if (data.isEmpty())
                {
                    return;
                }
                // 先删除原来的记录
                prep = conn.prepareStatement("delete from " + tableName + " where " + conditionColName + "=?");
                prep.setString(1, conditionValue);
                prep.executeUpdate();
                prep.close();
                // 再用修改之后的数据进行添加
                StringBuilder sql = new StringBuilder();
                sql.append("insert into ");
                sql.append(tableName);
                // The insert lists no column names, so values go in by position, in the column
                // order the select's metadata reports. Example: three columns give "insert into t
                // values(?,?,?)".
                sql.append(" values(");
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    sql.append("?,");
                }
                sql.deleteCharAt(sql.length() - 1);
                sql.append(")");
                prep = conn.prepareStatement(sql.toString());
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    // setObject binds each saved value by its Java type; the replaced column is
                    // bound as a String.
                    prep.setObject(i, data.get(i - 1));
                }
                prep.executeUpdate();
            } else {
                // Other dialects run one parameterised UPDATE, with both values bound as strings.
                prep = conn.prepareStatement("update " + tableName + " set " + updateColName + "=? where " + conditionColName + "=?");
                prep.setString(1, updateValue);
                prep.setString(2, conditionValue);
                prep.executeUpdate();
            }
        } finally {
            closeDBObject(rs, prep);
        }
    }

    /**
     * 根据功能ID，通过“功能-角色”映射表(t_role_func)，
     * 获得角色信息，将角色信息导入资源ID权限。<br/>
     * 
     * 前提：资源ID在t_restree中已经创建。<br/>
     * 
     * 资源上已有权限设置的角色保持不变。<br/>
     * 
     * 
     * @param conn 数据库连接
     * @param type 数据库类型
     * @param resId 资源ID
     * @param funcId 功能ID
     * @param purviewType 权限类型
     * @param applyTo 权限作用范围
     * @throws SQLException sql异常
     */
    public void updatePermissionByFuncId(Connection conn, DBType type, String resId, String funcId, String purviewType, String applyTo)
            throws SQLException {
        PreparedStatement prep = null;
        ResultSet rs = null;
        String sql = null;
        try {
            Document doc = null;
            Element root = null;
            Element elem = null;
            String roleId = null;
            Set<String> roleIds = new HashSet<>();
            // 1. 从t_role_func中获得角色ID
            sql = "select distinct c_roleid from t_role_func where c_funcid=?";
            prep = conn.prepareStatement(sql);
            prep.setString(1, funcId);
            rs = prep.executeQuery();
            // Null and blank role ids are skipped, and the set removes duplicates. With no roles,
            // the method returns without touching the resource.
            while (rs.next()) {
                roleId = rs.getString(1);
                if (StringUtil.isNullOrEmpty(roleId))
                    continue;
                roleIds.add(roleId);
            }
            closeDBObject(rs, prep);
            rs = null;
            prep = null;
            if (roleIds.size() == 0)
                return;

            String perm = null;
            // 2. 从t_restree表中，取资源的信息
            sql = "select c_perm from t_restree where c_resid=?";
            prep = conn.prepareStatement(sql);
            prep.setString(1, resId);
            rs = prep.executeQuery();
            // A resource missing from t_restree also ends the method without any change.
            if (!rs.next())
                return;

            // 先将权限数据取出，再进行处理

            perm = nullSafeGet(rs, 1);
            // The value comes through the handler's nullSafeGet. A null permission defaults to the
            // non-inherited template with ADMINS on the root.
            if (perm == null) {
                perm = PERM_INHERITED_FALSE;
            }

            closeDBObject(rs, prep);
            rs = null;
            prep = null;

            // 3. 修改权限数据
            doc = XmlUtility.parse(perm);
            root = doc.getDocumentElement();

            for (String oldRoleId : roleIds) {
                // <Permissions inhe="0" role="ADMINS" net=""
                // extend="0"><Permission perm="R" descend="FOLDER" role="R_ADMINS"/><Permission
                // perm="R" descend="" role="HEHE"/><Permission perm="R" descend="FOLDER_FILE"
                // role="ADMINS"/></Permissions>
                // 如果权限中已含有该角色的权限信息，就忽略该角色，保留原来的权限； 只将不在权限中的角色导入
                if (perm.contains("role=\"" + oldRoleId + "\"")) {
                    // 此处已经存在权限，则保持数据库原有权限设置，原有权限优先，不覆盖
                } else {
                    // A role counts as present if the raw XML text contains role="id" anywhere,
                    // including the root element's own role attribute. Only absent roles get a new
                    // Permission child with the given perm and descend values. Example: with the
                    // default template ADMINS is present, while a role R1 is appended as a
                    // Permission element with role R1.
                    elem = doc.createElement("Permission");
                    root.appendChild(elem);
                    elem.setAttribute("role", oldRoleId);
                    elem.setAttribute("perm", purviewType);
                    elem.setAttribute("descend", applyTo);
                }
            }

            // The whole document is serialised again and written back through nullSafeSet. The
            // stored value is replaced even when no role was added.
            perm = XmlUtility.save(doc);

            // 4. 保存权限数据
            sql = "update t_restree set c_perm=? where c_resid=?";

            prep = conn.prepareStatement(sql);
            nullSafeSet(type, prep, perm, 1);

            prep.setString(2, resId);

            prep.executeUpdate();
        } finally {
            closeDBObject(rs, prep);
        }
    }

    /**
     * 用于存储已经存在的操作日志ID集合，便于处理重复的步骤。
     */
    protected static ArrayList<String> operationLogIDList = new ArrayList<>();

    /**
     * 添加类型，用于日志处理系统升级时，已存在的日志ID会被跳过
     * 
     * @param conn 数据库连接
     * @param ps 一个PreparedStatement，用于插入多条记录，以便加快速度。注意，在使用完PreparedStatement后，
     *            要自行关闭。
     * @param id 日志ID
     * @param name 日志名称
     * @param pid 日志PID
     * @param writelog 与用途列的意义是一样的，由写入者自己定义之。
     * @param order 日志排序
     * @throws SQLException sql异常
     */
    public static void insertOperationLogType(Connection conn, PreparedStatement ps, String id, String name, String pid, int writelog, int order)
            throws SQLException {
        // The id cache is loaded from t_operationlog_type only while it is empty. It is static, so
        // it lasts across tasks until clearOperationLogIDList. If loading fails, the error is
        // logged at debug level, the ids read so far stay in the list, and the insert goes on.
        if (operationLogIDList.size() == 0) {
            try {
                Statement stat1 = conn.createStatement();
                Throwable primaryFailure = null;
                try {
                    // The nested blocks close the result set and the statement the way
                    // try-with-resources would, adding any close failure to the primary one as
                    // suppressed.
                    ResultSet rs = stat1.executeQuery("select c_id from t_operationlog_type");
                    Throwable rsFailure = null;
                    try {
                        while (rs.next()) {
                            String operationLogId = rs.getString(1);
                            operationLogIDList.add(operationLogId);
                        }
                    } catch (Throwable t) {
                        rsFailure = t;
                        throw t;
                    } finally {
                        if (rs != null) {
                            if (rsFailure != null) {
                                try {
                                    rs.close();
                                } catch (Throwable suppressed) {
                                    rsFailure.addSuppressed(suppressed);
                                }
                            } else {
                                rs.close();
                            }
                        }
                    }
                } catch (Throwable t) {
                    primaryFailure = t;
                    throw t;
                } finally {
                    if (stat1 != null) {
                        if (primaryFailure != null) {
                            try {
                                stat1.close();
                            } catch (Throwable suppressed) {
                                primaryFailure.addSuppressed(suppressed);
                            }
                        } else {
                            stat1.close();
                        }
                    }
                }
            } catch (SQLException ex) {
                LOG.debug("cant not get OperationLog id", ex);
            }
        }
        // Ids already in the table are skipped. Otherwise a row is only added to the caller's
        // batch, with name used as name, alias and description.
        if (operationLogIDList.contains(id)) {
            return;
        }
        insertOperationLogType(ps, id, name, name, name, pid, writelog, order);
    }

    /**
     * 添加指定的类型。
     * 
     * 本方法不会对日志的id进行判断，以防止重复。
     * 
     * @param ps 一个PreparedStatement，用于插入多条记录，以便加快速度。注意，在使用完PreparedStatement后，要自行关闭。
     * @param id 日志ID
     * @param name 日志名称
     * @param alias 别名
     * @param desc 描述
     * @param pid 日志PID
     * @param writelog 与用途列的意义是一样的。
     * @param order 日志排序
     * @throws SQLException
     */
    private static void insertOperationLogType(PreparedStatement ps, String id, String name, String alias, String desc, String pid, int writelog,
            int order)
            throws SQLException {
        // 主键，日志ID
        ps.setString(1, id);
        // 日志名称
        ps.setString(2, name);
        // 别名
        ps.setString(3, alias);
        // 描述
        ps.setString(4, desc);
        // PID
        if (pid == null) {
            ps.setNull(5, Types.VARCHAR);
        } else {
            ps.setString(5, pid);
        }
        // 用途
        ps.setInt(6, writelog);
        // 顺序
        ps.setInt(7, order);
        // The row is only batched; the caller executes the batch and closes ps. The statement must
        // have seven placeholders in the order bound above.
        ps.addBatch();
    }

    /**
     * 清空operationLogIDList数组中的内容
     */
    public static void clearOperationLogIDList() {
        // Clearing makes the next insertOperationLogType call reload the ids from the table.
        if (operationLogIDList != null) {
            operationLogIDList.clear();
        }
    }

    /**
     * Maps a package name, which is the task class name without its last two segments, to that
     * module's sort position.
     */
    private static Map<String, Integer> moduleOrders;

    @Override
    public final int compareTo(AbstractUpgradeTask o) {
        // Dates compare as strings first; equal dates fall back to module order.
        int r = this.getDate().compareTo(o.getDate());
        if (r != 0) {
            return r;
        }
        String n1 = this.getClass().getName();
        // Strips the simple class name and one package level; the inner lastIndexOf starts just
        // before the last dot. Example: a.b.c.UpgradeTask gives a.b.
        n1 = n1.substring(0, n1.lastIndexOf('.', n1.lastIndexOf('.') - 1));
        String n2 = o.getClass().getName();
        n2 = n2.substring(0, n2.lastIndexOf('.', n2.lastIndexOf('.') - 1));
        // The sign of the difference between the two orders decides the result. Tasks from the
        // same module on the same date compare as 0.
        return moduleOrders.get(n1) - moduleOrders.get(n2);
    }

}
