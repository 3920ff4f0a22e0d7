/*
 * Declares the server operations behind an interactive MDX analysis client: injecting
 * collaborating services, creating or opening a query, reshaping axes, drilling, paging and
 * sorting. It also covers per-client parameters, filters, warnings, custom members, named sets,
 * charts and display settings. Many methods take only a client id string and no state object, so
 * an implementation keeps per-client state and finds it by that id. Drill, expand, collapse,
 * paging, sort, history and hidden-setting calls return an OlapTableBean, while axis and dice
 * edits return an OlapQueryDefine. Create, open and refresh-define calls return an OlapQueryBean,
 * and dataset create and open calls return an OlapDatasetBean.
 */
package quararix.olap.client;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.ServletException;

import quararix.catalogtree.ICatalogElement;
import quararix.catalogtree.ICatalogTreeModule;
import quararix.export.ExportStatus;
import quararix.olap.IOlapMetadataService;
import quararix.olap.IOlapQueryService;
import quararix.olap.expression.NodeData;
import quararix.olap.meta.CustomMember;
import quararix.olap.meta.Filter;
import quararix.olap.meta.GridFilter;
import quararix.olap.meta.HiddenSetting;
import quararix.olap.meta.Member;
import quararix.olap.meta.MemberPropertySetting;
import quararix.olap.meta.NamedSet;
import quararix.olap.meta.OlapParameter;
import quararix.olap.meta.TableDefine;
import quararix.olap.meta.WarningBO;
import quararix.olap.query.IMember;
import quararix.olap.query.querydefine.HierarchyDefine;
import quararix.olap.query.querydefine.OlapQueryDefine;
import quararix.olap.query.querydefine.SubtotalInfo;
import quararix.param.IParameter;
import quararix.param.IParameterPanelService;
import quararix.state.IStateModule;

/**
 * MDX报表客户端接口
 */
public interface IOlapQueryClientService {
    void activate();
    
    /**
     * The five collaborator properties below are plain getter and setter pairs, so the parameter
     * panel, state, query, catalog tree and metadata services can be supplied from outside.
     */
    IParameterPanelService getParameterPanelService();
    void setParameterPanelService(IParameterPanelService parameterPanelService);

    IStateModule getStateModule();
    void setStateModule(IStateModule stateModule);
    
    IOlapQueryService getOlapQueryService();
    void setOlapQueryService(IOlapQueryService olapQueryService);
    
    ICatalogTreeModule getCatalogTreeService();
    void setCatalogTreeService(ICatalogTreeModule catalogTreeService);

	IOlapMetadataService getOlapMetadataService();
	void setOlapMetadataService(IOlapMetadataService olapMetadataService);

    /**
     * Starts from a cube id alone and returns an OlapQueryBean, whose clientId and cubeId
     * properties are the kind of ids the methods below take.
     */
    OlapQueryBean create(String cubeId);

    void setBean(OlapQueryBean bean, String msg);

    List<Member> getMembersFromMdx(String clientId, String mdx);

    /**
     * Creation needs a client id and a name besides the parameter object, while update and open
     * work from the object or its id alone.
     */
    OlapParameter createOlapParameter(String clientId, String name, OlapParameter bo);
    
    OlapParameter updateOlapParameter(OlapParameter bo);

    OlapParameter openOlapParameter(String id);

    OlapTableBean applyParameterableMdx(String clientId, String mdx);

    OlapTableBean applyMdx(String clientId, String mdx);

    OlapTableBean drillDown(String clientId, String mdxText);

    /**
     * Unlike the text-based drill calls, drillLevel addresses a member by dimension and path and
     * picks the direction with one flag.
     */
    OlapTableBean drillLevel(String clientId, String memberDimension, String memberPath, boolean isDrillDown);
    
    OlapTableBean drillUp(String clientId, String mdxText);

    OlapTableBean expandMember(String clientId, String mdxText);

    OlapTableBean collapseMember(String clientId, String mdxText);

    OlapTableBean collapseOrExpandMember(String clientId, String mdxText);
    
    /**
     * The two position calls take string arrays rather than one MDX text; expandPosition names its
     * array params and collapsePosition names it mdxText.
     */
    OlapTableBean expandPosition(String clientId, String[] params);

