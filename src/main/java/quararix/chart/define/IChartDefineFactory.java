package quararix.chart.define;

/**
 * Passed to IChartService.registerChart together with the chart types it serves.
 */
public interface IChartDefineFactory {
}
