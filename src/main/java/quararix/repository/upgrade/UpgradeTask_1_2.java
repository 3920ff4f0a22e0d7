/*
 * Adds one function through the inherited createFunction. RepositoryUpgradeHelper runs this task
 * when the stored date is earlier than getDate, then records version 1.2.
 */
package quararix.repository.upgrade;

import java.sql.Connection;
import java.sql.SQLException;

import quararix.QuararixException;
import quararix.repository.AbstractUpgradeTask;
import quararix.repository.DAOErrorCode;
import quararix.util.DBType;

/**
 * The built-in function BROWSE_EXPORT (export a resource to PDF or PNG), granted to ADMINS.
 */
public class UpgradeTask_1_2 extends AbstractUpgradeTask {
    @Override
    public String getDate() {
        return "2025-01-03";
    }

    @Override
    public String getNewVersion() {
        return "1.2";
    }

    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        setConnAndDBType(type, conn);
        try {
            // Every SQLException is wrapped with this class's name as detail, so doUpgrade never
            // returns false.
            createFunction(conn, "BROWSE_EXPORT", "Export");
            return true;
        } catch (SQLException e) {
            throw new QuararixException(DAOErrorCode.UPGRADE_FAIL, e).setDetail(getClass().getName());
        }
    }
}
