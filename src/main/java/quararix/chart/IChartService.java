/*
 * Declares the chart service that creates, looks up and deletes chart business objects by string
 * id, and that returns their defines, data and single rows. The creation overloads take nothing, a
 * chart type or a ready ChartDefine, and each returns the new object's id, which getChartBO,
 * getChartData and deleteChartBO then accept. registerChart binds an options-builder factory and a
 * define factory to a list of chart types. The service also exports a resource's charts through a
 * SAX handler, imports them from a DOM element with an id map, and serves themes, color lists and
 * geographic map areas.
 */
package quararix.chart;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import quararix.chart.data.BaseChartData;
import quararix.chart.data.ChartRowData;
import quararix.chart.define.ChartDefine;
import quararix.chart.define.IChartDefineFactory;
import quararix.chart.optionsbuilder.IChartOptionsBuilderFactory;
import quararix.chart.repository.Chart;
import quararix.chart.repository.ChartThemes;
import quararix.chart.repository.GeoMapArea;
import quararix.chart.repository.IGeoMapAreaDAO;

/**
 * 图表服务接口
 * 
 *
 */
public interface IChartService {

    /**
     * 获取所有图表ID列表
     * 
     * @param resId
     */
    public List<String> getChartIdList(String resId);

    /**
     * 创建一个新的业务对象
     * 
     * @return id
     */
    public String createChartBO();

    /**
     * 创建一个新的业务对象
     * 
     * @param chartType
     * @return id
     */
    public String createChartBO(String chartType);

    /**
     * 创建一个新的业务对象
     * 
     * @param chartDefine
     * @return id
     */
    public String createChartBO(ChartDefine chartDefine);

    /**
     * 根据 chartID 获得ChartBO
     * 
     * @param chartID
     */
    public IChartBO getChartBO(String chartID);

    /**
     * 根据业务对象ID 创建ChartDefine对象
     * 
     * @param id
     * @return chartdefine
     */
    public ChartDefine creatChartDefine(String id);
    
    /**
     * Takes the same business object id as creatChartDefine and also returns a ChartDefine.
     */
    public ChartDefine creatDefaultChartDefine(String id);

    /**
     * 根据业务对象ID删除图表业务对象
     * 
     * @param id
     */
    public void deleteChartBO(String id);

    /**
     * 获得数据
     * 
     * @param chartID
     */
    BaseChartData getChartData(String chartID);
    
    ChartRowData getRowDataByIndex(String chartID, int rowIndex);

    public void registerChart(IChartOptionsBuilderFactory chartOptionsBuilderFactory,
                              IChartDefineFactory chartDefineFactory, List<String> chartTypes);

    public void setImageServerUrl(String url);

    /**
     * Output is written through a TransformerHandler, so a SAXException raised by the handler
     * reaches the caller.
     */
    public void exportCharts(String resId, TransformerHandler writer)
            throws SAXException;

    /**
     * Import reads from a DOM Element and is also given a string-to-string idMap.
     */
    public void importCharts(Element chartsElement, Map<String, String> idMap);

    /**
     * 获得所有ChartDefine
     * 
     * @return chartdefine list
     */
    public List<ChartDefine> getChartList(String resId);
    
    /**
     * 获得颜色列表的ID列表
     */
    public List<String> getChartColorsIdList(String resId);

    public List<String> getMapIntervalColorsIdList(String resId);
	
	public void deleteCharts(String resId);
	
	/**
	 * 获得所有主题的ID列表
	 */
	public List<String> getChartThemesIdList(String resId);
	
    /**
     * Returns a list of id lists in one call, rather than one flat list like the id-list methods
     * around it.
     */
    public List<List<String>>  getMapIntervalColorsIdsAndChartThemeIds(String resId);
    
    /**
     * 获得主题内容
     */
    public String getChartTheme(String themeId) throws IOException ;
    
    /**
     * 获得地图
     */
    public String getChartMap(String AreaId) throws IOException ;
    
    /**
     * 根据地图英文名称获得对应语言的显示名称
     */
    public String getAreaShowNameByLanguage(String AreaId, String areaName, Locale locale) throws IOException;
    
    /**
     * 获取图片base64编码
     * 
     * @param chartID
     * @param type
     * @return String
     * @throws Exception
     */
    public String getImageBase64(String chartID, String type) throws Exception;
    
	/**
	 * Takes an area id and the GeoMapArea to store under that id.
	 */
	public void updateGeoMapAreaCache(String AreaId, GeoMapArea geoMapArea);
	
	
	/**
	 * 获得chart数据
	 * @param chartID
	 */
	public Chart getChart(String chartID); 
	
	/**
	 * 通过主题名称获得主题数据
	 * @param themeName
	 */
	public ChartThemes getChartThemesByName(String themeName);
	
	/**
	 * 获得地图数据访问对象
	 */
	public IGeoMapAreaDAO getGeoMapAreaDAO(); 
	
    /**
     * 保存主题
     * @param themeChart
     */
    public String saveChartThemes(ChartThemes themeChart);
}
