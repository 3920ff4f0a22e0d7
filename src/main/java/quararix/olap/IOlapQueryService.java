/*
 * Declares the remote service contract for interactive multidimensional queries. A caller first
 * gets a String from createQuery or one of the open methods, then passes a queryId as the first
 * argument to most other methods. Those methods edit axes, members, filters, parameters, charts,
 * paging and display flags, and executeQuery, directToPage, drill, expand, collapse, sort and step
 * calls return IResult snapshots. Because the setters return void and take only the handle plus
 * values, an implementation has to keep state per queryId between calls. Report deletion,
 * formatter handling, export helpers and operation logging take no queryId.
 */
package quararix.olap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import quararix.chart.IChartBO;
import quararix.framework.RemoteInterface;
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
import quararix.olap.meta.TableDefine;
import quararix.olap.meta.WarningBO;
import quararix.olap.query.IMember;
import quararix.olap.query.IOlapQueryBO;
import quararix.olap.query.IResult;
import quararix.olap.query.querydefine.HierarchyDefine;
import quararix.olap.query.querydefine.OlapQueryDefine;
import quararix.olap.query.querydefine.SubtotalInfo;
import quararix.param.IParameter;
import quararix.param.IParameterPanel;
import quararix.repository.OperationLogDetail;
import quararix.util.ExportType;

/**
 * None of the methods declare checked exceptions, so an implementation can only report failure to
 * callers through unchecked exceptions or through return values such as the boolean from
 * removeFilter.
 */
@RemoteInterface
public interface IOlapQueryService {
	/**
	 * 创建多维查询
	 * 
	 * @param clientId
	 *            客户端ID
	 * @return 多维查询ID
	 */
	public String createQuery(String clientId);

	/**
	 * 打开多维报表
	 * 
	 * @param olapReportId
	 *            多维报表ID
	 * @return 多维查询ID
	 */
	public String openOlapReport(String olapReportId);
	
	/**
	 * Takes the same report id as openOlapReport plus a writeLog flag, and also returns a String;
	 * the single-argument form gives the caller no control over logging.
	 */
	public String openOlapReportWithLog(String olapReportId, boolean writeLog);
	
	/**
	 * Opens from a dataset id instead of a report id and returns a single String, while
	 * createDataset and createDatasetByReport further down return String arrays.
	 */
	public String openOlapDataset(String datasetId);
	/**
	 * 打开多位报表，不执行初始化，不设置参数
	 * 
	 * @param olapReportId
	 *            多维报表ID
	 * @return 多维查询ID
	 */
	public String openOlapReportWithoutInit(String olapReportId);
	
	/**
	 * 使用MDX创建查询
	 * 
	 * @param queryId
	 * @param mdx
	 */
	public void setMdx(String queryId, String mdx);

	/**
	 * 获取多维查询的MDX
	 * 
	 * @param queryId
	 * @return mdx
	 */
	public String getMdx(String queryId);

	/**
	 * 获取查询的数据行数
	 * 
	 * @param queryId
	 * @return 数据行数
	 */
	public long getTotalRows(String queryId);

	/**
	 * 执行查询
	 * 
	 * @param queryId
	 * @return
	 */
	public IResult executeQuery(String queryId);

	/**
	 * 跳转到指定的页
	 * 
	 * @param queryId
	 * @param pageIndex
	 * @return
	 */
	public IResult directToPage(String queryId, int pageIndex);

	/**
	 * 设置对Olap进行分页的开，关
	 * 
	 * @param queryId
	 * @param paging
	 *            0：关，1：开
	 */
	public void setPaging(String queryId, int paging);

	/**
	 * 设置每一页显示的列数
	 * 
	 * @param queryId
	 * @param pageColumns
	 */
	public void setPageColumns(String queryId, int pageColumns);

	/**
	 * 设置对Olap列进行分页的开，关
	 * 
	 * @param queryId
	 * @param columnPaging
	 *            0：关，1：开
	 */
	public void setColumnPaging(String queryId, int columnPaging);

	/**
	 * 设置列的起始偏移量，从 0 开始
	 * 
	 * @param queryId
	 * @param columnStartIndex
	 */
	public void setColumnStartIndex(String queryId, int columnStartIndex);
	
	
	/**
	 * 设置每一页显示的行数
	 * 
	 * @param queryId
	 * @param pageRows
	 */
	public void setPageRows(String queryId, int pageRows);

