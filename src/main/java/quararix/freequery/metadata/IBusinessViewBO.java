/*
 * Contract for a business view: a data set built from one or more queries over a data source. A
 * view is defined and restored through XML and through a Redis string form. It owns output
 * parameters, warnings and calculated fields, each linked to queries by query id. Text and raw SQL
 * views run through the run*Query methods, which take parameter values keyed by parameter id. The
 * same object also carries editing state such as temporary ids, the jump-rule modified flag,
 * keep-connection settings and a key cache.
 */
package quararix.freequery.metadata;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import quararix.freequery.expression.IExpression;
import quararix.freequery.expression.ParamValue;
import quararix.freequery.util.ComponentType;
import quararix.freequery.util.ParamExprType;
import quararix.freequery.util.QueryRelationType;
import quararix.oltp.IDataSource;
import quararix.util.CatalogElementType;
import quararix.util.ValueType;

/**
 * 
 * 业务视图
 *
 */
public interface IBusinessViewBO extends AbstractTable {
	
	/**
	 * Getter for the enforce-filter flag that setEnforceFilter writes.
	 */
	public boolean isEnforceFilter();
	
	public void setEnforceFilter(boolean enforceFilter);
	
	/**
	 * Id of the data source; getDataSource returns the resolved IDataSource object instead.
	 */
	public String getDataSourceID();
	
	/**
	 * Runs the text query with parameter values keyed by parameter id plus an extra parameters
	 * string, and returns the result as a String; runTextQueryInPage takes the same arguments.
	 */
	public String runTextQuery(Map<String, ParamValue> params, String parameters);
	
	/**
	 * Raw SQL counterpart of runTextQuery, with the same argument shape as runRawSqlQueryInPage.
	 */
	public String runRawSqlQuery(Map<String, ParamValue> params, String parameters);
	
	public void setDataSourceID(String dataSourceId);
	
	public IDataSource getDataSource();
	
	/**
	 * Read together with isNeedResetAutoDetectOutputFields when deciding how output fields are
	 * detected.
	 */
	public boolean isNeedAutoDetect();
	
	public boolean isNeedResetAutoDetectOutputFields();
	
	public List<String> getFilterList();
	
	/**
	 * 把xml转化为业务视图对象
	 * 次方法经常在业务视图BO被克隆的时候调用 
	 * @param viewxml
	 */
	public void loadFromXml(String viewxml);
	
	/**
	 * Loads only the query definitions from XML, separate from loadFromXml, which loads the whole
	 * view.
	 */
	public void loadQuerysFromXml(String xml);
	
	/**
	 * 返回业务视图的xml描述；该xml是维度表结构xml，可手工修改然后存入DB 
	 * @return
	 */
	public String getXml();
	
	/** 获取业务视图的xml描述，是否换行由pretty决定 */
	public String getXml(boolean pretty);
	
	public void initIfNot();

	/**
	 * 是否允许为该业务视图启用缓存
	 * @return
	 */
	public boolean isEnabledCache();

	/**
	 * 得到表格uri
	 * @return
	 */
	public String getCacheSetting();

	/**
	 * textview是否使用sqlpage
	 * @return
	 */
	public boolean isUseSQLPage();
	 
	/**
	 * 业务对象就叫DB的贴牌SQL对象
	 * @return
	 */
	public IExpression getExpression();
	
	/**
	 * 获取schema名称
	 * @return
	 */
	public String getSchema();
	
	/**
	 * Plain setters for the view's name, description and alias.
	 */
	public void setName(String name);
	
	public void setDesc(String desc);
	
	public void setAlias(String alias);
	
	/**
	 * Catalog element type of the query; the isProcedureView, isRawSqlView, isTextView and
	 * isJavaQuery checks are boolean views of the kind of view.
	 */
	public CatalogElementType getQueryType();
	
	/**
	 * Table-level expression, separate from getExpression.
	 */
	public IExpression getTableExpression();
	
	/**
	 * Sets the SQL text of a text query; setRawSqlQueryValue does the same for a raw SQL query.
	 */
	public void setTextQueryValue(String sqlText);
	
	public void setRawSqlQueryValue(String sqlText);
	
	/**
	 * Queries are addressed by id; setQueryRelation sets how the given query relates to the
	 * others.
	 */
	public void deleteQuery(String queryId);
	
	public void setQueryRelation(String queryId, QueryRelationType relationType);
	
	/**
	 * Same saveAs and overwrite shape as the simple report contract.
	 */
	public void saveAs(String id, String name, String desc, String path);
	
	public void overwrite(String id);
	
	/**
	 * 源于参数
	 * @return
	 */
	public Collection<String> getParameterIDList();

	/**
	 * Values are keyed by parameter id, the same ids that getParameterIDList returns.
	 */
	public void setParametersValue(Map<String, ParamValue> paramValueMap);
	
	/**
	 * Redeclared here without effect: Object already provides equals, so implementations are not
	 * forced to override it.
	 */
	@Override
	public boolean equals(Object obj);
	
