/*
 * Client for a server-side ad hoc query session. openQuery or openQueryWithoutInit returns a
 * ClientReportView, and its clientId keys every later call: setting parameters, conditions,
 * ordering and aggregates, paging, counting, fetching data, cloning, saving and removing the query
 * from the session. Each method sends its arguments to the remote "ClientReportService" through
 * the shared connector. Where a result matters, the method casts it and converts the JSON into
 * beans such as ReportBean, ReportData, CellData or NameValuePair. getReportData's own
 * documentation requires the query to have been executed first, for example through
 * executeQueryLong.
 */
package quararix.sdk.service.simplereport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.InvokeResult;

/**
 * 客户端报表服务。
 * 查询服务通过查询ID获取报表完整数据信息，包括查询参数及查询结果数据等等，每个查询在服务器端ADHOC会话中以客户端报表视图ID区分。
 * 客户端报表服务对查询对象进行封装，支持参数设置，条件设置， 排序设置，数据获取等操作
 */
public class ClientReportService {

	/**
	 * Stores the connector that every method uses. The field is protected, so subclasses can issue
	 * their own remote calls.
	 */
	public ClientReportService(ClientConnector connector)
	{
		this.connector=connector;
	}
	
	protected ClientConnector connector;
	
	/**
	 * 打开查询
	 * @param queryId 		需要打开的查询ID
	 * @return 				报表视图
	 */
	public ClientReportView openQuery(String queryId) {
		// The result must be a JSONObject holding a "reportBean" object and a top-level "clientId"
		// string.
		InvokeResult result = connector.remoteInvoke("ClientReportService", "openQuery", new Object[] { queryId });
		JSONObject jsonObject = (JSONObject)result.getResult();
		
		JSONObject jsonReportBean = jsonObject.getJSONObject("reportBean");
		
		// Every parameter must carry all of the keys read with getString below. Unlike optString,
		// getString does not accept a missing key.
		JSONArray jsonParams = jsonReportBean.getJSONArray("params");
		List params = new ArrayList();
		for(int i=0; i<jsonParams.length(); i++){
			JSONObject jsonParam = jsonParams.getJSONObject(i);
			Parameter param = new Parameter();
			param.setAlias(jsonParam.getString("alias"));
			param.setDefaultValue(jsonParam.getString("defaultValue"));
			param.setDesc(jsonParam.getString("desc"));
			param.setId(jsonParam.getString("id"));
			param.setName(jsonParam.getString("name"));
			param.setType(jsonParam.getString("type"));
			param.setComponentType(jsonParam.getString("componentType"));
			param.setValue(jsonParam.getString("value"));
			// The display value prefers "displayValue", then "currentDisplayValue". If neither is
			// present, setDisplayValue is never called for this parameter.
			if(jsonParam.has("displayValue")){
				param.setDisplayValue(jsonParam.getString("displayValue"));
			}else if(jsonParam.has("currentDisplayValue")){
				param.setDisplayValue(jsonParam.getString("currentDisplayValue"));
			}
			params.add(param);
		}
		ReportBean reportBean = new ReportBean();
		reportBean.setParams(params);
		
		JSONArray jsonFields = jsonReportBean.getJSONArray("fields");
		List fields = new ArrayList();
		for(int i=0; i<jsonFields.length(); i++){
			JSONObject jsonField = jsonFields.getJSONObject(i);
			Field field = new Field();
			// aggregateMethod, format and tempId are read with optString and may be absent. alias,
			// dataFormat, dataType and id must be present.
			field.setAggregateMethod(jsonField.optString("aggregateMethod"));
			field.setAlias(jsonField.getString("alias"));
			field.setDataFormat(jsonField.getString("dataFormat"));
			field.setDataType(jsonField.getString("dataType"));
			field.setFormat(jsonField.optString("format"));
			field.setId(jsonField.getString("id"));
			field.setTempId(jsonField.optString("tempId"));
			fields.add(field);
		}
		reportBean.setFields(fields);
		// A missing clientConfig becomes the literal "{}", so the bean is always given a config
		// string.
		if(jsonReportBean.has("clientConfig")){
			reportBean.setClientConfig(jsonReportBean.getString("clientConfig"));
		}else{
			reportBean.setClientConfig("{}");
		}
		
		
		// The view's clientId comes from the outer result object, not from reportBean. It is the
		// key every other method in this class expects.
		ClientReportView view = new ClientReportView();
		view.setClientId(jsonObject.getString("clientId"));
		view.setReportBean(reportBean);
		return view;
	}
	