	/**
	 * 获取对Olap进行分页的开，关设置
	 * 
	 * @param queryId
	 * @return 0：关，1：开
	 */
	public int getPaging(String queryId);

	/**
	 * No boolean setter is declared for this switch; it can only be written through setPaging,
	 * whose argument is an int.
	 */
	public boolean isPaging(String queryId);

	/**
	 * Pairs with setPageRows; a row offset can be read through getStartIndex further down, but no
	 * setter for it is declared, unlike the column offset, which has setColumnStartIndex.
	 */
	public int getPageRows(String queryId);

	/**
	 * 获取对Olap进行列分页的开，关设置
	 * 
	 * @param queryId
	 * @return
	 */
	public int getColumnPaging(String queryId);

	/**
	 * As with isPaging, the only writer declared for column paging is setColumnPaging, which takes
	 * an int rather than a boolean.
	 */
	public boolean isColumnPaging(String queryId);

	/**
	 * 获取每一页显示的列数
	 * 
	 * @param queryId
	 * @return
	 */
	public int getPageColumns(String queryId);

	/**
	 * 设定全局的自动合计结果
	 * 
	 * @param si
	 * @return 如果同名的SubtotalInfo存在，则返回false，否则true
	 */
	public boolean addSubtotalInfo(String queryId, SubtotalInfo si);

	/**
	 * 删除指定名称的SubtotalInfo
	 * 
	 * @param name
	 */
	public void delSubtotalInfoByName(String queryId, String name);

	/**
	 * 删除指定的对应的维度的SubtotalInfo
	 * 
	 * @param hierarchyName
	 */
	public void delSubtotalInfoByHierarchyName(String queryId, String hierarchyName);

	/**
	 * 清除所有的自动合计
	 * 
	 * @param queryId
	 */
	public void clearSubtotalInfos(String queryId);

	/**
	 * 获取所有的全局SubtotalInfo设置
	 * 
	 * @param queryId
	 * @return
	 */
	public List<SubtotalInfo> getAllSubtotalInfos(String queryId);

	/**
	 * 关闭查询
	 * 
	 * @param queryId
	 */
	public void closeQuery(String queryId);

	/**
	 * 将指定的成员数组放置在坐标轴上，如果指定的坐标轴上已经有了成员，则追加，如果指定的坐标轴上存在指定的成员，则排在最后
	 * 
	 * @param queryId
	 * @param axis
	 *            坐标轴
	 * @param hierarchyName
	 *            待放置的维度名称
	 * @param members
	 *            待放置的成员
	 * @param memberPath
	 *            待放置的成员的父成员
	 */
	public void placeMembersOnAxis(String queryId, int axis, String hierarchyName, String memberPath, String[] members);

	/**
	 * 将指定的成员数组放置在切片器上，如果指定的坐标轴上已经有了成员，则追加，如果指定的坐标轴上存在指定的成员，则排在最后
	 * 
	 * @param queryId
	 * @param hierarchyName
	 *            待放置的维度名称
	 * @param members
	 *            待放置的成员
	 * @param memberPath
	 *            待放置的成员的父成员
	 */
	public void placeMembersOnDice(String queryId, String hierarchyName, String memberPath, String[] members);

	/**
	 * 将指定的成员下钻并执行查询
	 * 
	 * @param queryId
	 * @param member
	 *            指定的成员
	 * @return IResult 下钻结果
	 */
	public IResult drillDown(String queryId, String member);

	/**
	 * 将指定的成员上钻并执行查询
	 * 
	 * @param queryId
	 * @param member
	 *            指定的成员
	 * @return IResult 上钻结果
	 */
	public IResult drillUp(String queryId, String member);

	/**
	 * 将指定Level指定的成员展开到指定的 Level 并执行查询
	 * 
	 * @param queryId
	 * @param levelName
	 *            指定展开的层次的名称
	 * @param member
	 *            指定展开的成员
	 * @param useExpandNode
	 *            是否使用<<+>>运算符展开
	 * @return IResult 下钻结果
	 */
	public IResult drillLevel(String queryId, String levelName, String member, boolean useExpandNode);