	/**
	 * The wildcard element type lets callers read the list but not add to it, except null.
	 */
	public List<? extends IOutputParameter> getOutputParameters();
	
	/**
	 * 反序列化的时候，获取该列表
	 * @return
	 */
	public List<? extends IOutputParameter> getOutputParametersForDeserialization();
	
	/**
	 * 从源头表和字段重构下所有的输出参数
	 */
	public void rebuildOutputParameters();
	
	/**
	 * 清空参数，添加、修改时候使用
	 */
	public void clearOutputParameters();
	
	/**
	 * Looks up a single output parameter by its id; searchParameter takes the same kind of id.
	 */
	public IOutputParameter getOutputParameterById(String paramId);
	
	/**
	 * Binds a new output parameter id to a field of a given query and returns a String.
	 */
	public String createOutputParameter(String paramId, String queryId, String fieldId);
	
	/**
	 * Same as the three-argument form, but also takes a data source id.
	 */
	public String createOutputParameter(String paramId, String queryId, String fieldId, String dataSourceId);
	
	public String createWarningOutputParameter(String paramId, String queryId, String fieldId);
	
	public void removeOutputParameter(String paramId);
	
	public IOutputParameter searchParameter(String paramId);
	
	/**
	 * Carries two expression-type and display-value pairs, inputType with displayValue and
	 * laterType with displayValue2, plus editing, required and component settings.
	 */
	public void setOutputParamInfo(String id, String name, String desc, ValueType dataType, ParamExprType inputType,
			String displayValue, ParamExprType laterType, String displayValue2, 
			boolean enableEdit, boolean required, ComponentType componentType, String multiComponentType);
	
	/**
	 * Takes the settings for paramId from the parameter refParamId.
	 */
	public void setOutputParamInfoByParam(String paramId,String refParamId); 

	/**
	 * Attaches an existing parameter to a query; removeParamToOutputParam detaches it.
	 */
	public void addParamToOutputParam(String paramId, String queryId);

	public void removeParamToOutputParam (String paramId, String queryId);
	
	/**
	 * Creates a warning on a query and returns a String; createWarningWithId lets the caller
	 * supply the id.
	 */
	public String createWarning(String name, String desc, String queryId);
	
	public String createWarningWithId(String id, String name, String desc, String queryId);
	
	/**
	 * Removal is keyed by query id, not by warning id, and the boolean reports the outcome.
	 */
	public boolean removeWarning(String queryId);
	
	public void updateWarning(String queryId, String name, String desc, String relationRule);
	
	/**
	 * 删除BusinessView中所有Query中的计算字段
	 * @param id 
	 */
	void removeBusinessViewAllQueryCalcField(String id);
	
	/**
	 * 删除BusinessView中所有Query中的查询字段
	 * @param id
	 */
	void removewAllQuerySelectField(String id);

	/**
	 * 在数据集中的设置的计算字段
	 * 主要用在matrixquery中罗列数据集字段
	 * @param id
	 * @param name
	 * @param alias
	 * @param desc
	 * @param expression
	 * @param dataType
	 * @param dataFormat
	 * @param visible
	 * @param queryId
	 */
	String createBusinessViewCalcField(String id, String name, String alias, String desc, String expression, String dataType, String dataFormat, boolean visible, String queryId);
	
	/**
	 * 在数据集中的设置的计算字段，应该包括mask，主要用在从简易报表跳转矩阵查询时，没有mask的问题
	 * @param id
	 * @param name
	 * @param alias
	 * @param desc
	 * @param expression
	 * @param dataType
	 * @param dataFormat
	 * @param visible
	 * @param queryId
	 * @param maskingRule
	 * @return
	 */
	String createBusinessViewCalcFieldIncludeMaskRule(String id, String name, String alias, String desc, String expression, String dataType, String dataFormat, boolean visible, String queryId, String maskingRule);
	
	/**
	 * 删除数据集中的计算字段
	 * @param id
	 * @return
	 */
	boolean removeBusinessViewCalcField(String id);
	
	/**
	 * 更新计算字段信息
	 * @param id 计算字段的字段id
	 * @param queryId 修改前所在的queryId
	 * @param name
	 * @param alias
	 * @param desc
	 * @param expression
	 * @param dataType
	 * @param dataFormat
	 * @param visible
	 */
	void updateBusinessViewCalcField(String id, String queryId, String name, String alias, String desc, String expression, String dataType, String dataFormat, boolean visible);
	
	/**
	 * 获得Excel模版字节数组流 
	 * @return
	 */
	InputStream getExcelTemplate();

	/**
	 * 设置Excel模版字节数组流和模版定义 
	 * @param headerFrom
	 * @param templateDefine
	 */
	void setExcelTemplateDefine(byte[] headerFrom, byte[] templateDefine);
	
	/**
	 * 删除Excel模版
	 * @return
	 */
	public boolean delExcelTemplate();
	
	/**
	 * 获取多表头信息
	 * @return
	 */
	String getMultiHeaders();
	
	/**
	 * 设置多表头信息
	 * @param data
	 */
	void setMultiHeaders(String data);
	
