/*
 * Pairs a report id with its free-query report data object.
 */
package quararix.freequery.managereport;

public interface IMappingClientIdAndTabledata {
    FreeQueryReportData getTableData();
    String getReportId();
}
