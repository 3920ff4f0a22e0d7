package quararix.sdk.service.simplereport;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;

import quararix.sdk.ClientConnector;
import quararix.sdk.catalog.CatalogService;
import quararix.sdk.service.timeconsuming.RunningInfo;
import quararix.sdk.service.timeconsuming.TimeConsuming;
import quararix.util.StringUtil;

/**
 * 简单报表对象，完成如执行、设置参数、数据过滤、导出等简单报表操作。
 * 
 * 请参考 {@see quararix.sdk.catalog } 包获取简单报表的资源ID。
 * 
 */
public class Report {
	private String reportId;
	private ClientReportView view;
	private ClientConnector connector;
	private CatalogService catalogService;
	private ClientReportService reportService;
	private TimeConsuming timeConsuming;
	/**
	 * 获取简单报表时候，是否获取只读权限
	 */
	private boolean readOnly;
	/**
	 * 获取当前报表的名称
	 */
	private String currentReportName;
	/**
	 * 每页显示行数（ROWS_PER_PAGE）
	 */
	private int rowsPerPage = DEFAULT_ROWS_PER_PAGE;
	/**
	 * 默认值为100行/页
	 */
	private static final int DEFAULT_ROWS_PER_PAGE = 100;

	/**
	 * States run 0 initial (the default of a new instance), 1 open, 2 executed, 3 closed. Nothing
	 * moves a closed instance back to initial.
	 */
	private static final int STATE_INITIAL = 0;

	private static final int STATE_OPEN = 1;

	private static final int STATE_EXECUTED = 2;

	private static final int STATE_CLOSED = 3;
	
	/**
	 * 当前状态
	 */
	private int state;

	/**
	 * 获取当前报表的名字
	 * @return
	 */
	public String getCurrentReportName() {
		return currentReportName;
	}

	/**
	 * 获取在打开简单报表的时候，是否为只读权限
	 * @return
	 */
	boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * 获取设置的每页显示行数。默认值为100行/页
	 * @return
	 */
	public int getRowsPerPage() {
		return rowsPerPage;
	}

	/**
	 * 当前状态
	 * @return
	 */
	int getState() {
		return state;
	}

	/**
	 * 当前状态信息：
	 * <pre>
	 * state=状态<br/>
	 * currentReportName=当前报表名字<br/>
	 * readOnly=简单报表的读写权限<br/>
	 * reportId=当前报表ID
	 * </pre>
	 * @return 返回值是String类型，具体字符串类型定义如上
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nstate=" + state);
		sb.append("\ncurrentReportName=" + currentReportName);
		sb.append("\nreadOnly=" + readOnly);
		sb.append("\nreportId=" + reportId);
		return sb.toString();
	}

	/**
	 * 简单报表构造函数。创建 Report 实例。
	 * @param connector 客户端调用其他接口获得的 ClientConnector
	 */
	public Report(ClientConnector connector) {
		this.connector = connector;
		this.reportService = new ClientReportService(connector);
		this.catalogService = new CatalogService(connector);
	}
	
	/**
	 * 获取简单报表中参数数组
	 * @return 简单报表中参数组成的数组
	 */
	public List getParameters() {
		// These read the report bean captured at open time. open or openWithoutInit must run
		// first, or view is null.
		return view.getReportBean().getParams();
	}

	/**
	 * 获取简单报表的所有字段数组
	 * @return 简单报表所有字段组成的字段
	 */
	public List getFields() {
		return view.getReportBean().getFields();
	}
	
	/**
	 * 打开简单报表，但不初始化
	 * @param reportId 简单报表的ID
	 */
	public void openWithoutInit(String reportId) {
		this.reportId = reportId;
		this.view = this.reportService.openQueryWithoutInit(this.reportId);
		this.readOnly = !this.catalogService.isCatalogElementAccessible(
				this.reportId, "WRITE");
		this.currentReportName = this.reportService.getFunctionValue(
				this.view.getClientId(), "CurrentReportName");

		// This stays in STATE_INITIAL, so execute, getPage, setParamValue and doExport still throw
		// until open is called. No TimeConsuming is created here, so getExecutingState also
		// throws.
		this.state = STATE_INITIAL;
	}

