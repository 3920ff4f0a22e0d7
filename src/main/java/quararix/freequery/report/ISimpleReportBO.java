package quararix.freequery.report;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

import javax.servlet.http.HttpSessionBindingEvent;

import quararix.chart.IChartBO;
import quararix.chart.IChartService;
import quararix.chart.define.ChartDefine;
import quararix.freequery.client.simplereport.IParameterProxy;
import quararix.freequery.metadata.IBusinessViewBO;
import quararix.freequery.util.AggregateMethod;
import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.param.IParameter;
import quararix.param.IParameterPanel;
import quararix.util.CatalogElementType;
import quararix.util.ValueType;

/**
 * Simple report session object. It holds the dataset reference, parameters, paging, sorting,
 * filters and charts, and is stored as XML through saveToXml and loadFromXml.
 */
public interface ISimpleReportBO {
	
	/**
	 * 用于把报表的配置信息存储成XML
	 * @return
	 */
	public String saveToXml();   
	
	/**
	 * 用来清楚报表结果集
	 */
	public void clearSQLResultStore();
	  
	/**
	 * 用于把配置信息xml加载成报表对象实例
	 * @param xml
	 */
	public void loadFromXml(String xml);   
	 
	/**
	 * 取得报表的dataset的ID;
	 * @return
	 */
	public String getBusinessViewId();
	 
	/**
	 * 设置报表dataset的ID;
	 * @param value
	 */
	public void setBusinessViewId(String value);
	/**
	 * 设置报表dataset的ID;
	 * @param value
	 * @param overwrite
	 */
	public void setBusinessViewId(String value, boolean overwrite);
	
	/**
	 * 设置报表dataset的ID不检测
	 * @param value
	 */
	public void setBusinessViewIdNoCheck(String value);
	
	
	/**
	 * 创建报表参数，在保存时可以手工add到reportParamList中
	 * @return
	 */
	public IReportParameterBO createReportParam();
	
	/**
	 * 根据id获取报表参数
	 * @return
	 */
	public IReportParameterBO getParamById(String id);
	
	/**
	 * 获取所有的参数，在作者端表格作者上使用 
	 * @return
	 */
	public List<? extends IReportParameterBO> getReportParams();
	
	/**
	 * 获取所有的参数，在使用端直接调用，全部参数重发布的时字段都在
	 * @return
	 */
	public List<? extends IReportParameterBO> getAllParams();
	
	/**
	 * 反序列化的时候，获取该列表
	 * @return
	 */
	public List<? extends IReportParameterBO> getAllParamsForDeserialization();
	
	/**
	 * 获取新建报表参数，该List是专供Report使用，不同于DataService中的reportParamList
	 * 该List之所以叫New，是因为该变量是不断更新的。
	 * @return
	 */
	public List<? extends IReportParameterBO> getNewReportParameters();
	
	/**
	 * 根据id删除报表中的字段
	 */
	public void removeReportFieldById(String id);
	
	/**
	 * 保存另存为；但是不先检测该报表是否另存为，再进行另存，所以可能会多生成报表
	 * @param id
	 * @param name
	 * @param desc
	 * @param path
	 */
	public void saveAs(String id, String name, String desc, String path);
	
	/**
	 * 保存另存为
	 * @param id
	 */
	public void overwrite(String id);
	
	/**
	 * 判断是否是新报表
	 */
	public boolean isNewReport();
	
	/**
	 * 只根据旧工具栏、表头上有的东西生成初始报表字段；与查询无关，不需要执行查询.
	 * 此方法设计为在切换数据集后执行，不用用户手工autodetect
	 *  
	 * @param keepOld 确定是否保留旧工具栏、表头上在新的数据集下依然有效的字段
	 */
	public void resetOutputFields(boolean keepOld);
	
	/**
	 * 只根据旧工具栏、表头上有的东西生成初始报表字段；与查询无关，不需要执行查询
	 */
	public void resetOutputFields();
	/**
	 * 设置fields，后执行査询，返回是否成功
	 * @return
	 */
	public boolean autoDetectOutputFields();
    /**
     * Detects only output field types, unlike autoDetectOutputFields, which returns success.
     */
    public void autoDetectOutputFieldsType();
	
	/**
	 * 获取总行数
	 * @return
	 */
	public long getTotalRows();
	
	/**
	 * 获得sql语句查询到的field信息的field名称集合
	 * @return
	 */
	public Set<String> getFieldNamesBySql();
	
	/**
	 * 获得sql语句查询到的field信息的field类型集合
	 * @return
	 */
	public List<ValueType> getFieldTypesBySql();
	
	/**
	 * 获得sql语句查询到的field信息
	 * @return
	 */
	public Map<String, ValueType> getFieldsBySql();
	