	/**
     * 打开查询，不进行初始化。
     *
     * @param queryId 需要打开的查询ID
     * @return 查询的信息(报表视图ID，报表参数，查询字段列表)
     */
	public ClientReportView openQueryWithoutInit(String queryId) {
		// Parses exactly as openQuery does; only the remote method name differs. A change to the
		// mapping in either method must be repeated in the other.
		InvokeResult result = connector.remoteInvoke("ClientReportService", "openQueryWithoutInit", new Object[] { queryId });
		JSONObject jsonObject = (JSONObject)result.getResult();
		
		JSONObject jsonReportBean = jsonObject.getJSONObject("reportBean");
		
		JSONArray jsonParams = jsonReportBean.getJSONArray("params");
		List params = new ArrayList();
		for(int i=0; i<jsonParams.length(); i++){
			JSONObject jsonParam = jsonParams.getJSONObject(i);
			Parameter param = new Parameter();
			param.setAlias(jsonParam.getString("alias"));
			param.setDefaultValue(jsonParam.getString("defaultValue"));
			param.setDesc(jsonParam.getString("desc"));
			param.setId(jsonParam.getString("id"));
			param.setName(jsonParam.getString("name"));
			param.setType(jsonParam.getString("type"));
			param.setComponentType(jsonParam.getString("componentType"));
			param.setValue(jsonParam.getString("value"));
			if(jsonParam.has("displayValue")){
				param.setDisplayValue(jsonParam.getString("displayValue"));
			}else if(jsonParam.has("currentDisplayValue")){
				param.setDisplayValue(jsonParam.getString("currentDisplayValue"));
			}
			params.add(param);
		}
		ReportBean reportBean = new ReportBean();
		reportBean.setParams(params);
		
		JSONArray jsonFields = jsonReportBean.getJSONArray("fields");
		List fields = new ArrayList();
		for(int i=0; i<jsonFields.length(); i++){
			JSONObject jsonField = jsonFields.getJSONObject(i);
			Field field = new Field();
			field.setAggregateMethod(jsonField.optString("aggregateMethod"));
			field.setAlias(jsonField.getString("alias"));
			field.setDataFormat(jsonField.getString("dataFormat"));
			field.setDataType(jsonField.getString("dataType"));
			field.setFormat(jsonField.optString("format"));
			field.setId(jsonField.getString("id"));
			field.setTempId(jsonField.optString("tempId"));
			fields.add(field);
		}
		reportBean.setFields(fields);
		if(jsonReportBean.has("clientConfig")){
			reportBean.setClientConfig(jsonReportBean.getString("clientConfig"));
		}else{
			reportBean.setClientConfig("{}");
		}
		
		
		ClientReportView view = new ClientReportView();
		view.setClientId(jsonObject.getString("clientId"));
		view.setReportBean(reportBean);
		return view;
	}
	
    /**
     * 从服务器端获取函数值
     *
     * @param clientId 报表视图ID代表某个专门的查询报表在服务器执行的状态信息
     * @param func 函数
     * @return 函数执行结果：成功返回值；失败返回null
     */
	public String getFunctionValue(String clientId, String func){
		InvokeResult result = connector.remoteInvoke("ClientReportService", "getFunctionValue", new Object[] { clientId , func});
		// Only a null InvokeResult gives null here. A non-null result is cast straight to String.
		return result==null ? null :(String)result.getResult();
	}
	