	/**
	 * 展开指定轴位的成员
	 * 
	 * @param queryId
	 * @param member
	 *            指定的成员
	 * @return 展开后的结果
	 */
	public IResult expandMember(String queryId, String member);

	/**
	 * 折叠指定轴位的成员
	 * 
	 * @param queryId
	 * @param member
	 *            指定的成员
	 * @return 折叠后的结果
	 */
	public IResult collapseMember(String queryId, String member);

	/**
	 * 智能折叠或者展开
	 * 
	 * @param queryId
	 * @param member
	 * @return 折叠或者展开后的结果
	 */
	public IResult collapseOrExpandMember(String queryId, String member);

	/**
	 * 指定单元格位置展开成员
	 * 
	 * @param location
	 *            单元格的列坐标
	 * @return 展开后的结果
	 */
	public IResult expandPosition(String queryId, String[] location);

	/**
	 * 指定单元格位置折叠成员
	 * 
	 * @param location
	 *            单元格的列坐标
	 * @return 折叠后的结果
	 */
	public IResult collapsePosition(String queryId, String[] location);

	/**
	 * 将指定轴位上的度量进行排序
	 * 
	 * @param queryId
	 * @param axis
	 *            指定的轴位
	 * @param index
	 *            度量在所有度量的序号
	 * @param location
	 *            指定的需要进行排序的列的位置
	 * @param positive
	 *            是否升序
	 * @return 排序结果
	 */
	public IResult sort(String queryId, boolean positive, int axis, int index, String[] location);

	/**
	 * 将指定维度指定轴位上的度量进行排序
	 * 
	 * @param queryId
	 * @param axis
	 *            指定的轴位
	 * @param index
	 *            度量在所有度量的序号
	 * @param hierarchyName
	 *            指定的排序维度
	 * @param positive
	 *            是否升序
	 * @return 排序结果
	 */
	public IResult sortByHierarchy(String queryId, boolean positive, int axis, int index, String hierarchyName);

	/**
	 * 得到当前多维查询的综合信息
	 * 
	 * @param queryId
	 * @return QueryDefine
	 */
	public OlapQueryDefine getCurrentQueryState(String queryId);

	/**
	 * 将指定的成员移除指定的坐标轴上的指定维度
	 * 
	 * @param queryId
	 * @param axis
	 *            坐标轴
	 * @param hierarchyName
	 *            指定的维度名称
	 * @param memberPath
	 *            指定移除成员的的父成员名称
	 * @param members
	 *            待移除的成员
	 */
	public void removeMembersFromAxis(String queryId, int axis, String hierarchyName, String memberPath, String[] members);

	/**
	 * 将指定的成员从切片器移除，如果存在指定的成员，则移除
	 * 
	 * @param queryId
	 * @param members
	 *            待移除的成员
	 */
	public void removeMembersFromDice(String queryId, String[] members);

	/**
	 * 保存多维查询
	 * 
	 * @param queryId
	 * @param name
	 *            保存的多维查询名称
	 */
	public void saveOlapReport(String queryId, String name, OlapQuery olapReport);

	/**
	 * 更新已经保存的查询
	 * 
	 * @param queryId
	 */
	public void updateOlapReport(String queryId);

	/**
	 * 重新设置坐标轴上的维度及其次序
	 * 
	 * @param queryId
	 * @param axis
	 *            坐标轴位
	 * @param hierarchyNames
	 *            重新设置后的维度及其顺序
	 */
	public void resetMembersOnAxis(String queryId, int axis, List<HierarchyDefine> hierarchyNames);

	/**
	 * 移动多维查询指定坐标轴上的成员
	 * 
	 * @param queryId
	 * @param axis
	 *            坐标轴位
	 * @param hierarchyName
	 *            指定的维度
	 * @param index
	 *            指定的位置
	 * @param hierarchyNames
	 *            移动后的成员
	 */
	public void moveMembers(String queryId, int axis, HierarchyDefine hierarchyName, int index,
			List<HierarchyDefine> hierarchyNames);

	/**
	 * 根据ID获取多维查询
	 * 
	 * @param queryId
	 * @param id
	 *            OlapReportId
	 * @return 多维查询
	 */
	public OlapQuery getOlapQueryById(String queryId, String id);

