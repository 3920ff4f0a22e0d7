/*
 * Stores offline export records through the DAO module that ExportModule holds, and keeps the
 * ExportStatus of running tasks in a map keyed by record id. save and update commit right away.
 * download walks three checks on a record before it hands the file transfer to an
 * OfflineFileDownloader: the record must exist, belong to the current user and be finished.
 */
package quararix.module.export.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.Session;

import quararix.QuararixException;
import quararix.export.ExportStatus;
import quararix.freequery.util.OperationType;
import quararix.module.export.offline.downloader.OfflineFileDownloader;
import quararix.module.export.pojo.OfflineExport;
import quararix.module.export.pojo.OfflineExportStatus;
import quararix.module.export.util.ExportErrorCode;
import quararix.module.export.util.ExportUtil;
import quararix.repository.IDAOModule;

/**
 * The offline export records (t_offline_export) and the ExportStatus of the tasks running. A record
 * is committed as soon as it is saved or updated, in the transaction of the thread, so that the
 * task running on another thread and the users see it at once.
 */
public class OfflineExportService implements IOfflineExportService {
    /**
     * ConcurrentHashMap keyed by offline export id; a null id or status throws
     * NullPointerException.
     */
    private final Map<String, ExportStatus> statuses = new ConcurrentHashMap<String, ExportStatus>();

    /**
     * Looked up on every call rather than cached, so a DAO module set on ExportModule after this
     * service is built is still used.
     */
    private static IDAOModule dao() {
        return ExportUtil.getExportModule().getDaoModule();
    }

    public void activate() {
        throw new UnsupportedOperationException("activate");
    }

    public String cancelTask(String id) {
        throw new UnsupportedOperationException("cancelTask");
    }

    public String deleteRecord(String id) {
        throw new UnsupportedOperationException("deleteRecord");
    }

    public String getOfflineMonitorReportId() {
        throw new UnsupportedOperationException("getOfflineMonitorReportId");
    }

    public void assertCanDelete(OfflineExport offlineExport) {
        throw new UnsupportedOperationException("assertCanDelete");
    }

    public void writeOperationLog(OfflineExport record, OperationType operationType) {
        throw new UnsupportedOperationException("writeOperationLog");
    }

    public void addExportStatus(String offlineExportId, ExportStatus exportStatus) {
        // A second status under the same id replaces the first.
        statuses.put(offlineExportId, exportStatus);
    }

    public void deleteExportStatus(String offlineExportId) {
        statuses.remove(offlineExportId);
    }

    /**
     * @return the record's id
     */
    public String save(OfflineExport offlineExport) {
        Session session = dao().currentSession();
        // Saving through the session assigns the record's id, which is returned below.
        session.save(offlineExport);
        dao().doCommit();
        // Evicted after the commit, so later changes to this object by the task are not flushed
        // implicitly by the session. They reach the database only through update.
        session.evict(offlineExport);
        return offlineExport.getId();
    }

    public void update(OfflineExport offlineExport) {
        // merge copies the detached object's state onto a persistent instance, which is how a
        // record evicted by save gets updated.
        dao().currentSession().merge(offlineExport);
        dao().doCommit();
    }

    /**
     * Writes the file of the current user's finished export of that id (OFFLINE_DOWNLOAD).
     */
    public void download(HttpServletRequest request, HttpServletResponse response, String id) throws Exception {
        // Read before the lookup, so a call with no current user fails before anything is fetched.
        String userName = ExportUtil.getExportModule().getUserManagerModule().getCurrentUser().getName();
        // A null id skips the lookup, because Session.get rejects a null id. Both a null id and a
        // missing row end in TASK_NOT_FOUND.
        OfflineExport record = id == null ? null : (OfflineExport) dao().currentSession().get(OfflineExport.class, id);
        if (record == null) {
            throw new QuararixException(ExportErrorCode.TASK_NOT_FOUND).setDetail(id);
        }
        // Exact, case-sensitive match between the record's owner and the current user name.
        if (!record.getUserName().equals(userName)) {
            throw new QuararixException(ExportErrorCode.NO_PERMISSION).setDetail(id);
        }
        // The constant is compared first, so a null status counts as not finished and is reported
        // with a null detail.
        if (!OfflineExportStatus.EXPORT_FINISHED.equals(record.getStatus())) {
            throw new QuararixException(ExportErrorCode.OFFLINE_FILE_NOT_FOUND).setDetail(record.getStatus());
        }
        // The record's own location id selects where the file is read from.
        new OfflineFileDownloader(record).download(request, response, record.getLocationId());
    }
}
