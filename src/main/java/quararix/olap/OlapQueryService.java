/*
 * One shared instance serves every analysis query. A query id is the client id of a report opened
 * through ClientReportService, and each working method resolves that report and its parameter
 * panel from the id. open swaps each report parameter for an OutputOlapParameter built from it.
 * executeQuery and export both build a CrossTab through crossTab, each inside a step recorded by
 * TimeConsumingModule. The parameter accessors go through parameter, which throws
 * META_PARAM_NOT_EXIST for an unknown id. The three setters must be called before any query
 * method, since the fields are used without null checks.
 */
package quararix.olap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import quararix.QuararixException;
import quararix.chart.IChartBO;
import quararix.framework.IModule;
import quararix.freequery.client.simplereport.ClientReport;
import quararix.freequery.client.simplereport.ClientReportService;
import quararix.freequery.client.simplereport.ReportExporter;
import quararix.freequery.report.ReportParameter;
import quararix.freequery.util.ComponentType;
import quararix.freequery.util.ParamExprType;
import quararix.olap.export.IExportHelper;
import quararix.olap.export.IOlapReportMHTExporter;
import quararix.olap.expression.NodeData;
import quararix.olap.meta.CustomMember;
import quararix.olap.meta.Filter;
import quararix.olap.meta.GridFilter;
import quararix.olap.meta.HiddenSetting;
import quararix.olap.meta.Member;
import quararix.olap.meta.MemberPropertySetting;
import quararix.olap.meta.NamedSet;
import quararix.olap.meta.OlapDataset;
import quararix.olap.meta.OlapParameter;
import quararix.olap.meta.OlapQuery;
import quararix.olap.meta.OutputOlapParameter;
import quararix.olap.meta.TableDefine;
import quararix.olap.meta.WarningBO;
import quararix.olap.query.CrossTab;
import quararix.olap.query.IMember;
import quararix.olap.query.IOlapQueryBO;
import quararix.olap.query.IResult;
import quararix.olap.query.OlapQueryBO;
import quararix.olap.query.querydefine.HierarchyDefine;
import quararix.olap.query.querydefine.OlapQueryDefine;
import quararix.olap.query.querydefine.SubtotalInfo;
import quararix.param.IParameter;
import quararix.param.IParameterPanel;
import quararix.param.ParameterPanelService;
import quararix.repository.OperationLogDetail;
import quararix.timeconsuming.RunningInfo;
import quararix.timeconsuming.RunningInfoItem;
import quararix.timeconsuming.TimeConsumingModule;
import quararix.util.ExportType;

/**
 * The analysis reports that clients open (OlapQueryService). The OLAP engine is not rebuilt: an
 * analysis report keeps its definition in the simple report's form and opens as one
 * (ClientReportService), under the report's client id as query id; its parameters are
 * OutputOlapParameters (values from OlapParamValueProvider), and a query answers the cross tab of
 * its rows (CrossTab): the fields without aggregate are the dimensions, on the rows or, with
 * axis="column", on the columns; the fields with an aggregate-method are the measures.
 */
public final class OlapQueryService implements IOlapQueryService, IModule {
	/**
	 * Created eagerly when the class loads; the private constructor makes getInstance the only way
	 * to reach it.
	 */
	private static final OlapQueryService INSTANCE = new OlapQueryService();

	/**
	 * Used to open, fetch and remove reports by query id. It stays null until
	 * setClientReportService runs.
	 */
	private ClientReportService clientReportService;
	/**
	 * Maps a report's panel id to its IParameterPanel for the parameter methods and for crossTab.
	 */
	private ParameterPanelService parameterPanelService;
	/**
	 * Records the timed steps of executeQuery and export under the query id.
	 */
	private TimeConsumingModule timeConsumingModule;

	private OlapQueryService() {
	}

	public static OlapQueryService getInstance() {
		return INSTANCE;
	}

	public void setClientReportService(ClientReportService clientReportService) {
		this.clientReportService = clientReportService;
	}

	public void setParameterPanelService(ParameterPanelService parameterPanelService) {
		this.parameterPanelService = parameterPanelService;
	}

	public void setTimeConsumingModule(TimeConsumingModule timeConsumingModule) {
		this.timeConsumingModule = timeConsumingModule;
	}

	public String createQuery(String clientId) {
		throw new UnsupportedOperationException("createQuery");
	}

	/**
	 * Opens the report with its parameters set to their defaults.
	 * 
	 * @return the query id, the client id of the report opened as a simple report
	 */
	public String openOlapReport(String olapReportId) {
		// With init true, every replaced parameter takes its default as its current value before
		// the query id is returned.
		return open(olapReportId, true);
	}

	public String openOlapReportWithLog(String olapReportId, boolean writeLog) {
		throw new UnsupportedOperationException("openOlapReportWithLog");
	}

	public String openOlapDataset(String datasetId) {
		throw new UnsupportedOperationException("openOlapDataset");
	}

