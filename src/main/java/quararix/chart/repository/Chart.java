package quararix.chart.repository;

/**
 * A chart kept in the repository, as returned by IChartService.getChart.
 */
public class Chart {
}