    OlapTableBean collapsePosition(String clientId, String[] mdxText);

    OlapTableBean refreshData(String clientId);
    
    /**
     * The InPage variants take an extra setting string beside the client id, and directToPage
     * starts at a caller-given index.
     */
    OlapTableBean refreshDataInPage(String clientId, String setting);
    
    OlapTableBean directToPageInPage(String clientId, int startIndex, String setting);
    
    OlapTableBean directToPage(String clientId, int startIndex);
    
    /**
     * There are three ways to store an OlapQueryClientSetting for a client; setClientSettings adds
     * a settingType string.
     */
    void setClientSetting(String clientId, OlapQueryClientSetting setting);
    
    void setClientSettings(String clientId,OlapQueryClientSetting setting, String settingType);
    
    void setQuerySetting(String clientId, OlapQueryClientSetting setting);
    
    OlapQueryClientSetting getClientSetting(String clientId);
    
    /**
     * The subtotal calls are keyed by the qy string, not a clientId. addCalculateMembers returns a
     * boolean, and entries can be removed by name or hierarchy name, or all cleared.
     */
    boolean addCalculateMembers(String qy,SubtotalInfo st);
    
    void delCalculateMembersByName(String qy,String name);
    
    void delCalculateMembersByHierarchyName(String qy,String name);
    
    void clearSubtotalInfos(String qy);

    List<SubtotalInfo> getAllSubtotalInfos(String qy);
    
    List<String> getPagingParam(String clientId);
    
    /**
     * Axes are passed as an int; the sort javadoc below gives 0 for rows and 1 for columns.
     */
    OlapQueryDefine changeMembersOrder(String clientId, int axis , String oldDimension , String oldHierarchy , String[] newPath);

    OlapQueryDefine resetMembersOnAxis(String clientId, int axis, List<HierarchyDefine> hierarchies);
    OlapQueryDefine moveMembers(String clientId, int axis, HierarchyDefine hierarchy, int axisCount, List<HierarchyDefine> hierarchies);

    // 将层次结构下的多个成员放置到行列维度上(参数为层次结构的路径)
    OlapQueryDefine placeMembersOnAxis(String clientId, int axis, String memberDimension, String memberPath, String[] siblingPaths);
    // 将层次结构下的多个成员从行列维度上移除(参数为层次结构的路径)
    OlapQueryDefine removeMembersFromAxis(String clientId, int axis, String memberDimension, String memberPath, String[] siblingPaths);
    
    /**
     * Dice placement mirrors the axis pair above but takes no axis number, and removal takes only
     * member paths.
     */
    OlapQueryDefine placeMembersOnDice(String clientId, String memberDimension, String memberPath, String[] siblingPaths);
    
    OlapQueryDefine removeMembersFromDice(String clientId, String[] memberPaths);
    
    OlapQueryDefine getCurrentQueryState(String clientId);
    
    /**
     * Opening needs only a report id. Saving returns a String and takes a name, owner, alias and
     * encoding, overwriting targets an existing report id, and updating needs only the client id.
     */
    OlapQueryBean openOlapReport(String reportId);

    OlapQueryBean openOlapReportInPage(String reportId, String setting);

    String saveOlapReport(String clientId, String name, String owner, String alias, String encoding);

    void overwriteOlapReport(String clientId, String reportId, String alias);

    void updateOlapReport(String clientId);
    
    List<? extends ICatalogElement> getMeasureHierarchies(String cubeId);
    
    List<? extends ICatalogElement> getMeasureHierarchiesByCubeId(String cubeId);
    
    /**
     * Measure lookups are by cube id, and this one pages with startIndex and count.
     */
    List<Member> getMeasureMembers(String cubeId,int startIndex,int count);
    
    List<ICatalogElement> getResourcTreeElements(String id);
    
    
    
    void close(String clientId);
    
    /**
     * Warnings are removed by their sourceExpress string, while create and update take the whole
     * WarningBO.
     */
    public void createWarning(String clientId,WarningBO bo);
    public void updateWarning(String clientId,WarningBO bo);
    public void removeWarning(String clientId,String sourceExpress);
    public List<WarningBO> getWarnings(String clientId);
    
    /**
     * Takes no client id, so it forms its script text from the WarningBO alone.
     */
    String toAdvancedScript(WarningBO bo);
    