	/**
	 * Opens the report with its parameters left without value.
	 */
	public String openOlapReportWithoutInit(String olapReportId) {
		// The parameters keep no current value. A caller sets each one through
		// setParamValueByParameterPanel or setParameterValueAsDefault before running the query.
		return open(olapReportId, false);
	}

	/**
	 * Opens the report as a simple report, then puts an OutputOlapParameter in place of each of its
	 * parameters.
	 */
	private String open(String reportId, boolean init) {
		// The report is opened without init, so its own parameters are not initialized before they
		// are replaced below. The query id is the clientId entry of the answer map.
		String queryId = (String) clientReportService.openQueryWithoutInit(reportId).get("clientId");
		// One panel is resolved for the whole loop, and every replacement parameter is added to
		// it.
		IParameterPanel panel = panel(queryId);
		// A single OlapQueryBO bound to the query id is shared by all of this report's output
		// parameters. The service itself does not keep it.
		OlapQueryBO query = new OlapQueryBO(queryId);
		// The loop runs over a copy of the panel's parameters, so addParameter below adds to the
		// panel without changing the collection being iterated.
		for (IParameter p : new ArrayList<IParameter>(panel.getParams().values())) {
			// Every parameter on the panel is cast to ReportParameter; any other type throws
			// ClassCastException.
			ReportParameter rp = (ReportParameter) p;
			OlapParameter definition = new OlapParameter();
			definition.setId(rp.getId());
			definition.setName(rp.getName());
			definition.setAlias(rp.getAlias());
			definition.setDesc(rp.getDesc());
			// Every converted parameter is typed "Member", whatever the report parameter's own
			// type is.
			definition.setType("Member");
			// ComponentType.valueOf throws IllegalArgumentException for a name that is not an enum
			// constant, and NullPointerException for null.
			definition.setComponentType(ComponentType.valueOf(rp.getComponentType()));
			// an expression the param lacks is an empty list: the parameter writes its types by name
			definition.setDefaultType(rp.getDefaultType() == null ? ParamExprType.CONSTLIST : rp.getDefaultType());
			definition.setDefaultValue(rp.getDefaultValue());
			// Same fallback as the default: a missing standby type becomes CONSTLIST, and the
			// standby value is copied as it is.
			definition.setStandbyType(rp.getStandByType() == null ? ParamExprType.CONSTLIST : rp.getStandByType());
			definition.setStandbyValue(rp.getStandByValue());
			// The output parameter carries the shared query object and the copied definition,
			// whose id is the report parameter's id. Later lookups by that id therefore work
			// through parameter.
			OutputOlapParameter param = new OutputOlapParameter(query, definition);
			panel.addParameter(param);
			if (init) {
				// Defaults are applied one parameter at a time, right after each parameter is
				// added, and in the order of the panel's values.
				panel.setParamCurrentValueFromDefaultValue(param);
			}
		}
		// Returning the client id as the query id lets every other method pass it straight to
		// clientReportService.get.
		return queryId;
	}

	public void setMdx(String queryId, String mdx) {
		throw new UnsupportedOperationException("setMdx");
	}

	public String getMdx(String queryId) {
		throw new UnsupportedOperationException("getMdx");
	}

	public long getTotalRows(String queryId) {
		throw new UnsupportedOperationException("getTotalRows");
	}

	/**
	 * The cross tab of the report's rows with the current parameter values.
	 */
	public IResult executeQuery(String queryId) {
		// The report is fetched before the step opens, so only building the cross tab is timed.
		ClientReport report = clientReportService.get(queryId);
		// try-with-resources closes the step whether crossTab returns or throws, so the step
		// always ends.
		try (RunningInfoItem step = timeConsumingModule.loadRunning(queryId).step("execute query")) {
			return crossTab(report);
		}
	}

	public IResult directToPage(String queryId, int pageIndex) {
		throw new UnsupportedOperationException("directToPage");
	}

	public void setPaging(String queryId, int paging) {
		throw new UnsupportedOperationException("setPaging");
	}

	public void setPageColumns(String queryId, int pageColumns) {
		throw new UnsupportedOperationException("setPageColumns");
	}

	public void setColumnPaging(String queryId, int columnPaging) {
		throw new UnsupportedOperationException("setColumnPaging");
	}

	public void setColumnStartIndex(String queryId, int columnStartIndex) {
		throw new UnsupportedOperationException("setColumnStartIndex");
	}

	public void setPageRows(String queryId, int pageRows) {
		throw new UnsupportedOperationException("setPageRows");
	}

	public int getPaging(String queryId) {
		throw new UnsupportedOperationException("getPaging");
	}

	public boolean isPaging(String queryId) {
		throw new UnsupportedOperationException("isPaging");
	}

	public int getPageRows(String queryId) {
		throw new UnsupportedOperationException("getPageRows");
	}

	public int getColumnPaging(String queryId) {
		throw new UnsupportedOperationException("getColumnPaging");
	}

	public boolean isColumnPaging(String queryId) {
		throw new UnsupportedOperationException("isColumnPaging");
	}

	public int getPageColumns(String queryId) {
		throw new UnsupportedOperationException("getPageColumns");
	}

