package quararix.repository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import quararix.QuararixException;
import quararix.framework.IModule;
import quararix.repository.upgrade.UpgradeTask_1_0;
import quararix.repository.upgrade.UpgradeTask_1_1;
import quararix.repository.upgrade.UpgradeTask_1_2;
import quararix.repository.upgrade.UpgradeTask_1_3;
import quararix.util.DBType;

/**
 * Brings the repository schema up to date. The date and version of the last task run are kept in
 * t_dbversion, one row per module; a task runs when it is dated after that row, so a repository
 * without the table gets every task and an up-to-date one none. The tasks run on a connection in
 * auto-commit mode, so a failed existence probe (a select of a missing table) does not abort the
 * statements after it, as it would inside a transaction on PostgreSQL.
 */
public final class RepositoryUpgradeHelper implements IRepositoryUpgradeHelper {
    private static final String MODULE = "quararix.repository";
    private static final String VERSION_TABLE = "t_dbversion";

    private final IDAOModule daoModule;

    RepositoryUpgradeHelper(IDAOModule daoModule) {
        this.daoModule = daoModule;
    }

    public boolean isFirstUpgrade() {
        throw new UnsupportedOperationException("isFirstUpgrade");
    }

    /**
     * Runs the repository's tasks that are due, in their order, through the handler of the
     * repository's database type.
     * 
     * @return true when a task ran
     */
    public boolean upgradeRepository(List<IModule> adds, boolean allModuleInstalled) {
        DBType type = daoModule.getRepository().getDatabaseType();
        AbstractUpgradeTask.setDBType(type);
        AbstractUpgradeTask.setModuleOrders(Collections.singletonMap(MODULE, 0));
        List<AbstractUpgradeTask> tasks = new ArrayList<AbstractUpgradeTask>();
        tasks.add(new UpgradeTask_1_0());
        tasks.add(new UpgradeTask_1_1());
        tasks.add(new UpgradeTask_1_2());
        tasks.add(new UpgradeTask_1_3());
        Collections.sort(tasks);
        try (Connection conn = daoModule.getConnection()) {
            AbstractUpgradeTask helper = AbstractUpgradeTask.getNewInstance(type, conn);
            helper.createTable(VERSION_TABLE, helper.columnPK("c_module"), helper.column("c_version"),
                    helper.column("c_date"));
            String reached = null;
            ResultSet rs = helper.executeQuery("select c_date from " + VERSION_TABLE + " where c_module=?", MODULE);
            try {
                if (rs.next()) {
                    reached = rs.getString(1);
                }
            } finally {
                helper.closeDBObject(rs, rs.getStatement());
            }
            boolean upgraded = false;
            for (AbstractUpgradeTask task : tasks) {
                if (reached != null && task.getDate().compareTo(reached) <= 0) {
                    continue;
                }
                if (!task.doUpgrade(conn, type)) {
                    throw new QuararixException(DAOErrorCode.UPGRADE_FAIL).setDetail(task.getClass().getName());
                }
                if (reached == null) {
                    helper.insert(VERSION_TABLE, helper.columns("c_module", "c_version", "c_date"),
                            helper.row(MODULE, task.getNewVersion(), task.getDate()));
                } else {
                    helper.executeUpdate("update " + VERSION_TABLE + " set c_version=?, c_date=? where c_module=?",
                            task.getNewVersion(), task.getDate(), MODULE);
                }
                reached = task.getDate();
                upgraded = true;
            }
            return upgraded;
        } catch (SQLException e) {
            throw new QuararixException(DAOErrorCode.UPGRADE_FAIL, e);
        }
    }

    public void doUpgrade() {
        throw new UnsupportedOperationException("doUpgrade");
    }

    public void resetList() {
        throw new UnsupportedOperationException("resetList");
    }

    public void addOperationLog(String installed, String type, String detail, boolean unInstall) {
        throw new UnsupportedOperationException("addOperationLog");
    }

    public void addHandler(IUpgradeHandler handler) {
        throw new UnsupportedOperationException("addHandler");
    }

    public List<IUpgradeHandler> getOrderedHandlers() {
        throw new UnsupportedOperationException("getOrderedHandlers");
    }

    public Set<String> checkMissingModules() {
        throw new UnsupportedOperationException("checkMissingModules");
    }
}