    /**
     * Custom members and named sets follow one pattern: add returns a String, lookup and removal
     * go by name, and update takes the whole object.
     */
    String addCustomMember(String clientId,CustomMember bo);
    List<CustomMember> getCustomMembers(String clientId);
    void removeCustomMember(String clientId,String name);
    void updateCustomMember(String clientId,CustomMember bo);
    CustomMember getCustomMember(String clientId,String name);
    
    String addNamedSet(String clientId,NamedSet bo);
    List<NamedSet> getNamedSets(String clientId);
    void removeNamedSet(String clientId,String name);
    void updateNamedSet(String clientId,NamedSet bo);
    NamedSet getNamedSet(String clientId,String name);
    
    /**
     * Output parameters are read per client or from the global set by parameter id.
     * getOutputParamemtersAndLayout returns them with a layout as an untyped Object array.
     */
    IParameter getOutputParameterById(String clientId,String parameterId);
    IParameter getGlobalOutputParameterById(String clientId,String parameterId);
    List<IParameter> getOutputParamemters(String clientId);
    Object[] getOutputParamemtersAndLayout(String clientId);
    
    /**
     * The value is passed as a string, with singleQuote as a separate string argument.
     */
    void setParameterValue(String clientId, String parameterId, String value, String singleQuote);
    
    void setParameterUseDefaultValue(String clientId, String parameterId, boolean use);
    
    List<NodeData> getExprNodeSequence(String clientId,String expression);
    
    /**
     * Filters are found and removed by their desc string, and removeFilter returns a boolean.
     */
    void addFilter(String clientId,Filter filter);
    Filter getFilter(String clientId,String desc);
    List<Filter> getFilters(String clientId);
    boolean removeFilter(String clientId,String desc);
    void updateFilter(String clientId,Filter f);
    
    /**
     * 根据索引进行排序
     * @param clientId 客户端ID
     * @param asc true升序/false降序
     * @param axis 行0/列1
     * @param level 根级为0
     * @param calculatedMemberUniqueNames
     * @return
     */
    OlapTableBean sort(String clientId, boolean asc, int axis, int level,String[] calculatedMemberUniqueNames);
    
    /**
     * 根据层次结构进行排序
     * @param clientId
     * @param asc
     * @param axis
     * @param level
     * @param hierarchy
     * @return
     */
    OlapTableBean sortByHierarchy(String clientId, boolean asc, int axis, int level,String hierarchy); 
    
    /**
     * Writes to the given stream and declares ServletException and IOException.
     */
    void includeJSP(String clientId, OutputStream out)   throws ServletException, IOException ;

    List<CustomMember> getUsedCustomMembers(String clientId);

    void updateUsedCustomMember(String clientId, CustomMember customMember);

    /**
     * Despite the ById name, this takes a name string as its key.
     */
    CustomMember getUsedCustomMemberById(String clientId, String name);

    void reloadWarnings(String clientId);

    String getParamLayout(String clientId);

    void setParamLayout(String clientId, String paramLayout);

    String getMdx(String clientId);

    /**
     * 设置控件值并更新系统参布局
     * @param clientId
     * @param paramName
     * @param paramValue
     * @param iParameterType 控件类型
     * @param layout
     * @param extraInfo
     */
    public void setOutputParamInfos(String clientId, String paramName, String paramValue, String iParameterType, String layout, String extraInfo);

    /**
     * 前台在创建控件时调用此函数向server设置initialValue
     * @param clientId
     * @param paramName
     * @param paramValue
     * @param layout
     */
    public void setOutputParamInfo(String clientId, String paramName, String paramValue, String layout);

    void updateOutputParam(String clientId, OlapParameter outParam);

    /**
     * autoRefresh is a boxed Boolean here, so null can be passed, whereas OlapQueryBean stores a
     * primitive boolean.
     */
    void setAutoRefresh(String clientId, Boolean autoRefresh);

    String replaceAllFunc(String clientId, String mdx);

    // 后退
    OlapTableBean goBackward(String clientId);
    // 前进
    OlapTableBean goForward(String clientId);

    /**
     * These let a caller check before goForward or goBackward; OlapQueryBean carries matching
     * canGoForward and canGoBackward fields.
     */
    boolean canGoForward(String clientId);
    boolean canGoBackward(String clientId);