	public boolean addSubtotalInfo(String queryId, SubtotalInfo si) {
		throw new UnsupportedOperationException("addSubtotalInfo");
	}

	public void delSubtotalInfoByName(String queryId, String name) {
		throw new UnsupportedOperationException("delSubtotalInfoByName");
	}

	public void delSubtotalInfoByHierarchyName(String queryId, String hierarchyName) {
		throw new UnsupportedOperationException("delSubtotalInfoByHierarchyName");
	}

	public void clearSubtotalInfos(String queryId) {
		throw new UnsupportedOperationException("clearSubtotalInfos");
	}

	public List<SubtotalInfo> getAllSubtotalInfos(String queryId) {
		throw new UnsupportedOperationException("getAllSubtotalInfos");
	}

	/**
	 * Closes the query: its report, parameter panel and running information leave the session.
	 */
	public void closeQuery(String queryId) {
		clientReportService.removeFromSession(queryId);
	}

	public void placeMembersOnAxis(String queryId, int axis, String hierarchyName, String memberPath, String[] members) {
		throw new UnsupportedOperationException("placeMembersOnAxis");
	}

	public void placeMembersOnDice(String queryId, String hierarchyName, String memberPath, String[] members) {
		throw new UnsupportedOperationException("placeMembersOnDice");
	}

	public IResult drillDown(String queryId, String member) {
		throw new UnsupportedOperationException("drillDown");
	}

	public IResult drillUp(String queryId, String member) {
		throw new UnsupportedOperationException("drillUp");
	}

	public IResult drillLevel(String queryId, String levelName, String member, boolean useExpandNode) {
		throw new UnsupportedOperationException("drillLevel");
	}

	public IResult expandMember(String queryId, String member) {
		throw new UnsupportedOperationException("expandMember");
	}

	public IResult collapseMember(String queryId, String member) {
		throw new UnsupportedOperationException("collapseMember");
	}

	public IResult collapseOrExpandMember(String queryId, String member) {
		throw new UnsupportedOperationException("collapseOrExpandMember");
	}

	public IResult expandPosition(String queryId, String[] location) {
		throw new UnsupportedOperationException("expandPosition");
	}

	public IResult collapsePosition(String queryId, String[] location) {
		throw new UnsupportedOperationException("collapsePosition");
	}

	public IResult sort(String queryId, boolean positive, int axis, int index, String[] location) {
		throw new UnsupportedOperationException("sort");
	}

	public IResult sortByHierarchy(String queryId, boolean positive, int axis, int index, String hierarchyName) {
		throw new UnsupportedOperationException("sortByHierarchy");
	}

	public OlapQueryDefine getCurrentQueryState(String queryId) {
		throw new UnsupportedOperationException("getCurrentQueryState");
	}

	public void removeMembersFromAxis(String queryId, int axis, String hierarchyName, String memberPath, String[] members) {
		throw new UnsupportedOperationException("removeMembersFromAxis");
	}

	public void removeMembersFromDice(String queryId, String[] members) {
		throw new UnsupportedOperationException("removeMembersFromDice");
	}

	public void saveOlapReport(String queryId, String name, OlapQuery olapReport) {
		throw new UnsupportedOperationException("saveOlapReport");
	}

	public void updateOlapReport(String queryId) {
		throw new UnsupportedOperationException("updateOlapReport");
	}

	public void resetMembersOnAxis(String queryId, int axis, List<HierarchyDefine> hierarchyNames) {
		throw new UnsupportedOperationException("resetMembersOnAxis");
	}

	public void moveMembers(String queryId, int axis, HierarchyDefine hierarchyName, int index, List<HierarchyDefine> hierarchyNames) {
		throw new UnsupportedOperationException("moveMembers");
	}

	public OlapQuery getOlapQueryById(String queryId, String id) {
		throw new UnsupportedOperationException("getOlapQueryById");
	}

	public void overwriteOlapReport(String queryId, String id, String name, String path) {
		throw new UnsupportedOperationException("overwriteOlapReport");
	}

	public void deleteOlapReport(String fullName) {
		throw new UnsupportedOperationException("deleteOlapReport");
	}

	public String createCustomMember(String queryId, String name, String expression, String displayFolder, String unInvolvedDimensions) {
		throw new UnsupportedOperationException("createCustomMember");
	}

	public void createNamedSet(String queryId, String name, String expression, String displayFolder) {
		throw new UnsupportedOperationException("createNamedSet");
	}

	public String createWarning(String queryId, WarningBO warningBO) {
		throw new UnsupportedOperationException("createWarning");
	}

	public void updateWarning(String queryId, WarningBO warning) {
		throw new UnsupportedOperationException("updateWarning");
	}

	public void removeWarning(String queryId, String warningName) {
		throw new UnsupportedOperationException("removeWarning");
	}

	public List<WarningBO> getWarnings(String queryId) {
		throw new UnsupportedOperationException("getWarnings");
	}

	public void setParameterValue(String queryId, String name, String value, String unInvolvedDims) {
		throw new UnsupportedOperationException("setParameterValue");
	}

