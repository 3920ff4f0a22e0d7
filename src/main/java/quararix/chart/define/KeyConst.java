/*
 * Collects the literal keys used in chart definition JSON; of these, ChartDefine reads chart,
 * chartDatas, fieldList and other. Several constants share one literal, such as "color" and
 * "enabled", so such a key is told apart only by the JSON object it appears in.
 */
package quararix.chart.define;

public final class KeyConst {
	/**
	 * Object inside the definition from which ChartDefine builds its ChartField list, and whose
	 * text getChartDatasDefine returns.
	 */
	public final static String CHART_DATA_DEFINE = "chartDatas";
	/**
	 * Array under chartDatas; each element is read for id, alias, chartType, axisType and
	 * seriesOptions.
	 */
	public final static String CHART_DATA_DEFINE_FIELDLIST = "fieldList";
	public final static String CHART_DATA_DEFINE_MAPID = "mapId";
	public final static String CHART_DATA_DEFINE_PARAMS = "paramId";
	//地图geojson和topjson分类查找
	public final static String CHART_DATA_DEFINE_MAPIDTYPE = "mapIdType";

	//地图背景图片的id
	public final static String CHART_DATA_DEFINE_MAP_BGIMGSRC = "bgImgId";
	
	/**
	 * Object from which ChartDefine takes width and height when none have been set.
	 */
	public final static String CHART = "chart";
	public final static String CHARTEX = "chartex";
	public final static String CHARTEX_CLICKEVENT = "clickEvent";
	public final static String AXIS_PLOTBANDS = "plotBands";
	public final static String AXIS_PLOTBANDS_FROM = "from";
	public final static String AXIS_PLOTBANDS_TO = "to";
	public final static String AXIS_TITLE = "title";
	public final static String AXIS_TITLE_TEXT = "text";
	
	public final static String AXIS_PLOTBANDS_DISPLAYNAME = "displayName";
	public final static String AXIS_PLOTBANDS_SYMBOLSIZE = "symbolSize";
	/**
	 * Shares the literal "color" with TRENDLINES_LINE_COLOR, COLORRANGE_COLOR and COLORS_COLOR, so
	 * any of them matches the same key.
	 */
	public final static String AXIS_PLOTBANDS_COLOR = "color";
	
	public final static String CHART_NULLSHOW = "nullShow";
	public final static String CHART_LASTDATAISSUM = "lastDataIsSum";
	public final static String CHART_SHOWSUMATEND = "showSumAtEnd";
	
	public final static String CHART_XAXIS_NAME = "xAxisName";
	public final static String CHART_XAXIS3D_NAME = "xAxis3DName";
	public final static String CHART_YAXIS_NAME = "yAxisName";
	public final static String CHART_YAXIS3D_NAME = "yAxis3DName";
	public final static String CHART_ZAXIS3D_NAME = "zAxis3DName";
	public final static String CHART_PYAXIS_NAME = "PYAxisName";
	public final static String CHART_SYAXIS_NAME = "SYAxisName";

	public final static String CHART_XAXIS_MAX = "xAxisMaxValue";
	public final static String CHART_XAXIS3D_MAX = "xAxis3DMaxValue";
	public final static String CHART_XAXIS_MIN = "xAxisMinValue";
	public final static String CHART_XAXIS3D_MIN = "xAxis3DMinValue";
	public final static String CHART_YAXIS_MAX = "yAxisMaxValue";
	public final static String CHART_YAXIS3D_MAX = "yAxis3DMaxValue";
	public final static String CHART_YAXIS_MIN = "yAxisMinValue";
	public final static String CHART_YAXIS3D_MIN = "yAxis3DMinValue";
	public final static String CHART_ZAXIS3D_MAX = "zAxis3DMaxValue";
	public final static String CHART_ZAXIS3D_MIN = "zAxis3DMinValue";
	public final static String CHART_PYAXIS_MAX = "PYAxisMaxValue";
	public final static String CHART_PAXIS_MIN = "PYAxisMinValue";
	public final static String CHART_SYAXIS_MAX = "SYAxisMaxValue";
	public final static String CHART_SYAXIS_MIN = "SYAxisMinValue";
	
	//控制上下限
	public final static String CHART_UPPERLIMIT = "upperLimit";
	public final static String CHART_LOWERLIMIT = "lowerLimit";
	
	public final static String VTRENDLINES = "vTrendLines";
	public final static String TRENDLINES = "trendLines";
	public final static String TRENDLINES_LINE = "line";
	public final static String TRENDLINES_LINE_STARTVALUE = "startValue";
	public final static String TRENDLINES_LINE_ENDVALUE = "endValue";
	public final static String TRENDLINES_LINE_DISPLAYVALUE = "displayValue";
	public final static String TRENDLINES_LINE_COLOR = "color";
	public final static String TRENDLINES_LINE_PARENTYAXIS = "parentYAxis"; 