	/**
	 * 覆盖已经保存的多维查询
	 * 
	 * @param queryId
	 * @param id
	 *            已经保存的虚拟资源ID
	 * @param name
	 *            虚拟资源名称
	 * @param path
	 */
	public void overwriteOlapReport(String queryId, String id, String name, String path);

	/**
	 * 删除已经保存的多维查询
	 * 
	 * @param fullName
	 */
	public void deleteOlapReport(String fullName);

	/**
	 * 创建自定义成员
	 * 
	 * @param queryId
	 * @param name
	 * @param expression
	 * @param displayFolder
	 * @return 自定义成员名称
	 */
	public String createCustomMember(String queryId, String name, String expression, String displayFolder, String unInvolvedDimensions);

	/**
	 * 创建命名集合
	 * 
	 * @param queryId
	 * @param name
	 * @param expression
	 * @param displayFolder
	 */
	public void createNamedSet(String queryId, String name, String expression, String displayFolder);

	/**
	 * Returns a String, whereas updateWarning returns nothing and removeWarning identifies the
	 * warning by a parameter named warningName, so a caller needs that name later to delete the
	 * warning.
	 */
	public String createWarning(String queryId, WarningBO warningBO);

	/**
	 * The whole WarningBO is passed; the signature gives the caller no result to confirm that a
	 * matching warning existed.
	 */
	public void updateWarning(String queryId, WarningBO warning);

	public void removeWarning(String queryId, String warningName);

	/**
	 * Returns the warnings held for this handle; reloadWarnings further down is a separate call
	 * taking only the handle.
	 */
	public List<WarningBO> getWarnings(String queryId);

	/**
	 * 设置参数值
	 * 
	 * @param queryId
	 * @param name
	 * @param value
	 */
	public void setParameterValue(String queryId, String name, String value, String unInvolvedDims);

	/**
	 * Lets a caller switch a parameter to or from its default with a flag instead of a value,
	 * unlike setParameterValue above, which also carries the uninvolved dimensions as one String.
	 */
	public void setParameterUseDefaultValue(String queryId, String name, boolean isDefault);

	/**
	 * Returns a String, while updateCustomMember returns nothing; createCustomMember above builds
	 * a member from separate strings instead of a CustomMember object.
	 */
	public String addCustomMember(String queryId, CustomMember customMember);

	public List<CustomMember> getCustomMembers(String queryId);

	/**
	 * dropCustomMember and removeCustomMember have identical signatures, so a caller can only tell
	 * them apart by what the implementation does.
	 */
	public void dropCustomMember(String queryId, String name);

	public void removeCustomMember(String queryId, String name);

	public void updateCustomMember(String queryId, CustomMember customMember);

	/**
	 * Looks a member up by a parameter named customMemberId, while the two removal methods above
	 * take a parameter named name.
	 */
	public CustomMember getCustomMember(String queryId, String customMemberId);

	/**
	 * Unlike addCustomMember, which returns a String, this returns a NamedSet object.
	 */
	public NamedSet addNamedSet(String queryId, NamedSet namedSet);

	public List<NamedSet> getNamedSets(String queryId);

	/**
	 * removeNamedSet and dropNamedSet share one signature and both key on namedSetId.
	 */
	public void removeNamedSet(String queryId, String namedSetId);

	public void dropNamedSet(String queryId, String namedSetId);
	
	public void updateNamedSet(String queryId, NamedSet namedSet);
	
	public NamedSet getNamedSet(String queryId, String namedSetId);

	/**
	 * Returns IParameter objects, while updateOutputParam takes an OlapParameter;
	 * getOutputParameterById and getGlobalOutputParameterById fetch single entries by id.
	 */
	public List<IParameter> getOutputParamemters(String queryId);

	/**
	 * Returns an ordered List of NodeData for an expression string; the queryId ties the call to
	 * one open query.
	 */
	public List<NodeData> getExprNodeSequence(String queryId, String expr);

	public void addFilter(String queryId, Filter filter);

	public void updateFilter(String queryId, Filter filter);

	public Filter getFilter(String queryId, String filterId);

	public List<Filter> getFilters(String queryId);

