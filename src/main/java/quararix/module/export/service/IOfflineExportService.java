package quararix.module.export.service;

import quararix.export.ExportStatus;
import quararix.freequery.util.OperationType;
import quararix.module.export.pojo.OfflineExport;

/**
 * Manages offline export task records and the ExportStatus kept for tasks in progress.
 */
public interface IOfflineExportService {
    /**
     * 启用离线导出
     */
    public void activate();

    /**
     * 取消导出任务
     * @param id 导出任务id
     */
    public String cancelTask(String id);

    /**
     * 删除导出任务记录
     * @param id 导出任务id
     */
    public String deleteRecord(String id);

    /**
     * 获取离线导出监控报告id
     * @return 报告id
     */
    public String getOfflineMonitorReportId();

    /**
     * 判断导出信息是否可编辑和删除
     * @param offlineExport
     */
    public void assertCanDelete(OfflineExport offlineExport);
    /**
     * 记录操作日志
     * @param record
     */
    public void writeOperationLog(OfflineExport record, OperationType operationType);
    /**
     * 添加导出状态
     * @param offlineExportId
     * @param exportStatus
     */
    public void addExportStatus(String offlineExportId, ExportStatus exportStatus);
    /**
     * 删除导出状态
     * @param offlineExportId
     */
    public void deleteExportStatus(String offlineExportId);
    /**
     * Saves a new offline export record and returns a String result.
     */
    public String save(OfflineExport offlineExport);
    /**
     * 更新离线导出记录
     * @param offlineExport
     */
    public void update(OfflineExport offlineExport);
}
