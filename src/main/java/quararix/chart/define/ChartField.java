/*
 * Describes one field of a chart definition for annotation-driven JSON serialization. Every field
 * is marked, so id, alias, chart type, axis and series options are all written, yet only the
 * series options have a getter here.
 */
package quararix.chart.define;

import java.util.Map;

import quararix.redis.JSONSerializeField;
import quararix.redis.JSONSerializeObject;

/**
 * A field of a chart definition's field list, with its series options.
 */
@JSONSerializeObject
public class ChartField {
	@JSONSerializeField
	private String id;

	@JSONSerializeField
	private String alias;

	@JSONSerializeField
	private String chartType;

	@JSONSerializeField
	private AxisTypeEnum axisType;

	/**
	 * Free-form series options keyed by name. The setter stores the given map itself, so later
	 * changes to that map show through the getter.
	 */
	@JSONSerializeField
	private Map<String, Object> seriesOptions;

	public void setId(String id) {
		this.id = id;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

	public void setAxisType(AxisTypeEnum axisType) {
		this.axisType = axisType;
	}

	public Map<String, Object> getSeriesOptions() {
		return seriesOptions;
	}

	public void setSeriesOptions(Map<String, Object> seriesOptions) {
		this.seriesOptions = seriesOptions;
	}
}