    /**
     * parseMDX returns only a boolean, while parseMDXDefine also takes a data source id and
     * returns a String.
     */
    boolean parseMDX(String mdx);

    String parseMDXDefine(String mdx, String dataSourceId);
    
    void setViewSetting(String clientId, String viewSetting);

    String getViewSetting(String clientId);

    /**
     * 设置每页显示行数
     * @param clientId 客户端Id
     * @param pageRows 每页显示行数
     */
    void setPageRows(String clientId, int pageRows);

    /**
     * The getters from here to getFrozenColumnHeader take no client id and return strings; the
     * axis getter javadoc below says such strings hold true or false.
     */
    String getOlapAutoRefresh();

    String getOlapParamDefault();

    String getOlapPaging();

    /**
     * 获取默认分页行数
     * @return 默认分页行数
     */
    String getOlapPagingRows();

    String getOlapColumnPaging();

    String getOlapCompressRowEx();

    /**
     * 获取默认分页列数
     * @return 默认分页列数
     */
    String getOlapPagingColumns();

    String getOlapCompressRow();

    String getOlapCompressColumn();

    String getOlapShowParent();

    String getShowGridButton();

    String getFrozenRowHeader();

    String getFrozenColumnHeader();

    void reloadGlobalNamedSet(String clientId);

    void reloadGlobalCustomMember(String clientId);

    /**
     * Takes customId rather than clientId, plus a filter name and an enabled flag.
     */
    void setFilterEnable(String customId, String name, boolean enable);

    void removeChart(String clientId,String id);

    // 根据位图code返回成员
    IMember getMemberByMapCode(String clientId, String code);

    /**
     * The map navigation calls use the same code strings as getMemberByMapCode.
     */
    void changeToParentMap(String clientId);

    void changeToMap(String clientId, String code);
    
    boolean isOlapQueryDirty(String clientId);
    
    List<String> getErrorList(String clientId);

    List<GridFilter> getGridFilter(String clientId);

    /**
     * Grid filters are addressed by an array of member unique paths.
     */
    void addGridFilter(String clientId, String[] memberUniquePaths, GridFilter gridFilter);

    GridFilter getGridFilterByMemberPath(String clientId, String[] memberUniquePaths);

    OlapQueryBean refreshDefine(String clientId);

    OlapQueryBean refreshDefines(String clientId, String setting);

    OlapQueryBean returnDefine(String clientId);

    /***
     * 加载跳转页面的参数
     * @param setting
     * @return
     */
    List<IParameter> loadOlapQueryParameter(String setting);

    /**
     * 获取行轴是否使用hierarchize函数
     * @return true:是，false:否
     */
    String getAxis0UsedHierarchize();

    /**
     * 获取列轴是否使用hierarchize函数
     * @return true:是，false:否
     */
    String getAxis1UsedHierarchize();

    /**
     * 获取行轴是否使用distinct函数
     * @return true:是，false:否
     */
    String getAxis0UsedDistinct();

    /**
     * 获取列轴是否使用distinct函数
     * @return true:是，false:否
     */
    String getAxis1UsedDistinct();

    /**
     * Per-client forms follow further down: isAlignCenter, isShowGridButton and the axis flags
     * return boolean, and getViewAutoRefresh and getDiscoverAutoRefresh are overloaded with a
     * client id to return int.
     */
    String getAlignCenter();

    String getViewAutoRefresh();

    String getDiscoverAutoRefresh();

    List<MemberPropertySetting> getMemPropSettings(String clientId);
    
    void setMemPropSettings(String clientId, List<MemberPropertySetting> memPropSettings);

    /**
     * Keyed by uid, while getGlobalCustomMembersAlias returns a list of string lists per client.
     */
    void setGlobalCustomMemberAlias(String uid, String memberName, String memberAliasName);
    List<List<String>> getGlobalCustomMembersAlias(String clientId);

    String getClientConfig(String clientId);

    void setClientConfig(String clientId, String currentConfig);

    String getChartAlign(String clientId);

    /**
     * Argument order differs from the other setters, with align first and clientId second, so
     * callers must not swap them.
     */
    void setChartAlign(String align, String clientId);

