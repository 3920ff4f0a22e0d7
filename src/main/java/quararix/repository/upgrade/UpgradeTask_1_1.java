/*
 * Adds a c_content column of the ASCII value type to the catalog table t_restree; its date string
 * sorts after the first task's, so the helper runs it second.
 */
package quararix.repository.upgrade;

import java.sql.Connection;
import java.sql.SQLException;

import quararix.QuararixException;
import quararix.repository.AbstractUpgradeTask;
import quararix.repository.DAOErrorCode;
import quararix.util.DBType;
import quararix.util.ValueType;

/**
 * The definitions of resource nodes (data sources, reports) kept in the catalog: t_restree.c_content.
 */
public class UpgradeTask_1_1 extends AbstractUpgradeTask {
    @Override
    public String getDate() {
        return "2025-01-02";
    }

    @Override
    public String getNewVersion() {
        return "1.1";
    }

    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        // Binds the connection and type that addColumn uses; a failure is raised as an upgrade
        // error naming this class.
        setConnAndDBType(type, conn);
        try {
            addColumn("t_restree", column("c_content", ValueType.ASCII));
            return true;
        } catch (SQLException e) {
            throw new QuararixException(DAOErrorCode.UPGRADE_FAIL, e).setDetail(getClass().getName());
        }
    }
}