	/**
	 * Only removal returns a boolean; addFilter and updateFilter return void and give the caller
	 * no outcome.
	 */
	public boolean removeFilter(String queryId, String filterId);

	/**
	 * Takes an MDX string separate from the query's own MDX set through setMdx and returns a List
	 * of Member.
	 */
	public List<Member> getMembersFromMdx(String queryId, String mdx);

	public String getAlias(String queryId);

	public boolean isShowParent(String queryId);

	public void setShowParent(String queryId, boolean showParent);

	public String getHead(String queryId);

	public void setHead(String queryId, String head);

	public String getTail(String queryId);

	public void setTail(String queryId, String tail);

	/**
	 * Row compression has two independent getter and setter pairs, the plain one and the Ex one,
	 * while column compression has only the plain pair.
	 */
	public boolean isCompressRow(String queryId);
	
	public boolean isCompressRowEx(String queryId);

	public void setCompressRow(String queryId, boolean compressRow);
	
	public void setCompressRowEx(String queryId, boolean compressRow);

	public boolean isCompressColumn(String queryId);

	public void setCompressColumn(String queryId, boolean compressColumn);

	public List<CustomMember> getUsedCustomMembers(String queryId);

	public void updateUsedCustomMember(String queryId, CustomMember udc);

	public CustomMember getUsedCustomMemberById(String queryId, String id);

	public IParameterPanel getParameterPanel(String queryId);

	public void reloadWarnings(String queryId);

	public String getParamLayout(String queryId);

	public void setParamLayout(String queryId, String paramLayout);

	public void setOutputParamInfo(String queryId, String memberName,
			String paramName, String customMemberId);

	public void updateOutputParam(String queryId, OlapParameter outputParam);

	/**
	 * The setter takes a boxed Boolean, so null is legal at the signature level, while
	 * getAutoRefresh returns a primitive boolean.
	 */
	public void setAutoRefresh(String queryId, Boolean autoRefresh);

	public boolean getAutoRefresh(String queryId);

	public String replaceAllFunc(String queryId, String mdx);

	/**
	 * goBackward and goForward return IResult like executeQuery; the three int getters below take
	 * only the handle, so they can be read without moving a step.
	 */
	public IResult goBackward(String queryId);

	public IResult goForward(String queryId);

	public int getStepAllowCount(String queryId);

	public int getCurrentStep(String queryId);

	public int getStepCount(String queryId);

	/**
	 * getFormatHead and getFormatTail are separate from getHead and getTail above, and no setters
	 * are declared for them.
	 */
	public String getFormatHead(String queryId);

	public String getFormatTail(String queryId);

	/**
	 * parseMDX works on the handle alone and returns a boolean, while parseMDXDefine takes an MDX
	 * string and returns a String.
	 */
	public boolean parseMDX(String queryId);

	public String parseMDXDefine(String queryId, String mdx);

	public void setViewSetting(String queryId, String view);

	public String getViewSetting(String queryId);

	public IParameter getOutputParameterById(String queryId, String id);

	/**
	 * getSortMode returns an int and isSorting a boolean, and getSortPosMembers returns the String
	 * array form of positions, matching the String[] location accepted by sort.
	 */
	public int getSortMode(String queryId);

	public boolean isSorting(String queryId);

	public String[] getSortPosMembers(String queryId);

	public void reloadGlobalNamedSet(String queryId);

	public void reloadGlobalCustomMember(String queryId);

	/**
	 * Switches one filter on or off by id without removing it, so the filter stays available to
	 * getFilter and getFilters.
	 */
	public void setFilterEnable(String queryId, String id, boolean enable);
	public int getStartIndex(String queryId);

	public int getColumnStartIndex(String queryId);

	public void removeChart(String queryId, String id);

	public boolean isOlapQueryDirty(String queryId);

	public List<String> getErrorList(String queryId);

	public List<GridFilter> getGridFilters(String queryId);

	/**
	 * The same String[] memberPath shape is used by addGridFilter and getGridFilterByMemberPath,
	 * so a caller must pass matching path elements to find a grid filter it added.
	 */
	public void addGridFilter(String queryId, String[] memberPath,
			GridFilter memberGridFilter);

	public boolean isShowGridButton(String queryId);

