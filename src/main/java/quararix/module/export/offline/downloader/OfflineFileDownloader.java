/*
 * Serves one offline export record's file. First it finds the record's storage location, by id, in
 * a system setting. It then opens an input stream according to that location's addressType and
 * copies the stream to the response. Each failure point (missing setting or location, unknown
 * type, missing file) throws a QuararixException with its own error code. The finally block
 * releases the stream and any FTP or SFTP session, whether or not the copy succeeded.
 */
package quararix.module.export.offline.downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quararix.QuararixException;
import quararix.config.ISystemConfig;
import quararix.module.export.offline.AbstractOfflineTask;
import quararix.module.export.pojo.OfflineExport;
import quararix.module.export.util.ExportErrorCode;
import quararix.module.export.util.ExportUtil;
import quararix.module.export.util.FtpHelper;
import quararix.module.export.util.SftpHelper;
import quararix.net.sf.json.JSONObject;
import quararix.util.HttpUtil;
import quararix.util.StringUtil;

/**
 * Writes an offline export's file, as an attachment of its file name, from where the storer of its
 * location kept it: the folder of this server ("fileSystem"), an FTP or an SFTP server.
 */
public class OfflineFileDownloader implements IOfflineDownloader {
    /**
     * Supplies the store directory and file name. The location id comes separately, as download's
     * argument.
     */
    private final OfflineExport record;

    public OfflineFileDownloader(OfflineExport record) {
        this.record = record;
    }

    /**
     * @param locationId the record's location, looked up in the setting SPREAD_SHEET_REPORT_WRITEBACK_FILE
     */
    @Override
    public void download(HttpServletRequest req, HttpServletResponse resp, String locationId) throws Exception {
        // The locations are kept as the setting's long value. A missing setting gives null here.
        ISystemConfig locations = ExportUtil.getExportModule().getSystemConfigService().getSystemConfig("SPREAD_SHEET_REPORT_WRITEBACK_FILE");
        // A null or empty long value skips findLocationConfig entirely, so only a non-empty value
        // is ever searched for the location id.
        JSONObject location = locations == null || StringUtil.isNullOrEmpty(locations.getLongValue()) ? null
                : AbstractOfflineTask.findLocationConfig(locations.getLongValue(), locationId);
        if (location == null) {
            // Also covers a setting that exists but has no entry for this id, since both cases
            // leave location null.
            throw new QuararixException(ExportErrorCode.OFFLINE_FILE_LOCATION_HAS_BEEN_DELETED).setDetail(locationId);
        }
        String directory = record.getStoreDirectory();
        String name = record.getFileName();
        FtpHelper ftp = null;
        SftpHelper sftp = null;
        InputStream in = null;
        try {
            switch (location.getString("addressType")) {
                case "FTP":
                    // The helper is assigned before downloadFile runs, so the finally block logs
                    // out even if the download throws.
                    ftp = new FtpHelper(location.getString("address"), location.getString("account"), location.getString("password"));
                    in = ftp.downloadFile(directory, name);
                    break;
                case "SFTP":
                    // Same pattern as FTP: the helper is kept in sftp so its session is closed in
                    // finally.
                    sftp = new SftpHelper(location.getString("address"), location.getString("account"), location.getString("password"));
                    in = sftp.downloadFile(directory, name);
                    break;
                case "fileSystem":
                    File file = new File(directory, name);
                    in = file.isFile() ? new FileInputStream(file) : null;
                    break;
                default:
                    throw new QuararixException(ExportErrorCode.UNRECOGNIZED_OFFLINE_FILE_LOCATION_TYPE).setDetail(location.getString("addressType"));
            }
            // Any branch that leaves the stream null is reported with the file name as detail.
            if (in == null) {
                throw new QuararixException(ExportErrorCode.OFFLINE_FILE_MISSED).setDetail(name);
            }
            // Headers are set before the first byte is copied, because they cannot change once the
            // response is committed.
            resp.setContentType("application/octet-stream");
            HttpUtil.setContentDisposition(req, resp, name);
            // transferTo copies the whole stream and closes neither side. The finally block closes
            // the input, and the servlet container owns the output.
            in.transferTo(resp.getOutputStream());
        } finally {
            if (in != null) {
                in.close();
            }
            if (ftp != null) {
                ftp.doLogout();
            }
            if (sftp != null) {
                sftp.doLogout();
            }
        }
    }
}
