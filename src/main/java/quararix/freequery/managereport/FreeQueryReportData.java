package quararix.freequery.managereport;

/**
 * 自由制表 - 专用于表格作者报表作者相关功能数据交互用
 *
 */
public class FreeQueryReportData {
    
}
