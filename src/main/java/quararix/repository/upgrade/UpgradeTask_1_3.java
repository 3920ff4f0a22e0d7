/*
 * Creates the message table, then inserts the SYSTEM user row. Both steps run on the helper's
 * auto-commit connection, in that order, so a failed insert leaves the new table in place.
 */
package quararix.repository.upgrade;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import quararix.QuararixException;
import quararix.repository.AbstractUpgradeTask;
import quararix.repository.DAOErrorCode;
import quararix.util.DBType;
import quararix.util.ValueType;

/**
 * The users' messages (t_message, MessageModule) and the built-in user SYSTEM, who sends the
 * server's messages (an offline export's end); SYSTEM has no password and cannot log in.
 */
public class UpgradeTask_1_3 extends AbstractUpgradeTask {
    @Override
    public String getDate() {
        return "2025-01-04";
    }

    @Override
    public String getNewVersion() {
        return "1.3";
    }

    @Override
    public boolean doUpgrade(Connection conn, DBType type) {
        setConnAndDBType(type, conn);
        try {
            // c_id is the key, and every message needs a receiver and a time.
            createTable("t_message", columnPK("c_id"), column("c_sender"), columnNotNull("c_receiver"),
                    columnNotNull("c_time", ValueType.DATETIME), column("c_title"), column("c_content", ValueType.ASCII),
                    column("c_url"), column("c_category"), column("c_extended", ValueType.ASCII));
            // One timestamp is used for both the create and update times, so they start out equal.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            // Only the listed columns are written; c_isenabled is "0", and no password column is
            // set.
            insert("t_user", columns("c_userid", "c_username", "c_useralias", "c_isenabled", "c_createtime", "c_updatetime"),
                    row("SYSTEM", "SYSTEM", "System", "0", now, now));
            return true;
        } catch (SQLException e) {
            throw new QuararixException(DAOErrorCode.UPGRADE_FAIL, e).setDetail(getClass().getName());
        }
    }
}