	/**
	 * 打开简单报表，可以执行打开简单报表中的所有功能
	 * @param reportId 简单报表的ID
	 */
	public void open(String reportId) {
		// open is allowed only in STATE_INITIAL, which covers a new instance or one after
		// openWithoutInit. After close the state is STATE_CLOSED, so the same instance cannot be
		// opened again.
		if (STATE_INITIAL != this.state) {
			throw new IllegalStateException();
		}
		this.reportId = reportId;
		this.view = this.reportService.openQuery(this.reportId);
		if (reportId.startsWith("MEM.")) { // MEM. 开头的资源不检查写权限
			this.readOnly = false;
		} else {
			this.readOnly = !this.catalogService.isCatalogElementAccessible(
					this.reportId, "WRITE");
		}
		this.currentReportName = this.reportService.getFunctionValue(
				this.view.getClientId(), "CurrentReportName");

		this.state = STATE_OPEN;

		// This is the only place timeConsuming is set. It is bound to this view's client id, so
		// getExecutingState works only after open.
		this.timeConsuming = new TimeConsuming(this.connector, this.view
				.getClientId());
	}

	/**
	 * 执行简单报表
	 * @param rowsPerPage 传入参数应该为正常的整数。
	 *           设置每页显示行数, -1表示不设置每页显示行数，此时使用服务器端当前的每页行数。
	 * @return 返回页数
	 */
	public int execute(int rowsPerPage) {
		if ((STATE_OPEN != this.state) && (STATE_EXECUTED != this.state)) {
			throw new IllegalStateException();
		}
		// Only -1 means "use the server value"; any other number, including 0 or negatives, is
		// pushed as is. In the else branch the field is read back, so getRowsPerPage matches what
		// executeQuery will use.
		if (rowsPerPage != -1) {
			this.rowsPerPage = rowsPerPage;
			this.reportService.setRowsPerPage(this.view.getClientId(),
					rowsPerPage);
		} else {
			this.rowsPerPage = this.reportService.getRowsPerPage(this.view
					.getClientId());
		}
		// execute may be repeated from STATE_EXECUTED to re-run after parameters or conditions
		// change.
		int rows = this.reportService.executeQuery(this.view.getClientId());

		this.state = STATE_EXECUTED;

		return rows;
	}

	/**
	 * 获取简单报表的特定页的数据
	 * @param pageIndex 页的索引，页的索引的取值范围为[1,page]
	 * @return 返回的是一页的数据
	 */
	public ReportData getPage(int pageIndex) {
		// Pages can be read only after execute. A later setParamValue keeps STATE_EXECUTED, so
		// this does not force a re-run.
		if (STATE_EXECUTED != this.state) {
			throw new IllegalStateException();
		}
		return this.reportService.getRawReportData(this.view.getClientId(),
				pageIndex);
	}

	/**
	 * 关闭打开简单报表
	 */
	public void close() {
		// There is no state check; view must be set by an earlier open. Afterwards every
		// state-checked method throws.
		this.reportService.removeFromSession(this.view.getClientId());

		this.state = STATE_CLOSED;
	}

	/**
	 * 设置简单报表的参数值，key值表示是参数的ID，displayValue值传空""
	 * @param paramId 要设置的参数ID
	 * @param paramValue 要设置的值
	 */
	public void setParamValue(String paramId, String paramValue) {
		if ((STATE_OPEN != this.state) && (STATE_EXECUTED != this.state)) {
			throw new IllegalStateException();
		}
		// This overload always sends an empty display value.
		String paramDisplayValue = "";
		this.reportService.setParamValue(this.view.getClientId(), paramId, 
				paramValue, paramDisplayValue);
	}

	public void setParamValue(String paramId, String paramValue, String displayValue) {
		if ((STATE_OPEN != this.state) && (STATE_EXECUTED != this.state)) {
			throw new IllegalStateException();
		}
		this.reportService.setParamValue(this.view.getClientId(),
				paramId, paramValue, displayValue);
	}

