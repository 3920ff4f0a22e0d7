package quararix.chart.data;

/**
 * One row of chart data, as returned by IChartService.getRowDataByIndex.
 */
public class ChartRowData {
}
