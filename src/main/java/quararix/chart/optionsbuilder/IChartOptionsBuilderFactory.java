package quararix.chart.optionsbuilder;

/**
 * Passed to IChartService.registerChart together with the chart types it serves.
 */
public interface IChartOptionsBuilderFactory {
}