	public void setParameterUseDefaultValue(String queryId, String name, boolean isDefault) {
		throw new UnsupportedOperationException("setParameterUseDefaultValue");
	}

	public String addCustomMember(String queryId, CustomMember customMember) {
		throw new UnsupportedOperationException("addCustomMember");
	}

	public List<CustomMember> getCustomMembers(String queryId) {
		throw new UnsupportedOperationException("getCustomMembers");
	}

	public void dropCustomMember(String queryId, String name) {
		throw new UnsupportedOperationException("dropCustomMember");
	}

	public void removeCustomMember(String queryId, String name) {
		throw new UnsupportedOperationException("removeCustomMember");
	}

	public void updateCustomMember(String queryId, CustomMember customMember) {
		throw new UnsupportedOperationException("updateCustomMember");
	}

	public CustomMember getCustomMember(String queryId, String customMemberId) {
		throw new UnsupportedOperationException("getCustomMember");
	}

	public NamedSet addNamedSet(String queryId, NamedSet namedSet) {
		throw new UnsupportedOperationException("addNamedSet");
	}

	public List<NamedSet> getNamedSets(String queryId) {
		throw new UnsupportedOperationException("getNamedSets");
	}

	public void removeNamedSet(String queryId, String namedSetId) {
		throw new UnsupportedOperationException("removeNamedSet");
	}

	public void dropNamedSet(String queryId, String namedSetId) {
		throw new UnsupportedOperationException("dropNamedSet");
	}

	public void updateNamedSet(String queryId, NamedSet namedSet) {
		throw new UnsupportedOperationException("updateNamedSet");
	}

	public NamedSet getNamedSet(String queryId, String namedSetId) {
		throw new UnsupportedOperationException("getNamedSet");
	}

	public List<IParameter> getOutputParamemters(String queryId) {
		throw new UnsupportedOperationException("getOutputParamemters");
	}

	public List<NodeData> getExprNodeSequence(String queryId, String expr) {
		throw new UnsupportedOperationException("getExprNodeSequence");
	}

	public void addFilter(String queryId, Filter filter) {
		throw new UnsupportedOperationException("addFilter");
	}

	public void updateFilter(String queryId, Filter filter) {
		throw new UnsupportedOperationException("updateFilter");
	}

	public Filter getFilter(String queryId, String filterId) {
		throw new UnsupportedOperationException("getFilter");
	}

	public List<Filter> getFilters(String queryId) {
		throw new UnsupportedOperationException("getFilters");
	}

	public boolean removeFilter(String queryId, String filterId) {
		throw new UnsupportedOperationException("removeFilter");
	}

	public List<Member> getMembersFromMdx(String queryId, String mdx) {
		throw new UnsupportedOperationException("getMembersFromMdx");
	}

	public String getAlias(String queryId) {
		throw new UnsupportedOperationException("getAlias");
	}

	public boolean isShowParent(String queryId) {
		throw new UnsupportedOperationException("isShowParent");
	}

	public void setShowParent(String queryId, boolean showParent) {
		throw new UnsupportedOperationException("setShowParent");
	}

	public String getHead(String queryId) {
		throw new UnsupportedOperationException("getHead");
	}

	public void setHead(String queryId, String head) {
		throw new UnsupportedOperationException("setHead");
	}

	public String getTail(String queryId) {
		throw new UnsupportedOperationException("getTail");
	}

	public void setTail(String queryId, String tail) {
		throw new UnsupportedOperationException("setTail");
	}

	public boolean isCompressRow(String queryId) {
		throw new UnsupportedOperationException("isCompressRow");
	}

	public boolean isCompressRowEx(String queryId) {
		throw new UnsupportedOperationException("isCompressRowEx");
	}

	public void setCompressRow(String queryId, boolean compressRow) {
		throw new UnsupportedOperationException("setCompressRow");
	}

	public void setCompressRowEx(String queryId, boolean compressRow) {
		throw new UnsupportedOperationException("setCompressRowEx");
	}

	public boolean isCompressColumn(String queryId) {
		throw new UnsupportedOperationException("isCompressColumn");
	}

	public void setCompressColumn(String queryId, boolean compressColumn) {
		throw new UnsupportedOperationException("setCompressColumn");
	}

	public List<CustomMember> getUsedCustomMembers(String queryId) {
		throw new UnsupportedOperationException("getUsedCustomMembers");
	}

	public void updateUsedCustomMember(String queryId, CustomMember udc) {
		throw new UnsupportedOperationException("updateUsedCustomMember");
	}

	public CustomMember getUsedCustomMemberById(String queryId, String id) {
		throw new UnsupportedOperationException("getUsedCustomMemberById");
	}

	public IParameterPanel getParameterPanel(String queryId) {
		throw new UnsupportedOperationException("getParameterPanel");
	}

	public void reloadWarnings(String queryId) {
		throw new UnsupportedOperationException("reloadWarnings");
	}

	public String getParamLayout(String queryId) {
		throw new UnsupportedOperationException("getParamLayout");
	}

