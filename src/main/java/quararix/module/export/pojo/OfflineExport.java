/*
 * Hibernate entity for one offline export task, mapped to the t_offline_export table and cached in
 * the read-write POJO region. Each row records which resource was exported, in which format and by
 * which user. It also holds the directory and file name of the result, its location id, the start
 * and end times, a status string, error text and an extended field. The @Id annotation sits on a
 * getter, so Hibernate uses property access: each mapped column needs its getter and setter kept
 * as a pair, and renaming one breaks the mapping.
 */
package quararix.module.export.pojo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "t_offline_export")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
public class OfflineExport implements Serializable {
    /** 
     * 离线导出表
     */
    private static final long serialVersionUID = 5728912772838682357L;
    
    // 导出任务id
    private String id;
    
    // 资源Id
    private String reportId;
    
    // 资源名
    private String reportName;
    
    //资源类型
    private String reportType;
    
    //导出类型
    private String exportType;
    
    // 执行者用户名
    private String userName;

    // 导出文件存放路径
    private String storeDirectory;
    
    // 导出文件名
    private String fileName;

    // 导出文件生成的locationId
    private String locationId;

    // 导出任务开始时间
    private Date startTime;

    // 导出任务结束时间
    private Date endTime;

    //导出状态
    private String status;

    // 错误信息
    private String errorInfo;
    
    // 扩展字段
    private String extended;
    
    /**
     * No-argument constructor, which JPA requires so Hibernate can create instances when it loads
     * rows.
     */
    public OfflineExport() {
        super();
    }

    /**
     * Fills every column declared nullable = false. endTime, errorInfo and extended stay null
     * until their setters are called, which matches their nullable columns.
     */
    public OfflineExport(String id, String reportId, String reportName, String reportType, String exportType, String userName,
            String storeDirectory, String fileName, String locationId, Date startTime, String status) {
        super();
        this.id = id;
        this.reportId = reportId;
        this.reportName = reportName;
        this.reportType = reportType;
        this.exportType = exportType;
        this.userName = userName;
        this.storeDirectory = storeDirectory;
        this.fileName = fileName;
        this.locationId = locationId;
        this.startTime = startTime;
        this.status = status;
    }

    /**
     * No generator is declared for the key, so a caller must set id before the entity is saved.
     */
    @Column(name = "c_id", nullable = false)
    @Id
    public String getId() {
        return id;
    }
    
    @Column(name = "c_report_id", nullable = false)
    public String getReportId() {
        return reportId;
    }
    
    @Column(name = "c_report_name", nullable = false)
    public String getReportName() {
        return reportName;
    }
    
    @Column(name = "c_report_type", nullable = false)
    public String getReportType() {
        return reportType;
    }
    
    @Column(name = "c_export_type", nullable = false)
    public String getExportType() {
        return exportType;
    }
    
    @Column(name = "c_user_name", nullable = false)
    public String getUserName() {
        return userName;
    }

    @Column(name = "c_store_directory", nullable = false)
    public String getStoreDirectory() {
        return storeDirectory;
    }

    @Column(name = "c_file_name", nullable = false)
    public String getFileName() {
        return fileName;
    }

    @Column(name = "c_location_id", nullable = false)
    public String getLocationId() {
        return locationId;
    }

    @Column(name = "c_start_time", nullable = false)
    public Date getStartTime() {
        return startTime;
    }

    /**
     * This is the only nullable date column; the full constructor leaves it null.
     */
    @Column(name = "c_end_time", nullable = true)
    public Date getEndTime() {
        return endTime;
    }

    @Column(name = "c_status", nullable = false)
    public String getStatus() {
        return status;
    }
    
    /**
     * errorInfo and extended use a custom Hibernate type instead of the default string mapping,
     * and both may be null.
     */
    @Type(type = "quararix.repository.StringClobType")
    @Column(name = "c_error", nullable = true)
    public String getErrorInfo() {
        return errorInfo;
    }
    
    @Column(name = "c_extended", nullable = true)
    @Type(type = "quararix.repository.StringClobType")
    public String getExtended() {
        return extended;
    }
    
    /**
     * Hibernate also calls these setters when it populates a loaded row, because the entity uses
     * property access.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setExportType(String exportType) {
        this.exportType = exportType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStoreDirectory(String storeDirectory) {
        this.storeDirectory = storeDirectory;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setExtended(String extended) {
        this.extended = extended;
    }

    /**
     * Prints every field except reportType and exportType. The extended field appears under the
     * label extend.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("OfflineExport [id=");
        builder.append(id);
        builder.append(", reportId=");
        builder.append(reportId);
        builder.append(", reportName=");
        builder.append(reportName);
        builder.append(", userName=");
        builder.append(userName);
        builder.append(", storeDirectory=");
        builder.append(storeDirectory);
        builder.append(", fileName=");
        builder.append(fileName);
        builder.append(", locationId=");
        builder.append(locationId);
        builder.append(", startTime=");
        builder.append(startTime);
        builder.append(", endTime=");
        builder.append(endTime);
        builder.append(", status=");
        builder.append(status);
        builder.append(", errorInfo=");
        builder.append(errorInfo);
        builder.append(", extend=");
        builder.append(extended);
        builder.append("]");
        return builder.toString();
    }

}
