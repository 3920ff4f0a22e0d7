/*
 * Runs one report export in the background as a Callable. Construction reads the offline-storage
 * settings, builds a file name and saves an "EXPORTING" record. call() then replays the request
 * context, has the subclass write the report into a temporary file, and hands that file to a
 * storer for FTP, SFTP or the server file system. The shared ExportStatus is registered by task id
 * during the run and decides whether the outcome is recorded or treated as a cancel. Listeners
 * hear before, after and the outcome, and the user gets a system message unless the task was
 * cancelled.
 */
package quararix.module.export.offline;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.log4j.Logger;

import quararix.QuararixException;
import quararix.catalogtree.ICatalogTreeModule;
import quararix.config.ISystemConfig;
import quararix.config.ISystemConfigService;
import quararix.export.ExportStatus;
import quararix.fake.FakeHttpRequest;
import quararix.module.export.offline.listener.IOfflineTaskListener;
import quararix.module.export.offline.storer.FTPOfflineFileStorer;
import quararix.module.export.offline.storer.IOfflineFileStorer;
import quararix.module.export.offline.storer.SFTPOfflineFileStorer;
import quararix.module.export.offline.storer.ServerOfflineFileStorer;
import quararix.module.export.pojo.OfflineExport;
import quararix.module.export.util.ExportErrorCode;
import quararix.module.export.util.ExportUtil;
import quararix.module.export.util.ReflectUtil;
import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.repository.IOperationLogModule;
import quararix.state.IStateModule;
import quararix.user.IUser;
import quararix.usermanager.IUserManagerModule;
import quararix.util.MessageHelper;
import quararix.util.StringUtil;
import quararix.util.operationlog.OperationLogUtil;

/**
 * call() returns the record's final status: "EXPORT_FINISHED", "EXPORT_FAILED", or still
 * "EXPORTING" when the run was cancelled or the storer returned false.
 */
public abstract class AbstractOfflineTask implements Callable<String> {
    private final String taskId;
    private final String reportId;
    private final String reportName;
    private final String reportAlias;
    private final String reportType;
    private final String extension;
    private final String exportType;

    private final Logger logger;
    private final IStateModule stateModule;
    private final FakeHttpRequest fakeRequest;
    private final ExportStatus status;

    /**
     * A list passed in by the caller is kept as the same object, not copied, so later changes to
     * it are seen by call().
     */
    private List<IOfflineTaskListener> listeners;

    /**
     * Name without extension, set in init and reused for the temporary file and the stored file.
     */
    private String fileName;

    private IOfflineFileStorer offlineFileStorer;

    // 以下modules无须传入
    private ISystemConfigService systemConfigService = ExportUtil.getExportModule().getSystemConfigService();
    /**
     * Held as Object because its send method is looked up and invoked by reflection in
     * sendMessage.
     */
    private Object messageModule = ExportUtil.getExportModule().getMessageModule();
    private IUserManagerModule userManagerModule = ExportUtil.getExportModule().getUserManagerModule();
    private ICatalogTreeModule catalogTreeModule = ExportUtil.getExportModule().getCatalogTreeModule();
    private IOperationLogModule operationLogModule = ExportUtil.getExportModule().getOperationLogModule();
    /**
     * Saved once in init and updated at the end of call(); its status decides the message text and
     * the return value.
     */
    private OfflineExport record;
    private String productName;
    private IUser currentUser;
    private JSONObject locationConfig;
    private Locale currentLocale;
    private String operationType;
    /**
     * Session id taken at construction time, so the operation log names the originating session
     * rather than the later fake request.
     */
    private String originSessionId;

    public AbstractOfflineTask(String taskId, String reportId, String reportName, String reportAlias, String reportType,
                               String exportType, String extension, Logger logger, IStateModule stateModule,
                               FakeHttpRequest fakeRequest, ExportStatus status) {
        // Passing null for listeners makes the main constructor create an empty list.
        this(taskId, reportId, reportName, reportAlias, reportType, exportType, extension, logger, stateModule, fakeRequest, status, null);
    }

    public AbstractOfflineTask(String taskId, String reportId, String reportName, String reportType,
                               String exportType, String extension, Logger logger, IStateModule stateModule,
                               FakeHttpRequest fakeRequest, ExportStatus status) {
        // Without an alias, the given reportName fills the alias slot and the name slot gets null,
        // so the file name and record are built from it.
        this(taskId, reportId, null, reportName, reportType, exportType, extension, logger, stateModule, fakeRequest, status, null);
    }