	public void setParamLayout(String queryId, String paramLayout) {
		throw new UnsupportedOperationException("setParamLayout");
	}

	public void setOutputParamInfo(String queryId, String memberName, String paramName, String customMemberId) {
		throw new UnsupportedOperationException("setOutputParamInfo");
	}

	public void updateOutputParam(String queryId, OlapParameter outputParam) {
		throw new UnsupportedOperationException("updateOutputParam");
	}

	public void setAutoRefresh(String queryId, Boolean autoRefresh) {
		throw new UnsupportedOperationException("setAutoRefresh");
	}

	public boolean getAutoRefresh(String queryId) {
		throw new UnsupportedOperationException("getAutoRefresh");
	}

	public String replaceAllFunc(String queryId, String mdx) {
		throw new UnsupportedOperationException("replaceAllFunc");
	}

	public IResult goBackward(String queryId) {
		throw new UnsupportedOperationException("goBackward");
	}

	public IResult goForward(String queryId) {
		throw new UnsupportedOperationException("goForward");
	}

	public int getStepAllowCount(String queryId) {
		throw new UnsupportedOperationException("getStepAllowCount");
	}

	public int getCurrentStep(String queryId) {
		throw new UnsupportedOperationException("getCurrentStep");
	}

	public int getStepCount(String queryId) {
		throw new UnsupportedOperationException("getStepCount");
	}

	public String getFormatHead(String queryId) {
		throw new UnsupportedOperationException("getFormatHead");
	}

	public String getFormatTail(String queryId) {
		throw new UnsupportedOperationException("getFormatTail");
	}

	public boolean parseMDX(String queryId) {
		throw new UnsupportedOperationException("parseMDX");
	}

	public String parseMDXDefine(String queryId, String mdx) {
		throw new UnsupportedOperationException("parseMDXDefine");
	}

	public void setViewSetting(String queryId, String view) {
		throw new UnsupportedOperationException("setViewSetting");
	}

	public String getViewSetting(String queryId) {
		throw new UnsupportedOperationException("getViewSetting");
	}

	public IParameter getOutputParameterById(String queryId, String id) {
		throw new UnsupportedOperationException("getOutputParameterById");
	}

	public int getSortMode(String queryId) {
		throw new UnsupportedOperationException("getSortMode");
	}

	public boolean isSorting(String queryId) {
		throw new UnsupportedOperationException("isSorting");
	}

	public String[] getSortPosMembers(String queryId) {
		throw new UnsupportedOperationException("getSortPosMembers");
	}

	public void reloadGlobalNamedSet(String queryId) {
		throw new UnsupportedOperationException("reloadGlobalNamedSet");
	}

	public void reloadGlobalCustomMember(String queryId) {
		throw new UnsupportedOperationException("reloadGlobalCustomMember");
	}

	public void setFilterEnable(String queryId, String id, boolean enable) {
		throw new UnsupportedOperationException("setFilterEnable");
	}

	public int getStartIndex(String queryId) {
		throw new UnsupportedOperationException("getStartIndex");
	}

	public int getColumnStartIndex(String queryId) {
		throw new UnsupportedOperationException("getColumnStartIndex");
	}

	public void removeChart(String queryId, String id) {
		throw new UnsupportedOperationException("removeChart");
	}

	public boolean isOlapQueryDirty(String queryId) {
		throw new UnsupportedOperationException("isOlapQueryDirty");
	}

	public List<String> getErrorList(String queryId) {
		throw new UnsupportedOperationException("getErrorList");
	}

	public List<GridFilter> getGridFilters(String queryId) {
		throw new UnsupportedOperationException("getGridFilters");
	}

	public void addGridFilter(String queryId, String[] memberPath, GridFilter memberGridFilter) {
		throw new UnsupportedOperationException("addGridFilter");
	}

	public boolean isShowGridButton(String queryId) {
		throw new UnsupportedOperationException("isShowGridButton");
	}

	public void setShowGridButton(String queryId, boolean flag) {
		throw new UnsupportedOperationException("setShowGridButton");
	}

	public IParameter getGlobalOutputParameterById(String queryId, String id) {
		throw new UnsupportedOperationException("getGlobalOutputParameterById");
	}

	public GridFilter getGridFilterByMemberPath(String queryId, String[] memberPath) {
		throw new UnsupportedOperationException("getGridFilterByMemberPath");
	}

	public void setUpdatedOlapParam(String queryId, String paramName) {
		throw new UnsupportedOperationException("setUpdatedOlapParam");
	}

	public List<IParameter> loadOlapQueryParameter(String queryId) {
		throw new UnsupportedOperationException("loadOlapQueryParameter");
	}

	public void setParamValueByParameterPanel(String queryId, String id, String newValue, String displayValue) {
		// parameter checks the id first and throws META_PARAM_NOT_EXIST for an unknown one. The
		// value and display value are then set under the found parameter's id.
		panel(queryId).setParameterValue(parameter(queryId, id).getId(), newValue, displayValue);
	}