    void addExtendFunction(String clientId, String extendFunction);

    void removeExtendFunctionByHierarchy(String clientId, String hierarchy);

    List<String> getAllExtendFunction(String clientId);

    void setExtendFunction(String clientId, List<String> extendFunctions);

    boolean isAlignCenter(String clientId);
    
    void setAlignCenter(String clientId, boolean isAlignCenter);

    /**
     * Overloads the no-argument getViewAutoRefresh: this one is per client and returns an int, the
     * other returns a String.
     */
    int getViewAutoRefresh(String clientId);

    void setViewAutoRefresh(String clientId, int time);

    int getDiscoverAutoRefresh(String clientId);

    void setDiscoverAutoRefresh(String clientId, int time);

    String getWarningAlign(String clientId);
    
    void setWarningAlign(String clientId, String align);

    String getConfigWarningAlign();
    
    /**
     * Export status and interruption take no client id.
     */
    ExportStatus getExportStatus();
    
    void interruptExport();
    
    /**
     * Each hidden-setting call here returns the table, while clearAllHiddenSettings further down
     * returns nothing.
     */
    OlapTableBean addHiddenSetting(String clientId, HiddenSetting hiddenSetting);
    OlapTableBean clearHiddenSettings(String clientId);
    OlapTableBean clearRowHiddenSettings(String clientId);
    OlapTableBean clearColumnHiddenSettings(String clientId);

    String getMemberCaption(String clientId, String memberPath);

    /**
     * These two are keyed by data source and cube id, not by client.
     */
    void updateGlobalCustomMember(String dataSourceId, String cubeId);
    
    void updateGlobalNamedSet(String dataSourceId, String cubeId);

    /**
     * The three member listings share the arguments clientId, dimension, path, startIndex and
     * pageRows for paging.
     */
    List<Member> getChildren(String clientId, String memberDimension, String memberPath, int startIndex, int pageRows);

    List<Member> getHierarchyRootMembers(String clientId, String memberDimension, String memberPath, int startIndex, int pageRows);

    List<Member> getLevelMembers(String clientId, String memberDimension, String memberPath, int startIndex, int pageRows);

    void exchangeExpressions(String clientId);

    void replaceExpressions(String clientId,String newExpression, String oldExpression, String[] hierarchies);

    boolean isShowGridButton(String clientId);

    void setShowGridButton(String clientId, boolean isShowGridButton);
    
    void clearAllHiddenSettings(String clientId);

    // 获取行轴是否有层次排序成员
    boolean isAxis0UsedHierarchize(String clientId);
    // 设置行轴是否有层次排序成员
    void setAxis0UsedHierarchize(String clientId, boolean isAxis0UsedHierarchize);
    // 获取列轴是否有层次排序成员
    boolean isAxis1UsedHierarchize(String clientId);
    // 设置列轴是否有层次排序成员
    void setAxis1UsedHierarchize(String clientId, boolean isAxis1UsedHierarchize);
    
    TableDefine getTableDefine();

    /**
     * createChart returns an untyped Object array, while updateChart returns a String and also
     * takes an analysis type.
     */
    Object [] createChart(String clientId, String chartId, String chartTitle, String chartType);

    String updateChart(String clientId, String chartId, String chartTitle, String chartType, String analysisType);
    
    String getOpenModeFromQuery(String queryId);

    String getOpenModeFromDataset(String datasetId);

    List<NamedSet> getNamedSetsWithHierarchy(String clientId, String hierarchyUniquePath);

    void applyDefaultFontSettingsToAllReports();

    /**
     * createDataset starts from an existing client id, createDatasetByReport from a report id, and
     * openOlapDataset from a dataset id.
     */
    OlapDatasetBean createDataset(String clientId);
    
    OlapDatasetBean createDatasetByReport(String reportId);

    OlapDatasetBean openOlapDataset(String datasetId);

    /**
     * Saving needs a cube id, layout and output parameters and returns a String; updating needs
     * the dataset id instead of name, owner and cube.
     */
    String saveOlapDataset(String clientId, String name, String owner, String alias, String layout, String cubeId, String encoding, List<OlapParameter> outputParameters);

    String updateOlapDataset(String clientId, String datasetId, String layout, List<OlapParameter> outputParameters);

}