    public AbstractOfflineTask(String taskId, String reportId,  String reportName, String reportAlias, String reportType,
                               String exportType, String extension, Logger logger, IStateModule stateModule,
                               FakeHttpRequest fakeRequest, ExportStatus status, List<IOfflineTaskListener> listeners) {
        this.taskId = taskId;
        this.reportId = reportId;
        this.reportName = reportName;
        this.reportAlias = reportAlias;
        this.reportType = reportType;
        this.exportType = doExportTypeFilter(exportType);
        this.extension = extension;
        this.logger = logger;
        this.stateModule = stateModule;
        this.fakeRequest = fakeRequest;
        this.status = status;
        // An empty list instead of null lets every listener loop in call() run without a null
        // check.
        if (listeners == null) {
            this.listeners = new LinkedList<IOfflineTaskListener>();
        } else {
            this.listeners = listeners;
        }
        // Product name must be set before init(), because initFileStorerConfig appends it to the
        // offline directory; it falls back to "Quararix" when the init parameter is missing.
        this.productName = fakeRequest.getSession().getServletContext().getInitParameter("ProductName");
        if (StringUtil.isNullOrEmpty(productName)) {
            productName = "Quararix";
        }
        // The locale is captured here and set again at the start of call(), so language lookups
        // during the run use the creator's locale.
        this.currentLocale = MessageHelper.getCurrentLocale();
        init();
    }


    /**
     * Any missing or unmatched setting throws before the record is saved, so a constructor that
     * fails leaves no task record.
     */
    private void init() {
        // 获取配置信息
        initFileStorerConfig();

        Date startTime = new Date();
        // The time part uses hyphens instead of colons, so with alias "Sales" and user "admin" the
        // name reads "Sales-admin-" followed by that stamp.
        String beginTime = FastDateFormat.getInstance("yyyy-MM-dd HH-mm-ss").format(startTime);
        this.currentUser = userManagerModule.getCurrentUser();
        fileName = reportAlias + "-" + currentUser.getName() + "-" + beginTime;
        // The record holds the target directory, the full file name with extension, the location
        // id, the start time and the initial status "EXPORTING".
        record = new OfflineExport(taskId, reportId, reportAlias, reportType, exportType, currentUser.getName(),
                locationConfig.getString("offlineDirectory"), fileName + extension, locationConfig.getString("id"),
                startTime, "EXPORTING");
        // 保存任务记录
        ExportUtil.getExportModule().getOfflineExportService().save(record);

        HttpSession session = stateModule.getSession();
        originSessionId = session.getId();
    }

    @Override
    public String call() {
        logger.info("\nbegin task:" + taskId);
        // Binds the fake request to this thread for the run; doEndRequest in the finally block
        // undoes it.
        stateModule.doStartRequest(fakeRequest);
        MessageHelper.setCurrentLocale(currentLocale);

        // The status is visible under taskId only while the task runs; deleteExportStatus in the
        // finally block removes it.
        ExportUtil.getExportModule().getOfflineExportService().addExportStatus(taskId, status);
        File tmpFile = null;
        try {
            // 任务执行前执行的操作
            for (IOfflineTaskListener listener : listeners) {
                listener.beforeTask(taskId);
            }
            // 根据配置信息创建offlineFileStorer
            offlineFileStorer = createFileStorer(locationConfig);
            // Two tasks with the same alias, user and start second would share this temporary
            // path.
            tmpFile = new File(System.getProperty("java.io.tmpdir"), fileName + extension);
            OutputStream os = new FileOutputStream(tmpFile);
            doTask(os);
            // When the status was interrupted during doTask, nothing is stored and the record
            // keeps "EXPORTING".
            if (!status.isInterrupted()) {
                // If store returns false, the record is not updated and no success listener runs,
                // but sendMessage still reports failure because the status is not
                // "EXPORT_FINISHED".
                if (offlineFileStorer.store(tmpFile)) {
                    logger.info("\ntask success:" + taskId);
                    record.setStatus("EXPORT_FINISHED");
                    record.setEndTime(new Date());
                    //处理操作日志
                    writeOperationLog(record);
                    ExportUtil.getExportModule().getOfflineExportService().update(record);
                    for (IOfflineTaskListener listener : listeners) {
                        listener.onSuccess(taskId);
                    }
                }
            }
        } catch (Throwable e) {
            // Throwable also catches Errors; a failure after an interrupt is not recorded as a
            // failure, and the finally block reports it as a cancel instead.
            if (!status.isInterrupted()) {
                logger.error("\ntask error:" + taskId + "\n" + StringUtil.getStackTraceInfo(e));

                record.setEndTime(new Date());
                record.setStatus("EXPORT_FAILED");
                record.setErrorInfo(StringUtil.getStackTraceInfo(e));

                ExportUtil.getExportModule().getOfflineExportService().update(record);
                for (IOfflineTaskListener listener : listeners) {
                    listener.onFail(taskId);
                }
            }
        } finally {
            // A cancel goes only to listeners; success and failure both produce a user message.
            if (status.isInterrupted()) {
                for (IOfflineTaskListener listener : listeners) {
                    listener.onCancel(taskId);
                }
            } else {
                sendMessage();
            }
            for (IOfflineTaskListener listener : listeners) {
                listener.afterTask(taskId);
            }
            // Cleanup runs on every path: request context ended, status removed, temporary file
            // deleted.
            stateModule.doEndRequest(fakeRequest);
            ExportUtil.getExportModule().getOfflineExportService().deleteExportStatus(taskId);
            if (tmpFile != null) {
                tmpFile.delete();
            }
        }

        return record.getStatus();
    }