	public IMember getMemberByMapCode(String queryId, String mapCode) {
		throw new UnsupportedOperationException("getMemberByMapCode");
	}

	public void changeToParentMap(String queryId) {
		throw new UnsupportedOperationException("changeToParentMap");
	}

	public void changeToMap(String queryId, String mapCode) {
		throw new UnsupportedOperationException("changeToMap");
	}

	public boolean isAxis0UsedHierarchize(String queryId) {
		throw new UnsupportedOperationException("isAxis0UsedHierarchize");
	}

	public void setAxis0UsedHierarchize(String queryId, boolean b) {
		throw new UnsupportedOperationException("setAxis0UsedHierarchize");
	}

	public boolean isAxis1UsedHierarchize(String queryId) {
		throw new UnsupportedOperationException("isAxis1UsedHierarchize");
	}

	public void setAxis1UsedHierarchize(String queryId, boolean b) {
		throw new UnsupportedOperationException("setAxis1UsedHierarchize");
	}

	public boolean isAxis0UsedDistinct(String queryId) {
		throw new UnsupportedOperationException("isAxis0UsedDistinct");
	}

	public boolean isAxis1UsedDistinct(String queryId) {
		throw new UnsupportedOperationException("isAxis1UsedDistinct");
	}

	public void setAxis0UsedDistinct(String queryId, boolean axis0UsedDistinct) {
		throw new UnsupportedOperationException("setAxis0UsedDistinct");
	}

	public void setAxis1UsedDistinct(String queryId, boolean axis1UsedDistinct) {
		throw new UnsupportedOperationException("setAxis1UsedDistinct");
	}

	public List<MemberPropertySetting> getMemPropSettings(String queryId) {
		throw new UnsupportedOperationException("getMemPropSettings");
	}

	public void setMemPropSettings(String queryId, List<MemberPropertySetting> settings) {
		throw new UnsupportedOperationException("setMemPropSettings");
	}

	public void setGlobalCustomMemberAlias(String queryId, String globalCustomMemberId, String alias) {
		throw new UnsupportedOperationException("setGlobalCustomMemberAlias");
	}

	public Map<CustomMember, String> getModifiedGlobalCustomMemberAliasMap(String queryId) {
		throw new UnsupportedOperationException("getModifiedGlobalCustomMemberAliasMap");
	}

	public String getClientConfig(String queryId) {
		throw new UnsupportedOperationException("getClientConfig");
	}

	public void setClientConfig(String queryId, String clientConfig) {
		throw new UnsupportedOperationException("setClientConfig");
	}

	public String getChartAlign(String queryId) {
		throw new UnsupportedOperationException("getChartAlign");
	}

	public void setChartAlign(String queryId, String chartAlign) {
		throw new UnsupportedOperationException("setChartAlign");
	}

	public void setParameterValueAsDefault(String queryId, String paramId) {
		// This is the same default-to-current copy that open applies to each parameter when init
		// is true.
		panel(queryId).setParamCurrentValueFromDefaultValue(parameter(queryId, paramId));
	}

	public TableDefine getTableDefine(String queryId) {
		throw new UnsupportedOperationException("getTableDefine");
	}

	public void setTableDefine(String queryId, TableDefine tableDefine) {
		throw new UnsupportedOperationException("setTableDefine");
	}

	public void addExtendFunction(String queryId, String extendFunction) {
		throw new UnsupportedOperationException("addExtendFunction");
	}

	public void removeExtendFunctionByHierarchy(String queryId, String hierarchyName) {
		throw new UnsupportedOperationException("removeExtendFunctionByHierarchy");
	}

	public List<String> getAllExtendFunction(String queryId) {
		throw new UnsupportedOperationException("getAllExtendFunction");
	}

	public void setExtendFunction(String queryId, List<String> func) {
		throw new UnsupportedOperationException("setExtendFunction");
	}

	public boolean isAlignCenter(String queryId) {
		throw new UnsupportedOperationException("isAlignCenter");
	}

	public void setAlignCenter(String queryId, boolean align) {
		throw new UnsupportedOperationException("setAlignCenter");
	}

	public int getViewAutoRefresh(String queryId) {
		throw new UnsupportedOperationException("getViewAutoRefresh");
	}

	public void setViewAutoRefresh(String queryId, int time) {
		throw new UnsupportedOperationException("setViewAutoRefresh");
	}

	public String getWarningAlign(String queryId) {
		throw new UnsupportedOperationException("getWarningAlign");
	}

	public void setWarningAlign(String queryId, String type) {
		throw new UnsupportedOperationException("setWarningAlign");
	}

	public int getDiscoverAutoRefresh(String queryId) {
		throw new UnsupportedOperationException("getDiscoverAutoRefresh");
	}

	public void setDiscoverAutoRefresh(String queryId, int time) {
		throw new UnsupportedOperationException("setDiscoverAutoRefresh");
	}

	public boolean isFrozenColumnHeader(String queryId) {
		throw new UnsupportedOperationException("isFrozenColumnHeader");
	}

