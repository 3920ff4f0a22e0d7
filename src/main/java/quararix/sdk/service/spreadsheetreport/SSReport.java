/*
 * Wraps one spreadsheet report session on the server. open sends the report id to the service and
 * refreshByJson caches from the returned JSON the report client id, the parameter panel id, the
 * active sheet index and the output parameters with their current values. setParamValue sends a
 * change through the parameter panel and, when it succeeds, updates the cached Parameter objects.
 * doExport turns those cached parameters, the operation JSON and the sheet options into a
 * form-encoded request, then picks a download path by export type. open must run first, because
 * the other calls read the ids and parameter collections that refreshByJson fills; close ends the
 * server session by the client id.
 */
package quararix.sdk.service.spreadsheetreport;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.service.simplereport.NameValuePair;
import quararix.sdk.service.simplereport.Parameter;
import quararix.sdk.service.timeconsuming.RunningInfo;
import quararix.sdk.service.timeconsuming.TimeConsuming;
import quararix.util.StringUtil;

/**
 * <p>
 * 电子表格报表操作接口。
 */
public class SSReport
{
	/**
	 * 报表的Id
	 */
	private String reportId;
	/**
	 * 每一个打开的报表都包含一个唯一的客户端id
	 */
	private String clientId;
	/**
	 * 报表的参数面板id
	 */
	private String paramPanelId;
	/**
	 * 客户端连接器
	 */
	private ClientConnector connector;
	/**
	 * 电子表格服务
	 */
	private SpreadSheetReportService spreadSheetReportService;
	/**
	 * 执行状态监控对象
	 */
	private TimeConsuming timeConsuming;
	/**
	 * active sheet index
	 */
	private int activeSheetIndex;
	/**
	 * 要导出的sheet索引
	 */
	private String exportSheetIndexes;
	/**
	 * 是否包含计算公式
	 */
	private Boolean exportFormula;
	/**
	 * 保存用户对报表的查询过滤等变更，JSON格式，导出时作为op参数提交。
	 */
	private String operation = "{}";
	
	/**
	 * The map and the list share the same Parameter instances: the map is keyed by id for
	 * setParamValue, and the list keeps server order for getParamList and export. Both are rebuilt
	 * on every refresh.
	 */
	private Map<String,Parameter> allOutputParamsMap;
	private List<Parameter> allOutputParamsList;
	
	public SSReport(ClientConnector connector)
	{
		this.connector = connector;
		spreadSheetReportService = new SpreadSheetReportService(this.connector);
	}

	public void open(String id)
	{
		this.reportId = id;
		JSONObject contextJson =spreadSheetReportService.openQuery(this.reportId);
		// refreshByJson ignores a null response, so the fields keep whatever values they had
		// before.
		refreshByJson(contextJson);
	}
	
	/**
	 * 用完之后要close
	 */
	public void close(){
		spreadSheetReportService.closeQuery(clientId);
	}
	/**
	 * Each non-null response creates a new TimeConsuming for the new client id and new parameter
	 * collections, so Parameter objects taken earlier no longer receive updates.
	 */
	private void refreshByJson(JSONObject contextJson)
	{
		if (contextJson != null) {
			clientId =contextJson.getString("clientId");
			this.timeConsuming = new TimeConsuming(this.connector, this.clientId);
			paramPanelId =contextJson.getString("parameterPanelClientId");
			activeSheetIndex=contextJson.getInt("activeSheetIndex");
			
			allOutputParamsMap= new HashMap<String,Parameter>();
			allOutputParamsList= new ArrayList<Parameter>();
			
			JSONArray paramArray= contextJson.optJSONArray("outputParameters");
			if (paramArray != null) {
				// paramsInfo is a JSON array held as a string inside settings. A null or empty
				// string leaves paramsInfo empty, so parameters keep the values read from
				// outputParameters.
				String paramsInfoString=contextJson.getJSONObject("settings").getString("paramsInfo");
				JSONArray paramsInfo=new JSONArray();
				if(!StringUtil.isNullOrEmpty(paramsInfoString)){
					paramsInfo=JSONArray.fromString(paramsInfoString);
				}
				for (int i=0;i<paramArray.length();i++) {
					JSONObject paramJson=paramArray.getJSONObject(i);
					Parameter param=getParamFromJson(paramJson);
					// Matches on id or name, so if several entries match, the last one wins. For
					// example, {"id":"p1","value":"A"} with no displayValue sets both value and
					// display value to "A".
					for (int j = 0; j < paramsInfo.length(); j++) {
						JSONObject json=paramsInfo.getJSONObject(j);
						if (json.optString("id").equals(param.getId()) || json.optString("name").equals(param.getName())) {
							String v = json.getString("value");
							String dv = json.optString("displayValue", v);
							param.setValue(v);
							param.setDisplayValue(dv);
						}
					}
					// The key is the JSON id, which equals param.getId() because getParamFromJson
					// copies it.
					allOutputParamsMap.put(paramJson.getString("id"), param);
					allOutputParamsList.add(param);
				}
			}
		}
	}
	