    /**
     * Sends the result message as the SYSTEM user and switches back to the task's user afterwards;
     * reflection errors are only logged, so the caller's finally block still completes.
     */
    private void sendMessage() {
        String exportResult = null;
        if ("EXPORT_FINISHED".equals(record.getStatus())) {
            exportResult = StringUtil.getLanguageValue("Success");
        } else {
            exportResult = StringUtil.getLanguageValue("Failed");
        }
        String offlineExport = StringUtil.getLanguageValue("OfflineExport");
        // With the labels "Offline export" and "Success" and report "Sales", the title is "Offline
        // export[Sales]Success".
        String title = offlineExport + String.format("[%s]%s", record.getReportName(), exportResult);
        String content = String.format(StringUtil.getLanguageValue("OfflineExportMsgTemplate"), record.getReportName(), offlineExport, exportResult, StringUtil.getLanguageValue("GotoCheck"));
        // The url and the extended "key" name the same resource, which the client opens in a tab
        // with command COMBINED_QUERY.
        String url = "openresource.jsp?resid=I8a8a9f180175d40dd40d23d40175d44a6d0e0fd8";
        String category = "sys";
        JSONObject extended = new JSONObject();
        extended.put("isTabOpen", true);
        extended.put("key", "I8a8a9f180175d40dd40d23d40175d44a6d0e0fd8");
        extended.put("title",StringUtil.getLanguageValue("OfflineExportMonitorReport"));
        extended.put("commandName", "COMBINED_QUERY");
        extended.put("args", "");
        Object msgData = ReflectUtil.createMsgDataInstance(title, content, url, category, extended.toString());
        Method sendMsgMethod = ReflectUtil.getSendMsgMethod();


        IUser systemUser = userManagerModule.getUserById("SYSTEM");
        stateModule.setCurrentUser(systemUser);
        try {
            sendMsgMethod.invoke(messageModule, msgData, currentUser.getId());
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            logger.error(StringUtil.getStackTraceInfo(e));
        } finally {
            // Restored in finally so the thread's user is reset even when invoke throws.
            stateModule.setCurrentUser(currentUser);
        }
    }