	public void setFrozenColumnHeader(String queryId, boolean isFrozenColumnHeader) {
		throw new UnsupportedOperationException("setFrozenColumnHeader");
	}

	public boolean isFrozenRowHeader(String queryId) {
		throw new UnsupportedOperationException("isFrozenRowHeader");
	}

	public void setFrozenRowHeader(String queryId, boolean isFrozenRowHeader) {
		throw new UnsupportedOperationException("setFrozenRowHeader");
	}

	public void addHiddenSetting(String queryId, HiddenSetting setting) {
		throw new UnsupportedOperationException("addHiddenSetting");
	}

	public void clearHiddenSettings(String queryId) {
		throw new UnsupportedOperationException("clearHiddenSettings");
	}

	public void clearRowHiddenSettings(String queryId) {
		throw new UnsupportedOperationException("clearRowHiddenSettings");
	}

	public void clearColumnHiddenSettings(String queryId) {
		throw new UnsupportedOperationException("clearColumnHiddenSettings");
	}

	public String getMemberCaption(String queryId, String memberPath) {
		throw new UnsupportedOperationException("getMemberCaption");
	}

	public void updateGlobalCustomMember(String queryId, String name) {
		throw new UnsupportedOperationException("updateGlobalCustomMember");
	}

	public void updateGlobalNamedSet(String queryId, String name) {
		throw new UnsupportedOperationException("updateGlobalNamedSet");
	}

	public List<Member> getChildren(String queryId, String hierarchyName, String axis, int pageIndex, int pageSize) {
		throw new UnsupportedOperationException("getChildren");
	}

	public List<Member> getHierarchyRootMembers(String queryId, String parentLevel, String hierarchyName, int pageIndex, int pageSize) {
		throw new UnsupportedOperationException("getHierarchyRootMembers");
	}

	public List<Member> getLevelMembers(String queryId, String hierarchyName, String axis, int pageIndex, int pageSize) {
		throw new UnsupportedOperationException("getLevelMembers");
	}

	public void exchangeExpressions(String queryId) {
		throw new UnsupportedOperationException("exchangeExpressions");
	}

	public void replaceExpressions(String queryId, String expression, String strToReplace, String[] replaceBy) {
		throw new UnsupportedOperationException("replaceExpressions");
	}

	public void clearAllHiddenSettings(String queryId) {
		throw new UnsupportedOperationException("clearAllHiddenSettings");
	}

	public IParameter getParameterByParameterPanel(String queryId, String paramId) {
		// This throws instead of returning null when the id is not on the query's panel.
		return parameter(queryId, paramId);
	}

	public String getParameterDisplayValue(String queryId, String paramId) {
		// This is the display text of the parameter's current value, not of its default.
		return parameter(queryId, paramId).getDisplayValue();
	}

	/**
	 * @return [value, display value] of the parameter's default (empty without one)
	 */
	public List<String> getParameterDefaultValue(String queryId, String paramId) {
		// The panel computes the default by the checked parameter's id.
		return panel(queryId).getParamDefaultValue(parameter(queryId, paramId).getId());
	}

	/**
	 * The parameters in the order of the report's definition.
	 */
	public List<IParameter> getParameters(String queryId) {
		List<IParameter> params = new ArrayList<IParameter>();
		// The order follows the report definition's parameter elements, read by their id
		// attribute, not the panel's map order. For definitions p1 and p2 the list is [panel's p1,
		// panel's p2], and an id missing from the panel throws META_PARAM_NOT_EXIST.
		for (Element e : clientReportService.get(queryId).getReport().getParameters()) {
			params.add(parameter(queryId, e.getAttribute("id")));
		}
		return params;
	}

	/**
	 * @return [value, display value] of each standby value
	 */
	public ArrayList<ArrayList<String>> getParamStandbyValue(String queryId, String paramId) {
		// Each inner list is one standby entry, computed by the panel for the checked parameter's
		// id.
		return panel(queryId).getParamStandbyValue(parameter(queryId, paramId).getId());
	}

	public Object[] createChart(String queryId, String name, String option, String layoutName) {
		throw new UnsupportedOperationException("createChart");
	}

	public String updateChart(String queryId, String chartId, String name, String option, String layoutName) {
		throw new UnsupportedOperationException("updateChart");
	}

	public List<IChartBO> getCharts(String queryId) {
		throw new UnsupportedOperationException("getCharts");
	}

	public List<String> getAllChartOptions(String queryId) {
		throw new UnsupportedOperationException("getAllChartOptions");
	}

	public String getOpenMode(String queryId) {
		throw new UnsupportedOperationException("getOpenMode");
	}

	public void setOpenMode(String queryId, String openMode) {
		throw new UnsupportedOperationException("setOpenMode");
	}

	public void setParameterableMdx(String queryId, String parameterableMdx) {
		throw new UnsupportedOperationException("setParameterableMdx");
	}

	public void setAdaptWidth(String queryId, boolean adaptWidth) {
		throw new UnsupportedOperationException("setAdaptWidth");
	}

