/*
 * Holds the four status strings for an offline export. The private constructor prevents
 * instantiation.
 */
package quararix.module.export.pojo;

public final class OfflineExportStatus {
    /**
     * 导出中
     */
    public static final String EXPORTING = "EXPORTING";
    /**
     * 导出取消
     */
    public static final String EXPORT_CANCELED = "EXPORT_CANCELED";
    /**
     * 导出结束
     */
    public static final String EXPORT_FINISHED = "EXPORT_FINISHED";
    /**
     * 导出失败
     */
    public static final String EXPORT_FAILED = "EXPORT_FAILED";

    private OfflineExportStatus() {
    }
}