    /**
     * All three settings must be present and non-empty or the same not-set error is thrown; the
     * location list comes from the long value of its setting, not the plain value.
     */
    private void initFileStorerConfig() {
        // 读取离线保存文件位置Id
        ISystemConfig originalLocationId = systemConfigService.getSystemConfig("OFFLINE_FILE_LOCATION_ID");
        if (originalLocationId == null || StringUtil.isNullOrEmpty(originalLocationId.getValue())) {
            throw new QuararixException(ExportErrorCode.OFFLINE_FILE_LOCATION_IS_NOT_SET);
        }

        String locationId = originalLocationId.getValue();

        // 读取离线保存文件位置Array
        ISystemConfig originalLocationArray = systemConfigService.getSystemConfig("SPREAD_SHEET_REPORT_WRITEBACK_FILE");
        if (originalLocationArray == null || StringUtil.isNullOrEmpty(originalLocationArray.getLongValue())) {
            throw new QuararixException(ExportErrorCode.OFFLINE_FILE_LOCATION_IS_NOT_SET);
        }
        String locationArrayStr = originalLocationArray.getLongValue();

        // 读取离线保存文件夹
        ISystemConfig originalOfflineDirectory = systemConfigService.getSystemConfig("OFFLINE_FILE_DIRECTORY");
        if (originalOfflineDirectory == null || StringUtil.isNullOrEmpty(originalOfflineDirectory.getValue())) {
            throw new QuararixException(ExportErrorCode.OFFLINE_FILE_LOCATION_IS_NOT_SET);
        }
        String offlineDirectory = originalOfflineDirectory.getValue();
        // Files are kept under a product-named subfolder, for example "/data" and "Quararix" give
        // "/data/Quararix".
        offlineDirectory = offlineDirectory + "/" + productName;

        // 过滤出目标配置项
        JSONObject locationConfig = findLocationConfig(locationArrayStr, locationId);
        // A location id that is set but missing from the list gives a different error from a
        // missing setting.
        if (locationConfig == null) {
            throw new QuararixException(ExportErrorCode.READ_OFFLINE_FILE_LOCATION_ERROR);
        }
        // Storing the directory in the matched object lets init and createFileStorer read every
        // location detail from one JSONObject.
        locationConfig.put("offlineDirectory", offlineDirectory);
        this.locationConfig = locationConfig;
    }

    /**
     * The first entry whose id matches in the location list (the JSON array of the setting
     * SPREAD_SHEET_REPORT_WRITEBACK_FILE), null when there is none.
     */
    public static JSONObject findLocationConfig(String locationArrayStr, String locationId) {
        // Entries are scanned in order and the first id match wins, so duplicate ids after it are
        // ignored.
        JSONArray locationArr = JSONArray.fromString(locationArrayStr);
        for (int i = 0; i < locationArr.length(); i++) {
            JSONObject configObj = locationArr.getJSONObject(i);
            if (locationId.equals(configObj.getString("id"))) {
                return configObj;
            }
        }
        return null;
    }

    /**
     * addressType is matched case-sensitively; "fileSystem" uses only id and directory and ignores
     * address, account and password.
     */
    private IOfflineFileStorer createFileStorer(JSONObject locationConfig) {
        String id = locationConfig.getString("id");
        String address = locationConfig.getString("address");
        String account = locationConfig.getString("account");
        String password = locationConfig.getString("password");
        String addressType = locationConfig.getString("addressType");
        String offlineDirectory = locationConfig.getString("offlineDirectory");

        switch (addressType) {
            case "FTP":
                return new FTPOfflineFileStorer(id, address, account, password, offlineDirectory);
            case "SFTP":
                return new SFTPOfflineFileStorer(id, address, account, password, offlineDirectory);
            case "fileSystem":
                return new ServerOfflineFileStorer(id, offlineDirectory);
            default:
                throw new QuararixException(ExportErrorCode.UNRECOGNIZED_OFFLINE_FILE_LOCATION_TYPE) .setDetail(addressType);
        }
    }

    /**
     * Upper-casing first makes "excel2007" and "list_excel" both become "EXCEL"; any other value
     * is only upper-cased, so "pdf" gives "PDF".
     */
    private String doExportTypeFilter(String exportType) {
        exportType = exportType.toUpperCase();
        switch (exportType) {
            case "EXCEL2007":
                exportType = "EXCEL";
                break;
            case "LIST_EXCEL":
                exportType = "EXCEL";
                break;
        }
        return exportType;
    }

    /**
     * Writes the whole export into out; any exception it throws marks the task failed unless the
     * status was interrupted.
     */
    protected abstract void doTask(OutputStream out) throws Exception;


    protected void writeOperationLog(OfflineExport record) {
        // Subtraction happens before the string join, so a start of 1000 and an end of 3500 give
        // "2500ms".
        String runningTime = record.getEndTime().getTime() - record.getStartTime().getTime() + "ms";
        String path = catalogTreeModule.getCatalogElementFullPath(reportId);
        JSONObject description = OperationLogUtil.createOperationLogDetailJSON(reportId, reportName, reportAlias, reportType, path);
        description.put("run time", runningTime);
        description.put("export type", exportType);
        // operationType must be set through setOperationType before a run reaches this point; the
        // user name and alias come from the user captured at construction.
        operationLogModule.addOperationLog(operationType.toString(), description.toString(), currentUser.getName(), currentUser.getAlias(), originSessionId);
    }

    /**
     * Typed as Object although only a String is ever stored.
     */
    public Object getOperationType() {
        return operationType;
    }
    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