	/**
	 * 是否存储过程视图
	 * @return
	 */
	public boolean isProcedureView();
	
	/**
	 * 是否sqlview
	 * @return
	 */
	public boolean isRawSqlView();
	
	/**
	 * 是否textview
	 * @return
	 */
	public boolean isTextView();
	
	/**
	 * 是否java类视图
	 * @return
	 */
	public boolean isJavaQuery();
	
	/**
	 * 重新生成参数布局
	 */
	void rebuildParamLayout();
	
	/**
	 * 取得维度层次参数布局
	 */
	String getParamLayout();
	
	/**
	 * 设置维度层次参数布局
	 */
	void setParamLayout(String param);
	
	/**
	 * 校验设计器角色页面没有审核权限，不能操作
	 */
	public void assertAudit();
	
	/**
	 * 增加删除权限校验
	 */
	public void assertDeletable() ;
	/**
	 * 判断viewdefine是内存临时还是持久层的
	 */
	public void assertTemporary();
	
	/**
	 * Flag for skipping permission and status checks.
	 */
	public boolean isIgnorePermissionAndStatus();
	
	/**
	 * 校验数据集中的度量字段和维度字段是否都有，
	 * 返回错误信息
	 * @return
	 */
	public String checkOutputFields();
	
	/**
	 * Flag recording whether a jump rule changed the view.
	 */
	public boolean isModifiedByJumpRule();
	
	public void setModifiedByJumpRule(boolean modifiedByJumpRule);
	
	/**
	 * 在视图中得到字段是否可达
	 * @return
	 */
	public boolean isReachable(String clientId);
	/**
	 * Field ids arrive as a Set, so duplicates are collapsed before the implementation sees them;
	 * the boolean reports the outcome.
	 */
	public boolean setOutputFields(Set<String> selectedFieldID);
	
	
	
	/**
	 * Ordered list of value types for the output fields.
	 */
	public void setOutputFieldsType(List<ValueType> outputFieldSQLTypes);
	
	public String runTextQueryInPage(Map<String, ParamValue> params, String parameters);
	
	public String runRawSqlQueryInPage(Map<String, ParamValue> params, String parameters);
	
	/**
	 * 维度过滤时可返回查询脚本信息
	 * 
	 * @return
	 */
	String getSqlString();


	/**
	 * Like getSqlString, but takes parameter values keyed by parameter id.
	 */
	public String getSqlStringWithParamValue(Map<String, ParamValue> paramValues);
	
	/**
	 * 获取视图引用的资源的ID
	 * 
	 * @return resourcePath list
	 */
	public ArrayList<String> getRefThemeIds();
	
	/**
	 * Ids of the fields the view refers to, next to getRefThemeIds for referenced resources.
	 */
	public List<String> getRefFieldIds();
	
	/**
	 * 获取视图在客户端的配置信息
	 * 
	 * @return
	 */
	String getClientConfig();

	/**
	 * 设置视图在客户端的配置信息
	 * 
	 * @param view
	 */	
	void setClientConfig(String view);
	
	/**
	 * 查询时是否显示只读权限
	 * @param value
	 */
	void setReadOnly(boolean value);
	
	/**
	 * 查询时是否显示只读权限
	 * @return
	 */
	boolean isReadOnly();
	
	/**
	 * Keep-connection state is set per session id with setKeepConnection and released here.
	 */
	void closeKeepConnection();

	void setKeepConnection(String sessionId, boolean iskeepConnection);
	/**
	 * 设置一个临时的ID
	 * @param tempId
	 */
	public void setTempId(String tempId);
	
	/**
	 * 获取业务视图的临时id
	 * @return
	 */
	public String getTempId();
	
	/**
	 * 清除业务视图的所有临时ID,use时，要将业务视图整理成可存储状态，如：将替换过ID的引用表还原
	 */
	public void removeTempID();
	
	/**
	 * 重新整理一遍参数是否是output的，如果不是output的
	 */
	public void resetOutputList();
	
	/**
	 * Temporary data source, separate from getDataSource.
	 */
	public IDataSource getTempDataSource();
	
	public void setMainQueryNeedOrderBy(boolean needOrderBy);
	
	/**
	 * Paired with toRedisString and fromRedisString, which turn the view into a String and restore
	 * it from one.
	 */
	public void beforeToRedisString();
	
	public String toRedisString();
	
	public void fromRedisString(String xml);
	
	/**
	 * Accepts any Object; no type is enforced.
	 */
	public void setMyEntry(Object st);
    /**
     * 0 没有obll操作
     * 1 展开了所有obll
     * 2 删除和恢复了某些obll
     */
    public int getViewChangeState();
    
    /**
     * Resource id, with getter and setter.
     */
    public String getResid();

    public void setResid(String resid);
    
    /**
     * Hashtable rejects null keys and null values, so cache entries must be non-null.
     */
    public Hashtable<String,Integer> getKeyCache();
    public void setKeyCache(Hashtable<String,Integer> aKeyCache);
    
    /**
     * Accessibility flag for each field id.
     */
    public Map<String,Boolean> getFieldId2Accessible();


}