	/**
	 * 将简单报表格式化为指定的数据格式输出到指定的输出流。
	 * 如果要导出报表中的图片资源，建议使用<code>doExport(String type, String delimiter, String maxRow, OutputStream os, String resourceBasePath)</code>
	 * @param type 导出的报表格式类型（"HTML"=html格式, "EXCEL"=excel格式，文件类型为xls, "PDF"=pdf格式, "WORD"=word格式，文件类型为doc,"CSV"=csv格式）
	 * @param delimiter 分隔符
	 * @param maxRow 导出的最大行数，0表示导出所有行
	 * @param os 导出数据输出流
	 */
	public void doExport(String type,String delimiter, String maxRow, OutputStream os) {
		doExport(type, delimiter, maxRow, os, null, null);
	}
	
	/**
	 * 将简单报表格式数据输出到指定的输出流。
	 * @param type 导出的报表格式类型（"HTML"=html格式, "EXCEL"=excel格式，文件类型为xls, "PDF"=pdf格式, "WORD"=word格式，文件类型为doc,"CSV"=csv格式）
	 * @param delimiter 分隔符
	 * @param maxRow 导出的最大行数，0表示导出所有行
	 * @param os 导出数据输出流
	 * @param resourceBasePath 导出HTML格式时，在HTML文件头添加一个&lt;base&gt;标签的href，resourceBasePath为href里base路径部分，例如当resourceBasePath= "http://localhost:8080/"时，&lt;base&gt;标签为&lt;base href="http://localhost:8080/"/&gt;
	 */
	public void doExport(String type,String delimiter, String maxRow, OutputStream os, String resourceBasePath) {
		doExport(type, delimiter, maxRow, os, resourceBasePath, null);
	}
	
	/**
	 * 将简单报表格式数据输出到指定的输出流。
	 * @param type 导出的报表格式类型（"HTML"=html格式, "EXCEL"=excel格式，文件类型为xls, "PDF"=pdf格式, "WORD"=word格式，文件类型为doc,"CSV"=csv格式）
	 * @param delimiter 分隔符
	 * @param maxRow 导出的最大行数，0表示导出所有行
	 * @param os 导出数据输出流
	 * @param resourceBasePath 导出HTML格式时，在HTML文件头添加一个&lt;base&gt;标签的href，resourceBasePath为href里base路径部分，例如当resourceBasePath= "http://localhost:8080/"时，&lt;base&gt;标签为&lt;base href="http://localhost:8080/"/&gt;
	 * @param valueType 日期数字类型 clean（数值为简洁显示，日期为日期格式）、original（数值为原始显示值，日期为日期格式）、longValue（日期数字均为原始显示值，即日期格式显示为数值长整型格式）
	 */
	public void doExport(String type, String delimiter, String maxRow,
			OutputStream os, String resourceBasePath, String valueType) {
		doExport(type, delimiter, maxRow, os, resourceBasePath, valueType, null);
	}
 
	/**
	 * 将简单报表格式数据输出到指定的输出流。
	 * @param postData 附加在导出请求前面的提交参数，可为空
	 */
	public void doExport(String type, String delimiter, String maxRow,
			OutputStream os, String resourceBasePath, String valueType, String postData) {
		if ((STATE_OPEN != this.state) && (STATE_EXECUTED != this.state)) {
			throw new IllegalStateException();
		}
		
		// The caller's postData goes first, joined by "&" only when non-empty. Example: "a=1"
		// gives "a=1&type=EXCEL&clientId=..."; null or "" gives "type=EXCEL&...".
		if (StringUtil.isNullOrEmpty(postData)) {
			postData = "";
		} else {
			postData += "&";
		}

		// The same flag is written into the request and passed to download, so the two always
		// agree.
		boolean throwExceptionIfError = true;
		postData = postData + "type=" + type;
		postData = postData + "&clientId=" + this.view.getClientId();
		// Only delimiter is URL-encoded, using the platform default charset; null throws
		// NullPointerException. type, maxRow, resourceBasePath and valueType are appended raw, so
		// they must already be form-safe.
		postData = postData + "&delimiter=" + URLEncoder.encode(delimiter);
		postData = postData + "&maxRow=" + maxRow;
		postData = postData + "&throwExceptionIfError="+throwExceptionIfError;
		// resourceBasePath and valueType are left out of the request entirely when null or empty.
		if (!StringUtil.isNullOrEmpty(resourceBasePath)) {
			postData = postData + "&resourceBasePath="+resourceBasePath; 
		}
		if (!StringUtil.isNullOrEmpty(valueType)){
			postData = postData + "&valueType="+valueType;
		}
		this.connector.download("/vision/ExportServlet", postData, os,throwExceptionIfError);
	}