    /**
     * 设置报表每页显式记录数（分页）
     *
     * @param clientId 报表视图ID代表某个专门的查询报表在服务器执行的状态信息
     * @param rowsPerPage 每页显示数目
     */
	public void setRowsPerPage(String clientId, int rowsPerPage){
		// The page size is boxed for the remote call, and the remote result is ignored.
		connector.remoteInvoke("ClientReportService", "setRowsPerPage", new Object[] { clientId, new Integer(rowsPerPage) });
	}
	
    /**
     * 根据参数执行查询，返回执行结果总记录数
     *
     * @param clientId 报表视图ID
     * @return 总记录数
     */
	@Deprecated
	public int executeQuery(String clientId) {
		// Sends the same arguments as executeQueryLong and narrows the count to int. Counts at or
		// above Integer.MAX_VALUE are clamped, so 3000000000 returns 2147483647 rather than a
		// wrapped negative value. Reading the result as Number accepts both Integer and Long.
		InvokeResult result = connector.remoteInvoke("ClientReportService", "getTotalRowsCount", new Object[] { clientId, 0L });
		Number value = (Number)result.getResult();
		return (value.longValue()>=Integer.MAX_VALUE)? Integer.MAX_VALUE : value.intValue();
	}
	
    /**
     * 根据参数执行查询，返回执行结果总记录数
     *
     * @param clientId 报表视图ID
     * @return 总记录数
     */
	public long executeQueryLong(String clientId) {
		// Returns the full long count with no clamping. The second argument, 0L, is fixed by this
		// client.
		InvokeResult result = connector.remoteInvoke("ClientReportService", "getTotalRowsCount", new Object[] { clientId, 0L });
		Number value = (Number)result.getResult();
		return value.longValue();
	}
	
    /**
     * 获取报表数据。在执行查询之后才能调用此方法
     *
     * @param clientId 报表视图ID代表某个专门的查询报表在服务器执行的状态信息
     * @param pageNum 需要获取的数据页码
     * @return 二维数据，用来按行，列获取数据
     */
	public ReportData getReportData(String clientId, int pageNum) {
		InvokeResult result = connector.remoteInvoke("ClientReportService", "getReportData", new Object[] { clientId, new Integer(pageNum) });
		JSONArray jsonArray = (JSONArray)result.getResult();
		
		// The rows are the first element of the returned array; any further elements are not read.
		// Each cell is read with getString, so the matrix holds strings only.
		jsonArray = jsonArray.getJSONArray(0);
		List matrix = new ArrayList();
		for(int i=0; i<jsonArray.length(); i++){
			JSONArray jsonRow = jsonArray.getJSONArray(i);
			List row = new ArrayList();
			for(int j=0; j<jsonRow.length(); j++){
				String cellValue = jsonRow.getString(j);
				row.add(cellValue);
			}
			matrix.add(row);
		}
		ReportData data = new ReportData();
		data.setMatrix(matrix);
		return data;
	}
	
    /**
     * 删除会话中指定clientId的查询设置信息
     *
     * @param clientId 报表视图ID
     */
	public void removeFromSession(String clientId) {
		// Fire-and-forget: the remote result is not read.
		connector.remoteInvoke("ClientReportService", "removeFromSession", new Object[] { clientId });
	}
	
    /**
     * 设置查询参数的当前值，或者要显示的参数 displayValue，
     *
     * @param clientId 报表视图ID代表某个专门的查询报表在服务器执行的状态信息
     * @param paramId 参数ID
     * @param paramValue 参数值
     * @param paramDisplayValue 当前要显示的参数值,如果有的话，这个用在参数的排他中，displayValue为可见值，value为实际值
     * @return 设置成功，返回true
     */
	public boolean setParamValue(String clientId, String paramId, String paramValue, String paramDisplayValue) {
		// The result must be a Boolean; anything else throws ClassCastException, and a null result
		// throws NullPointerException. The other boolean setters in this class share this
		// behaviour.
		InvokeResult result = connector.remoteInvoke("ClientReportService", "setParamValue", new Object[] { clientId, paramId, paramValue, paramDisplayValue });
		return ((Boolean)result.getResult()).booleanValue();
	}
	