	/**
	 * The display value comes from displayValue if present, otherwise from currentDisplayValue;
	 * with neither key, setDisplayValue is not called.
	 */
	private Parameter getParamFromJson(JSONObject paramJson) {
		Parameter param=new Parameter();
		param.setAlias(paramJson.getString("alias"));
		param.setDefaultValue(paramJson.getString("defaultValue"));
		param.setDesc(paramJson.getString("desc"));
		param.setId(paramJson.getString("id"));
		param.setName(paramJson.getString("name"));
		param.setType(paramJson.getString("type"));
		param.setComponentType(paramJson.getString("componentType"));
		param.setValue(paramJson.getString("value"));
		if(paramJson.has("displayValue")){
			param.setDisplayValue(paramJson.getString("displayValue"));
		}else if(paramJson.has("currentDisplayValue")){
			param.setDisplayValue(paramJson.getString("currentDisplayValue"));
		}
		return param;
	}
	
	/**
	 * Returns the cached list itself, so changes made by the caller alter what the next export
	 * sends. It is null until open has stored a non-null response.
	 */
	public List<Parameter> getParamList(){
		return allOutputParamsList;
	}
	/**
	 * 获取参数的候选值。
	 * 
	 * @param paramId 参数的ID
	 * @return 参数候选值的列表，每个元素为一个NameValuePair（值与显示名）；服务端未返回时为null
	 */
	public List<NameValuePair> getParamStandbyValue(String paramId){
		// Queries by the parameter panel id, not the report client id.
		return spreadSheetReportService.getParamStandbyValue(paramPanelId, paramId);
	}
	/**
	 * 根据pid,获得参数默认值。
	 */
	public String getParamDefaultValueByPID(String pid){
		JSONArray valueArray=spreadSheetReportService.getReportParamDefaultValueByPID(clientId, pid);
		// Returns only the first element of the array the server sends for this report client id.
		return valueArray.getString(0);
	}
	/**
	 * 导出电子表格，除type和os外的参数均被忽略。
	 * @deprecated 请使用 doExport(String type, OutputStream os)
	 * @param type 导出类型
	 * @param os 导出数据输出流
	 */
	@Deprecated
	public void doExport(String type,String delimiter, String maxRow, OutputStream os, String resourceBasePath, String valueType, String contentType) {
		// All arguments except type and os are dropped.
		doExport(type, os);
	}
	public void doExport(String type, OutputStream os) {
		try {
			// paramsInfo, op and exportSheetIndexes are URL-encoded (UTF-8). writeBackData is always
			// sent empty.
			String postData="refreshType="+type ;
			postData=postData+"&clientId="+clientId;
			postData=postData+"&resid="+reportId ;
			// The parameters are serialized from the local cache, so values set by setParamValue
			// are what the server receives.
			postData=postData+"&paramsInfo="+java.net.URLEncoder.encode(getCurrentParamInfo(),"UTF-8");
			postData=postData+"&op="+java.net.URLEncoder.encode(getOperation(),"UTF-8");
			postData=postData+"&sheetIndex="+activeSheetIndex;
			postData=postData+"&throwExceptionIfError=true";
			postData=postData+"&writeBackData=";
			postData=postData+"&exportSheetIndexes="+(exportSheetIndexes!=null?java.net.URLEncoder.encode(exportSheetIndexes,"UTF-8"):"");
			// Sent only when it has been set; otherwise the request carries no exportFormula
			// field.
			if(exportFormula != null)
				postData=postData+"&exportFormula="+exportFormula;
			// CSV and LIST_EXCEL responses are streamed directly into os.
			if (type.equals("CSV") || type.equals("LIST_EXCEL")) {
				connector.download("/vision/ssreportServlet",postData,os,true);
			} else if (type.equals("refresh")) {
				// 服务端返回生成的页面地址，再下载该页面
				ByteArrayOutputStream buffer=new ByteArrayOutputStream();
				connector.download("/vision/ssreportServlet",postData,buffer,true);
				String url = buffer.toString();
				// The response text holds a page address. The part from "ssreport/htmls/" up to
				// the next '?' is fetched under /vision/. For example,
				// "…ssreport/htmls/x/a.html?t=1" fetches "/vision/ssreport/htmls/x/a.html".
				int index = url.indexOf("ssreport/htmls/");
				url = url.substring(index, url.indexOf('?',index));
				connector.download("/vision/"+url,"",os);
			} else {
				// For other types, the first request builds the file on the server and its
				// response is thrown away; the second request downloads the attachment at a path
				// built from clientId.
				connector.download("/vision/ssreportServlet",postData,new ByteArrayOutputStream(),true);
				connector.download("/vision/ssreport/htmls/"+clientId+"/attachment","",os);
			}
		} catch (UnsupportedEncodingException e) {
			// Encoding errors are logged, not rethrown. Every encode runs before any download, so
			// os then receives nothing.
			Logger.getLogger(this.getClass()).error(e.getMessage(),e);
		}
	}
	/**
	 * Builds one JSON object per cached parameter, with alias falling back to name when empty. For
	 * example, alias "" and name "region" sends alias "region".
	 */
	private String getCurrentParamInfo() {
		JSONArray array=new JSONArray();
		for (Parameter param :getParamList()) {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("id", param.getId());
			jsonObject.put("name", param.getName());
			String alias=param.getAlias();
			if(StringUtil.isNullOrEmpty(alias)){
				alias=param.getName();
			}
			jsonObject.put("alias", alias);
			jsonObject.put("value", param.getValue());
			jsonObject.put("displayValue", param.getDisplayValue());
			array.put(jsonObject);
		}
		return array.toString();
	}
	/**
	 * 设置参数值，设置成功后同步更新本地保存的参数值。
	 * 
	 * @param id 参数的Id
	 * @param value 参数实际值
	 * @param displayValue 参数显示值
	 */
	public void setParamValue(String id, String value, String displayValue){
		// The local copy changes only when the server reports success; an id missing from the map
		// updates only the server.
		if(spreadSheetReportService.setParamValue(paramPanelId, id, value, displayValue)){
			Parameter parameter = allOutputParamsMap.get(id);
			if(parameter!=null){
				parameter.setValue(value);
				parameter.setDisplayValue(displayValue);
			}
		}
	}
	/**
	 * 设置要导出的sheet下标
	 * 
	 * @param sheetIdx 多个下标的格式，n1,n2,n3。单个的格式：n1。
	 */
	public void setExportSheetIndexes(String sheetIdx) {
		// Sent URL-encoded on export; null sends an empty field.
		this.exportSheetIndexes = sheetIdx;
	}
	/**
	 * 设置要导出的sheet是否包含公式
	 * 
	 * @param exportFormula true-导出公式，false-不导出公式。
	 */
	public void setExportFormula(Boolean exportFormula) {
		this.exportFormula = exportFormula;
	}
	/**
	 * 获取电子表格执行状态。
	 * 
	 * @return
	 */
	public RunningInfo getExecutingState(){

		// timeConsuming is set only when refreshByJson gets a non-null response, so before a
		// successful open this throws.
		if (timeConsuming == null) {
			throw new IllegalStateException();
		}
		return this.timeConsuming.load();
	}
	
	public String getOperation() {
		return operation;
	}
	
	/**
	 * Sent URL-encoded as the op field on the next export; it is not checked for valid JSON.
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}

}