	/**
	 * 取得是否超出最大行数
	 * @return
	 */
	public boolean isTooMuchRows();
	
	
	/**
	 * 获取总页数
	 * @return
	 */
	public long getLastPageNum();
	
	/**
	 * 获取报表ID
	 * @return
	 */
	public String getId();
	
	/**
	 * Page size. setRowsPerPageToViewState writes it to the view state instead.
	 */
	public int getRowsPerPage();
	
	public void setRowsPerPage(int num);
	
	/**
	 * Kept apart from setRowsPerPage so the view state can be updated without the report setting.
	 */
	public void setRowsPerPageToViewState(int num);
	
	/**
	 * 通过每个排序字段Id设置排序方式
	 * @param fieldId、orderByType 
	 */
	public void setOrderBy(String fieldId, String orderByType);
	
	/**
	 * 通过排序字段Id获取排序方式
	 * @param fieldId 
	 * @return
	 */
	public String getOrderBy(String fieldId);
	
	/**
	 * 设置业务视图别名
	 */
	public void setAlias(String alias);
	
	/**
	 * 获取业务视图别名
	 * @return
	 */
	public String getAlias();
	
	
	/**
	 * 获取报表名称
	 * @return
	 */
	public String getName();
	
	/**
	 * 设置报表存储的父节点
	 */
	public void setParentNodeId(String value);
	
	/**
	 * 获取报表存储的父节点
	 * @return
	 */
	public String getParentNodeId();
	
	/**
	 * 设置报表描述
	 */
	public void setDesc(String desc);
	
	/**
	 * 获取报表描述
	 * @return
	 */
	public String getDesc();
	
	
	
	/**
	 * 通过字段Id获取其过滤条件信息列表：逻辑符和操作符组成一个元素，如：请选择;<=,>=等  第一个下标是逻辑符Id，第二个是比较符id
	 * @param fieldId 
	 * @return
	 */
	public List<String> getAutoConditon(String fieldId);
	
	/*
	 * 清除所有having条件
	 */
	public void clearHavingCondition();
	
	/**
	 * 通过字段Id、操作符Id值、操作符Id设置过滤配置信息：逻辑符和操作符组成一个元素，如：请选择;<=,>=等
	 * @param fieldId卡槽字段ID、operator值操作符Id、operatorVaule操作符Id的值
	 */
	public void setAutoCondition(String fieldId, String operator, String operatorValue);
	
	/*
	 *通过字段ID移除过滤条件
	 */
	public void removeAutoCondition(String fieldId);
	
	/*
	 *移除having过滤条件
	 */
	public void removeHavingCondition();
	
	/**
	 * 交换字段
	 * @param fieldIds
	 */
	public void swapFields(List<String> fieldIds);
	

	/**
	 * 取得BusinessViewBO
	 * @return
	 */
	public IBusinessViewBO getBusinessView();
	
	/**
	 * 根据字段ID获取输出参数
	 * @return
	 */
	public IReportParameterBO getOutputParameter(String fieldId);
	 
	/**
	 * 设置字段聚合属性
	 */
	public void setAggregateMethod(String fieldId, AggregateMethod aggregateMethod);
	
	/**
	 * 取消查询
	 * @throws SQLException 
	 */
	public void cancelQuery() throws SQLException;
	
	/**
	 * 获得Excel模版
	 * @return
	 */
	public InputStream getExcelTemplate();

	/**
	 *  取得自动刷新属性
	 * @return
	 */
	public boolean getAutoRefresh();
	
	/**
	 * setLayout and getLayout hold a layout string separate from clientConfig and paramLayout.
	 */
	public String getLayout();
	
	/**
	 * 取得客户端布局xml
	 * @return
	 */
	public String getClientConfig();
	
	/**
	 * 保存客户端布局xml
	 * @param cc
	 */
	public void setClientConfig(String cc);
	
	/**
	 *  设置自动刷新属性
	 */
	public void setAutoRefresh(boolean autoRefresh);
	
	/**
	 * Pairs with getLayout.
	 */
	public void setLayout(String layout);
	
	/**
	 *取得与报表页面绑定的图表服务接口
	 *
	 */
	public IChartService getChartService();
	
	/**
	 * 为报表添加图表
	 * 
	 */
	public IChartBO addChart(String templateChartId, String databaseValueOfDimensionRestrictArgument, String postfiledDimField2RestrictValues);

	/**
	 * 获取一个缺省的图表
	 * 
	 */
	public IChartBO createChart(String postfix, String chartValueField);
	
	/**
	 * 在删除图表时，将会暂且先记录图表的删除信息
	 */
	public void removeChart(String chartID);
	
	/**
	 * 根据给定的id更新chart
	 * name可有可无，如果没有，则自动产生一个名字
	 * desc可有可无，如果没有，则使用数据源名字做为描述
	 */
	public void updateChart(String id, String name, String desc);
	
