/*
 * Carries the state of one OLAP query view in a single mutable object: report, client and cube
 * identity, parameters and their layout, display options, charts, the MDX query definition,
 * navigation flags, paging values, subtotals and errors. Each field has a plain getter and setter
 * with no checks, copies or derived values. Lists are kept by reference, so a caller changing a
 * list it passed in also changes what this object returns. Object and list fields stay null until
 * set.
 */
package quararix.olap.client;

import java.util.List;

import quararix.chart.IChartBO;
import quararix.olap.query.querydefine.OlapQueryDefine;
import quararix.olap.query.querydefine.SubtotalInfo;
import quararix.param.IParameter;

public class OlapQueryBean {
	
	
	private String reportId;
	private String reportAlias;
	private String clientId;
	private String html;
	private String cubeId;
    // 隐藏的参数框的ID
	private String parameterPanelId;
    /**
     * Stored and returned as the same list reference, never copied, so a null here stays null for
     * every reader.
     */
    private List<IParameter> params;
    private String paramLayout;
    private OlapQueryClientSetting setting;
    private boolean autoRefresh;
    //参数缺省值的选项
    private boolean olapParamDefault;
    //分页的选项
    private boolean olapPaging;
    //每页的行数
    private int olapPagingRows;
    //压缩空单元格的位置
    private boolean olapCompressRow;
    private boolean olapCompressColumn;
    //是否显示父成员
    private boolean olapShowParent;
    
	private List<IChartBO> charts;
	private List<String> chartOptionsList;
	private String viewSetting;

	//操作MDX返回的对象
	private OlapQueryDefine olapQueryDefine;

	/**
	 * Both navigation flags start false and change only through their setters; this class never
	 * works them out from the query state.
	 */
	private boolean canGoForward;
	private boolean canGoBackward;

	// 查询参数
	private int startIndex;
	/**
	 * startIndex, paging and pageRows start as 0, false and 0, and no setter checks for negative
	 * or zero values.
	 */
	private boolean paging = false;
	private int pageRows = 0;

	/**
	 * Stays null until setErrorList is called, so readers must tell "no list" apart from an empty
	 * list.
	 */
	private List<String> errorList;
	// 小计的集合
	private List<SubtotalInfo> subtotalInfos;
	
	public List<String> getErrorList() {
		return errorList;
	}

	public void setErrorList(List<String> errorList) {
		this.errorList = errorList;
	}

	public boolean isCanGoForward() {
		return canGoForward;
	}

	public void setCanGoForward(boolean canGoForward) {
		this.canGoForward = canGoForward;
	}

	public boolean isCanGoBackward() {
		return canGoBackward;
	}

	public void setCanGoBackward(boolean canGoBackward) {
		this.canGoBackward = canGoBackward;
	}

	public String getViewSetting() {
		return viewSetting;
	}

	public void setViewSetting(String viewSetting) {
		this.viewSetting = viewSetting;
	}

	public String getParameterPanelId() {
		return parameterPanelId;
	}
	public void setParameterPanelId(String parameterPanelId) {
		this.parameterPanelId = parameterPanelId;
	}
	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setCubeId(String cubeId) {
		this.cubeId = cubeId;
	}

	public String getCubeId() {
		return cubeId;
	}
    
    public OlapQueryClientSetting getSetting() {
		return setting;
	}
	public void setSetting(OlapQueryClientSetting setting) {
		this.setting = setting;
	}
	
    public String getReportId() {
		return reportId;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	
	public String getReportAlias() {
		return reportAlias;
	}

	public void setReportAlias(String reportAlias) {
		this.reportAlias = reportAlias;
	}

    public List<IParameter> getParams() {
	    return params;
    }
    public void setParams(List<IParameter> params) {
        this.params = params;
    }
    
    public String getParamLayout() {
		return paramLayout;
	}
	
	public void setParamLayout(String paramLayout) {
		this.paramLayout = paramLayout;
	}
	
	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	/**
	 * Uses the get prefix rather than is, like the other olap options; JavaBeans introspection
	 * accepts either form for a boolean, so the property is still autoRefresh.
	 */
	public boolean getAutoRefresh() {
		return autoRefresh;
	}

	public boolean getOlapParamDefault() {
		return olapParamDefault;
	}

	public void setOlapParamDefault(boolean olapParamDefault) {
		this.olapParamDefault = olapParamDefault;
	}

	/**
	 * olapPaging and olapPagingRows are stored apart from paging and pageRows; changing one pair
	 * leaves the other pair untouched.
	 */
	public boolean getOlapPaging() {
		return olapPaging;
	}

	public void setOlapPaging(boolean olapPaging) {
		this.olapPaging = olapPaging;
	}

	public int getOlapPagingRows() {
		return olapPagingRows;
	}

	public void setOlapPagingRows(int olapPagingRows) {
		this.olapPagingRows = olapPagingRows;
	}

	public boolean getOlapCompressRow() {
		return olapCompressRow;
	}

	public void setOlapCompressRow(boolean olapCompressRow) {
		this.olapCompressRow = olapCompressRow;
	}

	public boolean getOlapCompressColumn() {
		return olapCompressColumn;
	}

	public void setOlapCompressColumn(boolean olapCompressColumn) {
		this.olapCompressColumn = olapCompressColumn;
	}

	public boolean getOlapShowParent() {
		return olapShowParent;
	}

	public void setOlapShowParent(boolean olapShowParent) {
		this.olapShowParent = olapShowParent;
	}

	public OlapQueryDefine getOlapQueryDefine() {
		return olapQueryDefine;
	}

	public void setOlapQueryDefine(OlapQueryDefine olapQueryDefine) {
		this.olapQueryDefine = olapQueryDefine;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * Uses the is prefix, unlike getOlapPaging, so the two paging flags show up as the properties
	 * paging and olapPaging.
	 */
	public boolean isPaging() {
		return paging;
	}

	public void setPaging(boolean paging) {
		this.paging = paging;
	}

	public int getPageRows() {
		return pageRows;
	}

	public void setPageRows(int pageRows) {
		this.pageRows = pageRows;
	}

	/**
	 * Returns the stored reference, or null if no subtotals were ever set.
	 */
	public List<SubtotalInfo> getSubtotalInfos() {
		return subtotalInfos;
	}

	public void setSubtotalInfos(List<SubtotalInfo> subtotalInfos) {
		this.subtotalInfos = subtotalInfos;
	}

	public List<IChartBO> getCharts() {
		return charts;
	}
	
	public void setCharts(List<IChartBO> charts) {
		this.charts = charts;
	}

	public List<String> getChartOptionsList() {
		return chartOptionsList;
	}

	/**
	 * Kept apart from charts; nothing here keeps the two lists the same length or in the same
	 * order.
	 */
	public void setChartOptionsList(List<String> chartOptionsList) {
		this.chartOptionsList = chartOptionsList;
	}

}