	public void setShowGridButton(String queryId, boolean flag);

	public IParameter getGlobalOutputParameterById(String queryId, String id);

	public GridFilter getGridFilterByMemberPath(String queryId,
			String[] memberPath);

	public void setUpdatedOlapParam(String queryId, String paramName);

	public List<IParameter> loadOlapQueryParameter(String queryId);

	/**
	 * Takes both a stored value and a display value, whereas setParameterValue takes only a value.
	 */
	public void setParamValueByParameterPanel(String queryId, String id,
			String newValue, String displayValue);

	public IMember getMemberByMapCode(String queryId, String mapCode);

	/**
	 * changeToParentMap takes no code, so the current map position must be held per handle for it
	 * to have a target, while changeToMap names its target by mapCode.
	 */
	public void changeToParentMap(String queryId);

	public void changeToMap(String queryId, String mapCode);

	/**
	 * Axis 0 and axis 1 each get their own Hierarchize and Distinct flag pairs, and no equivalent
	 * flags are declared for other axis numbers accepted by placeMembersOnAxis.
	 */
	public boolean isAxis0UsedHierarchize(String queryId);

	public void setAxis0UsedHierarchize(String queryId, boolean b);

	public boolean isAxis1UsedHierarchize(String queryId);

	public void setAxis1UsedHierarchize(String queryId, boolean b);

	public boolean isAxis0UsedDistinct(String queryId);

	public boolean isAxis1UsedDistinct(String queryId);

	public void setAxis0UsedDistinct(String queryId, boolean axis0UsedDistinct);

	public void setAxis1UsedDistinct(String queryId, boolean axis1UsedDistinct);

	public List<MemberPropertySetting> getMemPropSettings(String queryId);

	public void setMemPropSettings(String queryId, 
			List<MemberPropertySetting> settings);

	public void setGlobalCustomMemberAlias(String queryId, 
			String globalCustomMemberId, String alias);

	/**
	 * Keyed by CustomMember, so lookups in the returned Map depend on how CustomMember defines
	 * equals and hashCode.
	 */
	public Map<CustomMember, String> getModifiedGlobalCustomMemberAliasMap(
			String queryId);

	public String getClientConfig(String queryId);

	public void setClientConfig(String queryId, String clientConfig);

	public String getChartAlign(String queryId);

	public void setChartAlign(String queryId, String chartAlign);


	public void setParameterValueAsDefault(String queryId, String paramId);

	public TableDefine getTableDefine(String queryId);

	public void setTableDefine(String queryId, TableDefine tableDefine);

	/**
	 * A single string is added each time, removal goes by hierarchy name, and setExtendFunction
	 * replaces the whole collection with the List passed in.
	 */
	public void addExtendFunction(String queryId, String extendFunction);
	
	public void removeExtendFunctionByHierarchy(String queryId,String hierarchyName);
	
	public List<String> getAllExtendFunction(String queryId);
	
	public void setExtendFunction(String queryId,List<String> func);
	
	public boolean isAlignCenter(String queryId);
	
	public void setAlignCenter(String queryId,boolean align);
	
	public int getViewAutoRefresh(String queryId);
	
	public void setViewAutoRefresh(String queryId,int time);

	public String getWarningAlign(String queryId);
	
	public void setWarningAlign(String queryId,String type);
	
	public int getDiscoverAutoRefresh(String queryId);
	
	public void setDiscoverAutoRefresh(String queryId,int time);
	
	public boolean isFrozenColumnHeader(String queryId);
	
	public void setFrozenColumnHeader(String queryId,boolean isFrozenColumnHeader);

	public boolean isFrozenRowHeader(String queryId);
	
	public void setFrozenRowHeader(String queryId,boolean isFrozenRowHeader);
	/**
	 * There is one adder but four clear operations: clearHiddenSettings, clearRowHiddenSettings,
	 * clearColumnHiddenSettings and clearAllHiddenSettings.
	 */
	public void addHiddenSetting(String queryId,HiddenSetting setting);
	public void clearHiddenSettings(String queryId);
	
	public void clearRowHiddenSettings(String queryId);
		
	public void clearColumnHiddenSettings(String queryId);	
	public String getMemberCaption(String queryId, String memberPath);	
	
