/*
 * Builds the repository's first schema and fills it with its built-in rows, in one doUpgrade call
 * that the repository upgrade helper makes when the stored date is missing or earlier than this
 * task's. doUpgrade binds the connection and database type first, then creates every table, then
 * inserts the users and roles, the function list, the catalog nodes and the operation log types,
 * so each insert finds its table. The built-in group, user and catalog rows share one timestamp
 * taken after the tables exist. Any SQLException stops the task and is raised as an upgrade
 * failure naming this class, and the helper then records no version.
 */
package quararix.repository.upgrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import quararix.QuararixException;
import quararix.freequery.util.OperationType;
import quararix.repository.AbstractUpgradeTask;
import quararix.repository.DAOErrorCode;
import quararix.util.DBType;
import quararix.util.ValueType;

/**
 * The first schema of the repository: the tables of the entities and of the catalog, the
 * operation log and the connection test, with the built-ins: user admin (password manager) in
 * the root group holding role ADMINS, the function list granted to ADMINS, the catalog roots and
 * the operation log types.
 */
public class UpgradeTask_1_0 extends AbstractUpgradeTask {
    /**
     * Ids shared by the built-in rows: ROOT_GROUP is both the id and the name of the root group
     * that owns the ADMINS role, and ADMIN is the admin user's id, while its login name is the
     * lowercase "admin".
     */
    private static final String ROOT_GROUP = "DEFAULT_GROUP";
    private static final String ADMIN = "ADMIN";
    private static final String ADMINS = "ADMINS";

    /** Id and name; the parent is the id up to its last underscore. */
    private static final String[][] FUNCTIONS = {
        { "BROWSE", "Browse" },
        { "BROWSE_INSIGHT", "Insight" },
        { "BROWSE_COMBINEDQUERY", "Combined query" },
        { "BROWSE_DASHBOARD", "Dashboard" },
        { "BROWSE_ANALYSISREPORT", "Analysis report" },
        { "BROWSE_SPREADSHEET", "Spreadsheet report" },
        { "BROWSE_OFFICEREPORT", "Office report" },
        { "BROWSE_FLEXIBLEREPORT", "Flexible report" },
        { "BROWSE_DMAP", "Map" },
        { "CREATENEW", "Create" },
        { "CREATENEW_DATASOURCE", "Data source" },
        { "CREATENEW_DATASOURCE_DATABASE", "Database data source" },
        { "CUSTOM", "Customise" },
        { "CUSTOM_DAQ", "Data acquisition" },
        { "CUSTOM_DISPLAYCUSTOM", "Custom display" },
        { "CUSTOM_DISPLAYCUSTOM_INSIGHT", "Insight" },
        { "CUSTOM_DISPLAYCUSTOM_COMBINEDQUERY", "Combined query" },
        { "CUSTOM_DISPLAYCUSTOM_DASHBOARD", "Dashboard" },
        { "CUSTOM_DISPLAYCUSTOM_ANALYSISREPORT", "Analysis report" },
        { "CUSTOM_DISPLAYCUSTOM_FLEXIBLEREPORT", "Flexible report" },
        { "MANAGE", "Manage" },
        { "MANAGE_SCHEDULETASK", "Scheduled tasks" },
        { "MANAGE_SESSION", "Sessions" },
        { "MANAGE_SESSION_VIEW", "View sessions" },
        { "MANAGE_USERMANAGEMENT", "User management" } };

    /**
     * The helper compares this string with the stored c_date by compareTo, so the fixed-width
     * year-month-day form keeps text order equal to date order and places this task before any
     * later-dated one.
     */
    @Override
    public String getDate() {
        return "2025-01-01";
    }