	public final static String COLORRANGE = "colorRange";
	public final static String COLORRANGE_COLOR = "color";
	public final static String COLORRANGE_COLOR_MINVALUE = "minValue";
	public final static String COLORRANGE_COLOR_MAXVALUE = "maxValue";
	
	public final static String PLOTOPTIONS = "plotOptions";
	public final static String PLOTOPTIONS_SERIES = "series";
	public final static String PLOTOPTIONS_SERIES_NULLASZERO = "nullAsZero";
	public final static String PLOTOPTIONS_MAP = "map";
	public final static String PLOTOPTIONS_MAP_USEMAPCOLOR = "useMapColor";
	
	public final static String DP = "dataProcessing";
	public final static String DP_SORT = "sort";
	//将数据逆序
	public final static String REVERSE = "needReverse";
	public final static String DP_SORT_ENABLE_SORT = "enableSort";
    public final static String DP_SORT_SORTFIELD = "sortField";
    public final static String DP_SORT_SORTTYPE = "sortType";
    public final static String DP_SORT_TOPN = "topN";
    //是否合并数据
    public final static String DP_SORT_ENABLE_MERGEDATA = "enableMergeData";

    public final static String DP_PERCENT = "percent";
    /**
     * 是否显示百分比
     */
    public final static String DP_PERCENT_SHOW_PERCENT = "showPercent";
    /**
     * 百分比计算方式
     */
    public final static String DP_PERCENT_PERCENT_VALUE_TYPE = "percentValueType";
    
    /**
     * 是否在数据标签中显示数据占比
     */
    public final static String DP_PERCENT_SHOW_IN_DATA_LABLE = "showInDataLable";
    
    /**
     * 显示百分比位置
     */
    public final static String DP_PERCENT_SHOW_PERCENT_POSITION = "showPercentPosition";

    /**
     * Top-level array whose entries ChartDefine matches to fields by subject, merging each key and
     * value into that field's series options.
     */
    public final static String OTHER = "other";
    
    public final static String SCROLLBAR = "scrollbar";
    public final static String RANGE = "range";
    /**
     * Shares the literal "enabled" with ATTRGRID_ENABLED.
     */
    public final static String SCROLLBAR_ENABLE = "enabled";
    
    public final static String PLOTOPTIONS_SERIES_DATA = "data";
    
    public final static String COLORS = "colors";
    
    public final static String COLORS_FIELDID = "fieldId";
    public final static String COLORS_COLOR = "color";
    public final static String COLORS_ALPHA = "alpha";
    
    //整个报表的配色方案
    public final static String COLOR_THEME_ID = "colorThemeId";
    
    public final static String AXIS = "axis";
    public final static String XAXIS = "xAxis";
    public final static String YAXIS = "yAxis";
    
    public final static String AXIS_MAX = "max";
    public final static String AXIS_MIN = "min";

    public final static String AXIS3D = "axis3D";
    public final static String XAXIS3D = "xAxis3D";
    public final static String YAXIS3D = "yAxis3D";
    public final static String ZAXIS3D = "zAxis3D";
    
    public final static String AXIS3D_MAX = "max3D";
    public final static String AXIS3D_MIN = "min3D";
    
    public final static String AXIS_STARTONTICK = "startOnTick";
    public final static String AXIS_ENDONTICK = "endOnTick";
    
    //地图分段配色方案唯一标识key
    public final static String MAP_COLOR_THEME_ID = "systemValueRangeId";
	//图表显示数据点个数
	public final static String CHART_DATA_ROWS = "chartDataRows";
	//输出数据动态寻址--当前页
	public final static String OUTPUT_DATA_DYNAMIC_CURRENT_PAGE = "outputDataDynamicCurrentPage";
	// 属性表格
	public final static String ATTRGRID = "attrGrid";
	public final static String ATTRGRID_ENABLED = "enabled";
	public final static String ATTRGRID_DATASETTING = "dataSetting";
	public final static String ATTRGRID_DATASETTING_FIELDIDS = "fieldIds";
	//返回所有数据
	public final static String RETURN_ALL_DATA = "allFieldsData";
	//时间轴字段index
	public final static String TIMELINE_FIELD_INDEX = "timelineFieldIndex";

	

	/**
	 * The private constructor and the final class keep this a holder of constants that is never
	 * instantiated or subclassed.
	 */
	private KeyConst(){
		
	}
	
}