	/**
	 * 获取图表
	 * 
	 */
	public IChartBO getChart(String chartID);
	
	/**
	 * 获得图表服务管理的图表列表
	 * 
	 */
	public List<IChartBO> getCharts();
	
	/** 取得所有已经被删除的图表对象（经过用from、to转化成了字符串存储） */ 
	public List<IChartBO> getDeletedCharts();
	
	/**
	 * 为发布报表的时候提供所有chart，返回的list中按序包含以下：
	 * chart的id，order字段(1，2，3)，from(#开头)，to,
	 * valuefield,valuefieldDirectXYField
	 * @return
	 */
	public List<String> getChartOptions();
	
	/**
	 * 获取图表下拉选择列表的内容
	 * @return
	 */
	public List<String> getChartOptionsInPage(String pageId);
	
	
	/**
	 * 给图表下拉选择列表取显示值，显示值由给定的模板组成，如$2-$3 或 $3
	 * @param chart 图表对象
	 * @param cloumnIndex 表格中column的顺序
	 * @return
	 */
	public String getChartOption(IChartBO chart, int cloumnIndex);
	
	/**
	 * 判断图表对象是否设置显示合计
	 * @param chart 图表对象
	 * @return 是否显示合计 
	 */	 

	public boolean isChartShowSumTotal(ChartDefine chart);
	
	/**
	 * 获取多表头信息
	 * @return
	 */
	String getMultiHeaders();
	
	/**
	 * 得到布局信息
	 * @return
	 */
	public String getParamLayout();
	
	/**
	 * 取消，关闭简易报表服务
	 * 清空报表服务相关信息
	 */
	public void close();
	/**
	 * 交叉表中过滤空的分类节点
	 * @param value
	 */
	public void setRemoveNullTreeNode(boolean value);
	
	/**
	 * 交叉表中是否过滤空的分类节点
	 * @return
	 */
	public boolean isRemoveNullTreeNode();
	
	/**
	 * 获取交叉表中分类汇总信息
	 * @return
	 */
	public SubtotalSetting getSubtotalSetting();
	
	/**
	 * 设置交叉表中分类汇总信息
	 */
	public void setSubtotalSetting(SubtotalSetting subtotalSetting);
	
	/**
	 * Differs from setSubtotalSetting by also covering the stored form.
	 */
	public void setSubtotalToStore(SubtotalSetting subtotalSetting);
	
	/**
	 * 导出报表查询信息
	 */
	public void dump(String fileName);
	
	/**
	 * 得到所有可以可枚举的参数，包括输入参数和输出参数.
	 * @return
	 */
	public List<? extends IParameter> getEnumerableParameters();
	
	//转出excel时是否自动关闭本窗口
	public boolean isAutoCloseAfterExported();
	/**
	 * Controls whether the window closes itself after an Excel export.
	 */
	public void setAutoCloseAfterExported(boolean value);
	
	/**
	 * 给定参数ID列表，获得所有可能的组合
	 * @return
	 */
	public List<Map<String, String>> getAllParameterCombination(List<String> paramIdList);

	/**
	 * 递归获取组合的方法
	 * @param valueList {1, 2, 3}, {a, b}, {x, y, z}
	 * @param index
	 * @param current {1, 2, 3}
	 * @param result
	 */
	public void doCombination(List<List<String>> valueList, int index,
			List<String> current, List<List<String>> result);
	
	/**
	 * SQL prepared for passing on to another step.
	 */
	public String getTransmitPrepareSql();

	/**
	 * These match the HttpSessionBindingListener callbacks, which the servlet container calls when
	 * an implementing object is put into or removed from a session.
	 */
	public void valueBound(HttpSessionBindingEvent event);
	
	public void valueUnbound(HttpSessionBindingEvent event);
	/**
	 * 给ParameterPanel赋值
	 * @param parameterPanel
	 */
	public void setParameterPanel(IParameterPanel parameterPanel);
	
	/**
	 * 获得ParameterPanel
	 * @return
	 */
	public IParameterPanel getParameterPanel();
	
	/**
	 * 根据业务视图是否修改来判断报表中的数据是否需要更新
	 * @return
	 */
	public boolean isNeedRefresh();
	
	/**
	 * 设置报表中的数据是否需要更新
	 */
	public void setNeedRefresh(boolean needRefresh);

	/**
	 * 获取检索条数
	 * @return
	 */
	public int getRetrieveCountSettingValue();
	
	/**
	 * 设置检索条数
	 */
	public void setRetrieveCountSettingValue(int retrieveCount);
	
	
	/**
	 * Proxy through which parameter access is routed.
	 */
	public IParameterProxy getParamProxy();

	public void setParamProxy(IParameterProxy paramProxy);
	
	/**
	 * 判断视图是否是SQLView
	 * @return
	 */
	public boolean isRawSqlReport();
	