    /**
     * Written to c_version, together with the date, only after doUpgrade returns true.
     */
    @Override
    public String getNewVersion() {
        return "1.0";
    }

    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        // Must run first: the create and insert helpers and the prepared statement in
        // insertOperationLogTypes work on the connection and database type bound here.
        setConnAndDBType(type, conn);
        try {
            createTables();
            // One instant for the creation and update times of the built-in group, user and
            // catalog nodes, so they all carry equal times.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            insertUsers(now);
            // Rows come from FUNCTIONS in their listed order, where each parent id comes before
            // its children, e.g. CREATENEW_DATASOURCE before CREATENEW_DATASOURCE_DATABASE.
            createFunctions(conn, FUNCTIONS);
            insertCatalog(now);
            insertOperationLogTypes();
            return true;
        } catch (SQLException e) {
            // The detail names the task class, so a failure shows which task broke off.
            throw new QuararixException(DAOErrorCode.UPGRADE_FAIL, e).setDetail(getClass().getName());
        }
    }

    private void createTables() throws SQLException {
        createTable("t_test", columnPK("c_id"));
        createTable("t_user", columnPK("c_userid"), columnNotNull("c_username"), column("c_useralias"),
                column("c_userpwd"), column("c_userdesc"), column("c_isenabled"),
                column("c_createtime", ValueType.DATETIME), column("c_updatetime", ValueType.DATETIME),
                column("c_validity_type"), column("c_validity_start_time", ValueType.DATETIME),
                column("c_validity_end_time", ValueType.DATETIME), column("c_pwd_last_modify_time", ValueType.DATETIME));
        createTable("t_group", columnPK("c_groupid"), columnNotNull("c_groupname"), column("c_groupalias"),
                column("c_groupdesc"), column("c_orgid"), column("c_pgroupid"),
                column("c_createtime", ValueType.DATETIME), column("c_updatetime", ValueType.DATETIME));
        createTable("t_role", columnPK("c_roleid"), columnNotNull("c_rolename"), column("c_rolealias"),
                column("c_roledesc"), column("c_groupid"), column("c_sysid"), column("c_compdefine", ValueType.ASCII));
        createTable("t_funclist", columnPK("c_funcid"), columnNotNull("c_funcname"), column("c_funcalias"),
                column("c_funcdesc"), column("c_sysid"), column("c_isbuiltin"), column("c_order", ValueType.INTEGER),
                column("c_pfuncid"));
        // Links carry their own c_id; the built-in link's id is the group id, an underscore and
        // the user id.
        createTable("t_group_user", columnPK("c_id"), column("c_userid"), column("c_groupid"),
                column("c_isdefault", ValueType.INTEGER));
        createTable("t_group_role", columnPK("c_id"), column("c_roleid"), column("c_groupid"),
                column("c_isdescend", ValueType.INTEGER));
        // Both columns are key columns, so a user-role or role-function link is identified by its
        // pair, with no id of its own.
        createTable("t_user_role", columnPK("c_userid"), columnPK("c_roleid"));
        createTable("t_role_func", columnPK("c_roleid"), columnPK("c_funcid"));
        createTable("t_user_attribute", columnPK("c_id"), columnNotNull("c_userid"), columnNotNull("c_key"),
                column("c_value"), column("c_longvalue", ValueType.ASCII));
        createTable("t_group_attribute", columnPK("c_id"), columnNotNull("c_groupid"), columnNotNull("c_key"),
                column("c_value"), column("c_longvalue", ValueType.ASCII));
        createTable("t_restree", columnPK("c_resid"), columnNotNull("c_resname"), column("c_resalias"),
                column("c_pid"), column("c_restype"), column("c_order", ValueType.INTEGER),
                column("c_perm", ValueType.ASCII), column("c_resdesc"), column("c_created", ValueType.DATETIME),
                column("c_lastmodified", ValueType.DATETIME));
        createTable("t_system_config", columnPK("c_key"), column("c_value"), column("c_longvalue", ValueType.ASCII));
        createResourceTable("t_operationlog_type", column("c_pid"), column("c_write_log", ValueType.INTEGER),
                column("c_order", ValueType.INTEGER));
        createTable("t_operationlog", columnPK("c_id"), column("c_type"), column("c_detail", ValueType.ASCII),
                column("c_username"), column("c_useralias"), column("c_sessionid"),
                column("c_time", ValueType.DATETIME), column("c_pid"));
        createTable("t_offline_export", columnPK("c_id"), columnNotNull("c_report_id"), columnNotNull("c_report_name"),
                columnNotNull("c_report_type"), columnNotNull("c_export_type"), columnNotNull("c_user_name"),
                columnNotNull("c_store_directory"), columnNotNull("c_file_name"), columnNotNull("c_location_id"),
                columnNotNull("c_start_time", ValueType.DATETIME), column("c_end_time", ValueType.DATETIME),
                columnNotNull("c_status"), column("c_error", ValueType.ASCII), column("c_extended", ValueType.ASCII));
        createResourceTable("t_chart_themes", column("c_content", ValueType.ASCII),
                column("c_previewimg", ValueType.ASCII), column("c_previewimg_name"), column("c_background"));
    }

    /**
     * The password is stored as given: the login compares it as the User entity holds it.
     */
    private void insertUsers(Timestamp now) throws SQLException {
        // The group goes in before the user, the membership and the role that refer to its id.
        insert("t_group", columns("c_groupid", "c_groupname", "c_groupalias", "c_createtime", "c_updatetime"),
                row(ROOT_GROUP, ROOT_GROUP, "Root group", now, now));
        insert("t_user", columns("c_userid", "c_username", "c_useralias", "c_userpwd", "c_isenabled", "c_createtime",
                "c_updatetime"), row(ADMIN, "admin", "Administrator", "manager", "1", now, now));
        // The membership id works out to DEFAULT_GROUP_ADMIN, and c_isdefault is set to 1.
        insert("t_group_user", columns("c_id", "c_userid", "c_groupid", "c_isdefault"),
                row(ROOT_GROUP + "_" + ADMIN, ADMIN, ROOT_GROUP, 1));
        insert("t_role", columns("c_roleid", "c_rolename", "c_rolealias", "c_groupid", "c_sysid"),
                row(ADMINS, ADMINS, "Administrators", ROOT_GROUP, "DEFAULT_SYS"));
        insert("t_user_role", columns("c_userid", "c_roleid"), row(ADMIN, ADMINS));
    }

    /**
     * The catalog's root nodes, as the importer walks them: DEFAULT_TREENODE and the system folders
     * beside it.
     */
    private void insertCatalog(Timestamp now) throws SQLException {
        // The four roots have no parent, take the orders 0 to 3 and do not inherit permissions.
        createResNode("DEFAULT_TREENODE", "DEFAULT_TREENODE", "Root", null, "DEFAULT_TREENODE", 0,
                PERM_INHERITED_FALSE, null, now, now);
        createResNode("DATASOURCES", "DATASOURCES", "Data sources", null, "DATASOURCES", 1,
                PERM_INHERITED_FALSE, null, now, now);
        createResNode("BUSINESS_THEMES", "BUSINESS_THEMES", "Business themes", null, "BUSINESS_THEMES", 2,
                PERM_INHERITED_FALSE, null, now, now);
        createResNode("SCHEDULETASK", "SCHEDULETASK", "Scheduled tasks", null, "SCHEDULETASK", 3,
                PERM_INHERITED_FALSE, null, now, now);
        // TASKS and SCHEDULES nest under SCHEDULETASK, numbered 0 and 1 among themselves, and
        // inherit permissions from it.
        createResNode("TASKS", "TASKS", "Tasks", "SCHEDULETASK", "TASKS", 0, PERM_INHERITED_TRUE, null, now, now);
        createResNode("SCHEDULES", "SCHEDULES", "Schedules", "SCHEDULETASK", "SCHEDULES", 1, PERM_INHERITED_TRUE,
                null, now, now);
    }

    /**
     * One type per OperationType, written to the log; a type's parent is the type its name extends
     * by one "_" part, when there is one.
     */
    private void insertOperationLogTypes() throws SQLException {
        clearOperationLogIDList();
        // Every type goes through this single statement, and the one executeBatch below sends the
        // rows together.
        PreparedStatement ps = conn.prepareStatement(getInsertSQL("t_operationlog_type", "c_id", "c_name", "c_alias",
                "c_desc", "c_pid", "c_write_log", "c_order"));
        try {
            for (OperationType type : OperationType.values()) {
                String name = type.name();
                String parent = null;
                // A name with no underscore, or with only a leading one, gets no parent, since
                // lastIndexOf then gives -1 or 0.
                if (name.lastIndexOf('_') > 0) {
                    try {
                        // Only the direct prefix is tried: for a name A_B_C the parent is A_B if
                        // that constant exists, else none, with no fallback to A.
                        parent = OperationType.valueOf(name.substring(0, name.lastIndexOf('_'))).name();
                    } catch (IllegalArgumentException e) {
                        // no type of that name
                    }
                }
                // A type without a message is labelled with its own name.
                String msg = type.getMsg();
                // Every type is logged (flag 1) and ordered by its declaration position in
                // OperationType.
                insertOperationLogType(conn, ps, name, msg == null ? name : msg, parent, 1, type.ordinal());
            }
            ps.executeBatch();
        } finally {
            // Closed in finally, so a failed batch does not leave the statement open.
            ps.close();
        }
    }
}