    /**
     * 设置查询参数的当前值，或者要显示的参数 displayValue，按照参数名称。
     *
     * @param clientId 报表视图ID代表某个专门的查询报表在服务器执行的状态信息
     * @param paramId 参数名称
     * @param paramValue 参数值
     * @param paramDisplayValue 当前要显示的参数值,如果有的话，这个用在参数的排他中，displayValue为可见值，value为实际值
     * @return 设置成功，返回true;
     */
	public boolean setParamValueByName(String clientId, String paramId, String paramValue, String paramDisplayValue) {
		// Same call shape as setParamValue, but the remote method looks the parameter up by the
		// name passed in paramId.
		InvokeResult result = connector.remoteInvoke("ClientReportService", "setParamValueByName", new Object[] { clientId, paramId, paramValue, paramDisplayValue });
		return ((Boolean)result.getResult()).booleanValue();
	}
	
    /**
     * 设置字段的排序类型
     *
     * @param clientId 报表视图ID代表某个专门的查询报表在服务器执行的状态信息
     * @param fieldId 字段ID
     * @param orderType 排序类型，目前支持ASC：升序，DESC：降序，NONE：不排序
     * @return 设置成功返回true，否则返回false
     */
	public boolean setOrderByType(String clientId, String fieldId, String orderType) {
		// orderType is forwarded as given, without checking it against the values listed in the
		// documentation.
		InvokeResult result = connector.remoteInvoke("ClientReportService", "setOrderByType", new Object[] { clientId, fieldId, orderType });
		return ((Boolean)result.getResult()).booleanValue();
	}

    /**
     * 设置字段的聚合函数, 如SUM, AVERAGE , MAX, MIN
     *
     * @param clientId 报表视图ID
     * @param fieldId 字段ID
     * @param aggregate 聚合函数
     * @return 设置成功，返回true,否则返回false。
     */
	public boolean setFieldAggregate(String clientId, String fieldId, String aggregate) {
		InvokeResult result = connector.remoteInvoke("ClientReportService", "setFieldAggregate", new Object[] { clientId, fieldId, aggregate });
		return ((Boolean)result.getResult()).booleanValue();
	}
	
    /**
     * 获取字段的唯一值列表
     *
     * @param clientId 报表视图ID
     * @param fieldId 字段ID
     * @return 字段唯一值列表，每个元素为一个NameValuePair
     */
	public List getFieldDistinctValues(String clientId, String fieldId) {
		InvokeResult result = connector.remoteInvoke("ClientReportService", "getFieldDistinctValues", new Object[] { clientId, fieldId });
		JSONArray jsonArray = (JSONArray)result.getResult();
		List ret = new ArrayList();
		for(int i = 0; i < jsonArray.length(); i++){
			// Each element is a two-item array: index 0 becomes the pair's value and index 1 its
			// name.
			JSONArray jsonValue = (JSONArray)jsonArray.get(i);
			String id = jsonValue.getString(0);
			String name = jsonValue.getString(1);
			NameValuePair pair = new NameValuePair();
			pair.setValue(id);
			pair.setName(name);
			ret.add(pair);
		}
		return ret;
	}

    /**
     * 对于多值指标和维，使用简单条件动态设置查询条件.
     *
     * @param clientId 报表视图ID
     * @param fieldId 过滤字段id
     * @param operator 过滤类型
     * @param value 过滤值
     * @return 过滤条件设置成功，返回true；否则返回false。
     */
	public boolean setAutoCondition(String clientId, String fieldId, String operator, String value) {
		InvokeResult result = connector.remoteInvoke("ClientReportService", "setAutoCondition", new Object[] { clientId, fieldId, operator, value });
		return ((Boolean)result.getResult()).booleanValue();
	}
	