	/**
	 * 查询分页时，用于取总页数
	 * @return
	 */
	public long getTotalPages();
	
	//集合运算条件
	public String getCombineQuery();
	/**
	 * getCombineQuery returns the set-operation condition.
	 */
	public void setCombineQuery(String combineQuery);
	
	//将一次查询的sql和对应执行的queryid设置进来
	public String getCombineQueryInitId(); 
	/**
	 * Holds the query ID paired with one combined query execution.
	 */
	public void setCombineQueryInitId(String initId); 
	
	/**
	 * 获取根据条件转换完的SQL
	 */
    public String getExecuteSql();
    
    //用于存储视图线性化
    public void putResult(String key, BlockingQueue queue);
    /**
     * Returns the queue stored by putResult under the same key. BlockingQueue is used raw, so
     * element types are unchecked.
     */
    public BlockingQueue takeResult(String key);
    
    /**
     * Text describing updated row counts.
     */
    public String getUpdateRowCountInfo();
    
    /**
     * 取排序规则是否为自定义顺序
     * @return
     */
    public boolean hasValidCustomOrderRule();
    
    /**
     * Tells whether charts are included in page export.
     */
    public boolean isPageExportCharts();
    /**
     * 取排序，需要覆盖视图上排序的时候，菜单大师会用到这个方法
     */
    
    List<OrderBy> getOrderBys();
    
    /**
     * JSON form of the multi-header, separate from the string getMultiHeaders.
     */
    public JSONArray getNewMultiHeader();

    /**
     * 设置多表头
     * @param newMultiHeader
     */
     public void setNewMultiHeader(JSONArray newMultiHeader);
     
     /**
      * 获取视图是否为预览 
      * @return
      */
     public boolean isPreview();
     
     /**
      * 设置视图是否为预览
      * @param isPreview
      */
     public void setPreview(boolean isPreview);
     
     /**
      * 获得导出类型  如：pdf、word、excel
      * @return
      */
     public String getExportType();
     
     /**
      * 设置导出类型
      * @param exportType
      */
     public void setExportType(String exportType);
         
 	/**
 	 * 获得reqType，目录树为3000
 	 * @return
 	 */
     public CatalogElementType getResType();
     
     /**
 	 * 设置reqType，目录树为3000, 设计器为3001，能对图表字段展现面板doubleclick响应处理
 	 * @param value
 	 */
     public void setResType(CatalogElementType value);
     
     /**
	 * 当前报表是否是抽取的
	 */
    public boolean isExtract();
	
	/** 
	 * 设置当前报表是否是抽取的
	 * @param value
	 */
    public void setExtract(boolean value);     
    
    /**
     * 当前报表是否使用抽取数据作为基础数据的
     * @return
     */
    boolean isFromBasicTable();

    /**
     * 设置当前报表是否使用抽取数据作为基础数据的
     * @param fromBasicTable
     */
    void setFromBasicTable(boolean fromBasicTable);

    /**
     * 取得当前报表抽取后的基础数据表名
     * @return
     */
    String getBasicTableId();

    /**
     * 存储当前报表抽取后的基础数据表名
     * @param basicTableId
     */
    void setBasicTableId(String basicTableId);
    
	/**
	 * 取得取选择器缓存部分的SQL
	 * @return
	 */
	public String getFieldValueCacheSql();

	/**
	 * 当前报表选择器缓存部分的SQL设置
	 * @param fieldValueCacheSql
	 */
	public void setFieldValueCacheSql(String fieldValueCacheSql);
	
	/**
	 * 是否有分页信息
	 * @return
	 */
	public boolean isHasLimit();
	
	/**
	 * 是否有分页信息
	 * @param hasLimit
	 */
	public void setHasLimit(boolean hasLimit);
	
	/**
     * 得到当前页
     * @return
     */
    public int getPageNum();
    
    /**
     * 设置当前页
     * @param pageNum
     */
    public void setPageNum(int pageNum);
    /**
     * 设置clientid
     */
    public void setClientId(String clientId);
    /**
     * 得到clientid
     * @return
     */
    public String getClientId();
    /**
     * 设置属性值
     */
    public void setReportProperty(String reportProperty);
    /**
     * 得到属性值
     */
    public String getReportProperty();
    /**
     * 获取属性值的json格式 
     */
    public JSONObject getReportPropertyJSON();
    
    /**
	 * 判断视图是否是QuickQueryView
	 * @return
	 */
	public boolean isQuickQueryView();
	
	/**
	 * 设置视图是否是QuickQueryView
	 */
	public void setQuickQueryView(Boolean quickQueryView);

	/**
	 * 通过对dependent做参数设置，导致图表数据完成
	 * @param isDependent
	 */
	public void setNeedChartData(boolean isDependent);
	
	/**
	 * 获取当前查询的id
	 * @return
	 */
	public String getReportId();
}