	public void updateGlobalCustomMember(String queryId, String name);
	public void updateGlobalNamedSet(String queryId, String name);
	
	/**
	 * These listings are paged by pageIndex and pageSize and take the axis as a String, while
	 * placeMembersOnAxis and removeMembersFromAxis take it as an int.
	 */
	public List<Member> getChildren(String queryId, String hierarchyName, String axis, int pageIndex, int pageSize);
	public List<Member> getHierarchyRootMembers(String queryId, String parentLevel, String hierarchyName, int pageIndex, int pageSize);
	public List<Member> getLevelMembers(String queryId, String hierarchyName, String axis, int pageIndex, int pageSize);

	public void exchangeExpressions(String queryId);
	/**
	 * One expression is searched for strToReplace, with a String array of replacements.
	 */
	public void replaceExpressions(String queryId, String expression, String strToReplace, String[] replaceBy);
	
	public void clearAllHiddenSettings(String queryId);
	
	public IParameter getParameterByParameterPanel(String queryId, String paramId);
	public String getParameterDisplayValue(String queryId, String paramId);
	public List<String> getParameterDefaultValue(String queryId, String paramId);
	public List<IParameter> getParameters(String queryId);
	
	/**
	 * The return type is the concrete ArrayList of ArrayList of String, so each inner list holds
	 * one group of candidate strings for the parameter.
	 */
	public ArrayList<ArrayList<String>> getParamStandbyValue(String queryId, String paramId);

	/**
	 * createChart returns an Object array, while updateChart returns a String and removeChart,
	 * declared above, removes a chart by id.
	 */
	public Object[] createChart(String queryId, String name, String option, String layoutName);
	public String updateChart(String queryId, String chartId, String name, String option, String layoutName);
	public List<IChartBO> getCharts(String queryId);
	
	public List<String> getAllChartOptions(String queryId);
	
	public String getOpenMode(String queryId);
	
	public void setOpenMode(String queryId, String openMode);
	
	public void setParameterableMdx(String queryId, String parameterableMdx);
	
	public void setAdaptWidth(String queryId, boolean adaptWidth);
	
	public boolean isAdaptWidth(String queryId);
	
	public void setUseAggregate(String queryId, boolean useAggregate);
	
	public boolean isUseAggregate(String queryId);
	
	/**
	 * createDataset and createDatasetByReport both return String arrays; createDatasetByReport
	 * also takes an id.
	 */
	public String[] createDataset(String queryId);
	public void saveOlapDataset(String queryId, String name, String id,
			OlapDataset dataset, OlapQuery olapQuery, String openMode,
			List<OlapParameter> parameters, String displayFolder);
	/**
	 * Takes an SQL string and a parameter list and returns a String, while saveOlapDataset returns
	 * nothing.
	 */
	public String updateOlapDataset(String queryId, String id, String sql, List<OlapParameter> parameters);
	
	public OlapDataset getOlapDatasetById(String queryId, String id);
	
	public String[] createDatasetByReport(String queryId, String id);
	
	public void setUseMDXQuery(String queryId, boolean useMdxQuery);
	
	public boolean isUseMDXQuery(String queryId);
	
	/**
	 * Cache use is passed and read as a String, unlike setUseMDXQuery and the other switches
	 * nearby, which use boolean.
	 */
	public void setUseCache(String queryId, String useCache);
	
	public String getUseCache(String queryId);
	
	public IOlapQueryBO getOlapQueryBO(String queryId);
	
	public OlapParameter getOlapParameter(String queryId);
	
	/**
	 * newFormatter and clearFormatter take no queryId, so neither can target a single query by
	 * argument.
	 */
	public void newFormatter();
	
	public void clearFormatter();

	/**
	 * Export helpers are chosen only by ExportType, with no queryId, so the query to export must
	 * reach them some other way.
	 */
	public IExportHelper getExportHelper(ExportType type);

	public IOlapReportMHTExporter getOlapReportMHTExporter();
	
	/**
	 * Takes no queryId; the operation is described by an OperationType, a detail string and a list
	 * of OperationLogDetail entries.
	 */
	public void addOperationLog(OperationType operationType, String detail, List<OperationLogDetail> operationLogDetail); 

}