	public boolean isAdaptWidth(String queryId) {
		throw new UnsupportedOperationException("isAdaptWidth");
	}

	public void setUseAggregate(String queryId, boolean useAggregate) {
		throw new UnsupportedOperationException("setUseAggregate");
	}

	public boolean isUseAggregate(String queryId) {
		throw new UnsupportedOperationException("isUseAggregate");
	}

	public String[] createDataset(String queryId) {
		throw new UnsupportedOperationException("createDataset");
	}

	public void saveOlapDataset(String queryId, String name, String id, OlapDataset dataset, OlapQuery olapQuery, String openMode, List<OlapParameter> parameters, String displayFolder) {
		throw new UnsupportedOperationException("saveOlapDataset");
	}

	public String updateOlapDataset(String queryId, String id, String sql, List<OlapParameter> parameters) {
		throw new UnsupportedOperationException("updateOlapDataset");
	}

	public OlapDataset getOlapDatasetById(String queryId, String id) {
		throw new UnsupportedOperationException("getOlapDatasetById");
	}

	public String[] createDatasetByReport(String queryId, String id) {
		throw new UnsupportedOperationException("createDatasetByReport");
	}

	public void setUseMDXQuery(String queryId, boolean useMdxQuery) {
		throw new UnsupportedOperationException("setUseMDXQuery");
	}

	public boolean isUseMDXQuery(String queryId) {
		throw new UnsupportedOperationException("isUseMDXQuery");
	}

	public void setUseCache(String queryId, String useCache) {
		throw new UnsupportedOperationException("setUseCache");
	}

	public String getUseCache(String queryId) {
		throw new UnsupportedOperationException("getUseCache");
	}

	public IOlapQueryBO getOlapQueryBO(String queryId) {
		throw new UnsupportedOperationException("getOlapQueryBO");
	}

	public OlapParameter getOlapParameter(String queryId) {
		throw new UnsupportedOperationException("getOlapParameter");
	}

	public void newFormatter() {
		throw new UnsupportedOperationException("newFormatter");
	}

	public void clearFormatter() {
		throw new UnsupportedOperationException("clearFormatter");
	}

	public IExportHelper getExportHelper(ExportType type) {
		throw new UnsupportedOperationException("getExportHelper");
	}

	public IOlapReportMHTExporter getOlapReportMHTExporter() {
		throw new UnsupportedOperationException("getOlapReportMHTExporter");
	}

	public void addOperationLog(OperationType operationType, String detail, List<OperationLogDetail> operationLogDetail) {
		throw new UnsupportedOperationException("addOperationLog");
	}

	/**
	 * Writes the cross tab in the format, as an asynchronous run beside the query's: the row
	 * members' captions, then one column per column position (see CrossTab.tableFields).
	 * 
	 * @return the format
	 */
	public ReportExporter export(String queryId, String type, String delimiter, String resourceBasePath, String valueType,
			OutputStream out) throws IOException {
		// Resolved once, then used for the run id, the cross tab and the export name.
		ClientReport report = clientReportService.get(queryId);
		// The exporter is picked from the type before the query runs, so the object returned at
		// the end is the one that wrote to out.
		ReportExporter exporter = ReportExporter.forType(type);
		// A separate asynchronous run is keyed by the report id under the query's running info, so
		// export steps are not mixed with executeQuery's steps.
		RunningInfo export = timeConsumingModule.loadRunning(queryId).async(report.getReportId());
		CrossTab crossTab;
		// Building the cross tab and writing it are timed as two steps, and each step closes even
		// when its body throws.
		try (RunningInfoItem step = export.step("export query")) {
			crossTab = crossTab(report);
		}
		try (RunningInfoItem step = export.step("export " + type)) {
			// The report name, the cross tab's fields and rows, and the three format options pass
			// to the writer unchanged. The options may be null when a request leaves them out.
			exporter.write(report.getName(), crossTab.tableFields(), crossTab.tableRows(), delimiter, resourceBasePath, valueType, out);
		}
		return exporter;
	}

	private CrossTab crossTab(ClientReport report) {
		// The fields come from the report definition. The rows are read with the parameter values
		// currently on the report's panel, using start 0 and -1 as the range arguments.
		return new CrossTab(report.getReport().getFields(), report.rows(parameterPanelService.getParameterPanel(report.getPanelId()), 0, -1));
	}

	private IParameterPanel panel(String queryId) {
		// The panel is looked up on every call through the report's panel id.
		return parameterPanelService.getParameterPanel(clientReportService.get(queryId).getPanelId());
	}

	/**
	 * @throws QuararixException META_PARAM_NOT_EXIST when the query has no parameter of that id
	 */
	private IParameter parameter(String queryId, String paramId) {
		IParameter param = panel(queryId).getParameter(paramId);
		// A null from the panel becomes META_PARAM_NOT_EXIST with the requested id, so callers
		// never get a null parameter.
		if (param == null) {
			throw new QuararixException(OlapErrorCode.META_PARAM_NOT_EXIST).setDetail(paramId);
		}
		return param;
	}
}
