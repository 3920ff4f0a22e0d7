/*
 * Declares a chart business object that holds a ChartDefine and chart data and turns them into an
 * options string, SVG, PNG, JPEG or a BufferedImage. Each rendering method has a second overload
 * that takes an explicit width and height. Persistence goes through save, saveAs and saveAsInner,
 * each returning a String, and through delete. A client id, page theme options and row access by
 * index complete the contract, so callers set the define and data first and then ask for output.
 */
package quararix.chart;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import quararix.chart.data.BaseChartData;
import quararix.chart.data.ChartRowData;
import quararix.chart.define.ChartDefine;
import quararix.chart.define.ChartField;
import quararix.net.sf.json.JSONObject;

/**
 * 图表业务处理对象接口
 *
 */
public interface IChartBO {
	
	public String getClientId();
	
	public void setClientId(String clientId);

	public String save();
	
	public String saveAs(String chartId);
	
	public String saveAsInner(String chartId, boolean inner);
	
	public ChartDefine getChartDefine();
	
	public void setChartDefine(ChartDefine chartDefine);
	
	/**
	 * Takes the define as a string, whereas setChartDefine takes a ready ChartDefine object.
	 */
	public void loadChartDefine(String defineStr);
	
	public void delete();

	/**
	 * 设置字段列表
	 * 
	 * @param chartFields
	 */
	public void setChartFields(List<ChartField> chartFields);
	
	/**
	 * 获得图表配置
	 */
	public String getChartOptions(BaseChartData chartData);
	
	public String getChartOptions(BaseChartData chartData,
            int chartWidth, int chartHeight);

	/**
	 * @return 返回svg字符串
	 * @throws Exception
	 */
	public String getSvg(BaseChartData chartData) throws Exception;

	/**
	 * @param chartWidth
	 * @param chartHeight
	 * @return 返回svg字符串
	 * @throws Exception
	 */
	public String getSvg(BaseChartData chartData, int chartWidth, int chartHeight) throws Exception;

	public ByteArrayOutputStream getPng(BaseChartData chartData) throws Exception;

	public ByteArrayOutputStream getPng(BaseChartData chartData, int chartWidth, int chartHeight) throws Exception;

	public ByteArrayOutputStream getJpg(BaseChartData chartData) throws Exception;

	public ByteArrayOutputStream getJpg(BaseChartData chartData, int chartWidth, int chartHeight) throws Exception;
	
	public BufferedImage getImage(BaseChartData chartData) throws Exception;
	
	public BufferedImage getImage(BaseChartData chartData, int chartWidth, int chartHeight) throws Exception;
	
	public BaseChartData getChartData();
	
	public void setChartData(BaseChartData data);
	
	public ChartRowData getRowDataByIndex(int rowIndex);
	
	public void setPageThemeChartOptions(JSONObject themeChartOptions);
	
	public JSONObject getPageThemeChartOptions();
	
	/**
	 * Both flags are passed by the caller, so the same data can report different row counts
	 * depending on which subtotal rows are included.
	 */
	public int getChartDataRows(boolean includeSubtotal, boolean includeAreaSubtotal);

	public String getChartOptionsFromView(BaseChartData chartData,
            int chartWidth, int chartHeight);

	public boolean isBigDataChart();
}