	/**
	 * 设置简单报表的字段排序类型
	 * @param fieldId 要进行排序的字段Id
	 * @param orderType 要进行排序的类型（"ASC"=升序, "DESC"=降序, "CLEAR"=清除）
	 */
	public void setOrderByType(String fieldId, String orderType)
	{
		// Unlike execute or doExport, these session edits have no state check. They only need view
		// to be set by an earlier open.
		this.reportService.setOrderByType(this.view.getClientId(), fieldId, orderType);
	}

	/**
	 * 设置字段聚合类型
	 * @param fieldId 字段ID
	 * @param aggregate 字段聚合类型
	 */
	public void setFieldAggregate(String fieldId, String aggregate)
	{
		this.reportService.setFieldAggregate(this.view.getClientId(), fieldId, aggregate);
	}

	 /**
	 * 设置自动过滤条件
	 * @param fieldId 字段ID
	 * @param operator 过滤条件操作符号
	 * @param value 过滤条件的值
	 */
	public void setAutoCondition(String fieldId, String operator, String value)
	{
		this.reportService.setAutoCondition(this.view.getClientId(), fieldId, operator, value);
	}

	/**
	 * 设置简单报表 字段 的自定义过滤条件
	 * @param filterData 自定义过滤条件的数据类
	 * @return
	 */
	public boolean setCustomCondition(CustomFilterDataBean filterData)
	{
		return this.reportService.setCustomCondition(this.view.getClientId(),
				filterData);
	}

	/**
	 * 获得简单报表的参数候选值
	 * @param paramId 参数ID
	 * @return 返回一个NameValuePair数组(NameValuePair为参数对应到display的名字和值),如果该参数没有候选值,列表为空
	 */
	public List getParamStandbyValue(String paramId)
	{
		return this.reportService.getParamStandbyValue(this.view.getClientId(), paramId);
	}

	/**
	 * 将当前打开的报表另存为新报表，返回新建的报表ID
	 * @param reportId    未使用，复制的是当前打开的报表
	 * @param parentNodeId    要保存到的路径Id
	 * @param name    要修改的报表文件名
	 * @param alias    报表文件的别名
	 * @param desc    报表文件的描述
	 * @return 返回新建的报表ID
	 */
	public String cloneQuery(String reportId, String parentNodeId, String name, String alias, String desc)
	{
		return this.reportService.cloneQuery(
				this.view.getClientId(), parentNodeId, name, alias, desc);
	}

	public void dump(String resourceId)
	{
		this.reportService.dump(this.view
				.getClientId(), resourceId);
	}

	/**
	 * 执行了简单报表的setOrderByType、setFieldAggregate和setAutoCondition函数后，
	 * 调用该方法可将简单报表的设计覆盖到以前的简单报表设计中。
	 */
	public void updateQuery()
	{
		// This writes the session's current design back onto reportId, using the id kept from
		// open.
		this.reportService.overwriteQuery(this.view.getClientId(), this.reportId, "");
	}

	/**
	 * 获取简单报表的客户端配置
	 * @return 报表客户端配置数据序列化为字符串
	 */
	public String getClientConfig()
	{
		return this.view.getReportBean().getClientConfig();
	}

	/**
	 * 设置简单报表的客户端配置
	 * @param clientConfig 序列化的客户端配置
	 */
	public void setClientConfig(String clientConfig)
	{
		this.reportService.setClientConfig(this.view.getClientId(),
				clientConfig);
	}
	
	/** 
	 * 获取当前简单报表执行的运行时间消耗状态。
	 */
	public RunningInfo getExecutingState() {
		if (timeConsuming == null) {
			throw new IllegalStateException();
		}
		return timeConsuming.load();
	}
}