    /**
     * 对于多值指标和维，使用复杂条件动态设置查询条件
     *
     * @param clientId 报表视图ID
     * @param filterData 动态过滤条件设置对象
     * @return 过滤条件设置成功，返回true；否则返回false。
     */
	public boolean setCustomCondition(String clientId, CustomFilterDataBean filterData) {
		InvokeResult result = connector.remoteInvoke("ClientReportService", "setCustomCondition", new Object[] { clientId, filterData });
		// The filter bean is handed to the connector as an object, without any conversion in this
		// class.
		return ((Boolean)result.getResult()).booleanValue();
	}
	
    /**
     * 获取原始数据（没有格式化的数据，会分页）。要想获得全部数据，可以按页依次获取。
     *
     * @param clientId 报表视图ID
     * @param pageNum 页码参数
     * @return 原始数据
     */
	public ReportData getRawReportData(String clientId, int pageNum) {
		InvokeResult result = connector.remoteInvoke("ClientReportService", "getRawReportData", new Object[] { clientId, new Integer(pageNum) });
		// Unlike getReportData, this result is the row matrix itself, and each cell is a JSON
		// object typed by its "type" key.
		JSONArray jsonArray = (JSONArray)result.getResult();
		List list = new ArrayList();
		for(int i = 0; i < jsonArray.length(); i++){
			JSONArray jsonRow = jsonArray.getJSONArray(i);
			List row = new ArrayList();
			for(int j = 0; j < jsonRow.length(); j++){
				JSONObject jsonCell = jsonRow.getJSONObject(j);
				CellData cell = new CellData();
				
				String type = jsonCell.getString("type");
				cell.setType(type);
				cell.setDisplayValue(jsonCell.getString("displayValue"));
				// LONG, BIGINT and BIGDECIMAL are all stored as double, so whole numbers above
				// 2^53 lose precision. For example, 9007199254740993 is read as 9007199254740992.
				if("DOUBLE".equals(type) || "LONG".equals(type) || "BIGINT".equals(type) || "BIGDECIMAL".equals(type)){
					cell.setDoubleValue(jsonCell.getDouble("doubleValue"));
				}else if("INTEGER".equals(type)){
					// Only INTEGER is kept as an int. A type outside the listed names leaves every
					// typed value unset, so only type and displayValue are filled.
					cell.setIntValue(jsonCell.getInt("intValue"));
				}else if("STRING".equals(type)){
					cell.setStringValue(jsonCell.getString("stringValue"));
				}else if("DATE".equals(type) || "TIME".equals(type) || "DATETIME".equals(type)){
					// 日期值可能是带time毫秒数的对象，也可能是格式化的字符串
					Object obj = jsonCell.get("dateValue");
					// A JSONObject carries epoch milliseconds under "time". A String is parsed
					// with the pattern yyyy-MM-dd HH:mm:ss, and if parsing fails the error is
					// logged and the date stays unset. Any other dateValue form is ignored.
					if(obj instanceof JSONObject){
						JSONObject dateValue = (JSONObject)obj;
						cell.setDateValue(new Date(dateValue.getLong("time")));
					}else if(obj instanceof String){
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							Date dateValue = dateFormat.parse((String)obj);
							cell.setDateValue(dateValue);
						} catch (ParseException e) {
							Logger.getLogger(this.getClass()).error(e.getMessage(),e);
						}
					}
				}
				row.add(cell);
			}
			list.add(row);
		}
		ReportData reportData = new ReportData();
		reportData.setMatrix(list);
		return reportData;
	}
	
    /**
     * 根据参数ID获取参数的备选值。
     *
     * @param clientId 报表视图ID
     * @param paramId 参数ID
     * @return 获取成功，返回参数备选值列表，每个元素为一个NameValuePair；否则返回null
     */
	public List getParamStandbyValue(String clientId, String paramId) {
		InvokeResult result = connector.remoteInvoke("ClientReportService", "getParamStandbyValue", new Object[] { clientId, paramId });
		JSONArray jsonArray = (JSONArray)result.getResult();
		// A null result returns null rather than an empty list, so callers can tell "no result"
		// apart from "no values".
		if(jsonArray==null){
			return null;
		}
		List ret = new ArrayList();
		for(int i = 0; i < jsonArray.length(); i++){
			// Pairs keep the same order as in getFieldDistinctValues: the value at index 0, the
			// name at index 1.
			JSONArray jsonPair = jsonArray.getJSONArray(i);
			NameValuePair pair = new NameValuePair();
			pair.setValue(jsonPair.getString(0));
			pair.setName(jsonPair.getString(1));
			ret.add(pair);
		}
		return ret;
	}
	
    /**
     * 根据参数ID获取参数的默认值。
     *
     * @param clientId 报表视图ID代表某个专门的查询报表在服务器执行的状态信息
     * @param paramId 参数ID
     * @return 获取成功，返回参数默认值列表，否则返回null
     */
	public List getParamDefaultValue(String clientId, String paramId) {
		// The remote method name, getParamDefaultValueWS, differs from this client's method name.
		// The elements are returned as JSONArray.toList converts them, without being wrapped in
		// NameValuePair.
		InvokeResult result = connector.remoteInvoke("ClientReportService", "getParamDefaultValueWS", new Object[] { clientId, paramId });
		JSONArray jsonArray = (JSONArray)result.getResult();
		if(jsonArray==null){
			return null;
		}
		return JSONArray.toList(jsonArray);
	}
	
    /**
     * 复制查询
     *
     * @param clientId 报表视图ID
     * @param parentNodeId 新查询目标父节点
     * @param name 新查询名称
     * @param alias 新查询别名
     * @param desc 新查询描述
     *
     * @return 新查询ID
     */
	public String cloneQuery(String clientId, String parentNodeId, String name, String alias, String desc) {
		InvokeResult result = connector.remoteInvoke("ClientReportService", "cloneQuery", new Object[] { clientId, parentNodeId, name, alias, desc });
		// The cast already yields a String, so toString returns that same instance, the new
		// query's id.
		return ((String)result.getResult()).toString();
	}

    /**
     * 导出查询
     *
     * @param clientId 报表视图ID
     * @param reportId 要导出的查询ID
     *
     */
	public void dump(String clientId, String reportId) {
		// No return value is read; the export result stays on the server side.
		connector.remoteInvoke("ClientReportService", "dump", new Object[] { clientId, reportId });
	}
	
    /**
     * 覆盖保存
     *
     * @param clientId 报表视图ID
     * @param replacedReportId 要覆盖的查询ID
     * @param desc 描述
     *
     * @return 如果成功，返回true；否则返回false
     */
	public boolean overwriteQuery(String clientId, String replacedReportId, String desc) {
		InvokeResult result = connector.remoteInvoke("ClientReportService", "overwriteQuery", new Object[] { clientId, replacedReportId, desc });
		// Returns the server's Boolean verdict on replacing replacedReportId with this view's
		// query.
		return ((Boolean)result.getResult()).booleanValue();
	}
	
    /**
     * 设置报表ClientConfig
     *
     * @param clientId 	报表视图ID
     * @param clientConfig 报表ClientConfig
     */
	public void setClientConfig(String clientId, String clientConfig) {
		// Sends clientConfig as an opaque string, the same form in which openQuery stores it on
		// ReportBean.
		connector.remoteInvoke("ClientReportService", "setClientConfig", new Object[] { clientId, clientConfig });
	}
	
    /**
     * 获取报表默认每页显示行数
     *
     * @param clientId 	报表视图ID
     *
     * @return 默认每页显示行数
     */
	public int getRowsPerPage(String clientId) {
		InvokeResult result = connector.remoteInvoke("ClientReportService", "getQueryDefaultRows", new Object[] { clientId });
		// Calls the remote getQueryDefaultRows. Auto-unboxing means a null result throws
		// NullPointerException, and a non-Integer result throws ClassCastException.
		return (Integer)result.getResult();
	}

}
