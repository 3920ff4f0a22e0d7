/*
 * Forwards each call as a single remoteInvoke through the connector and casts or converts the
 * result. Report-level calls go to the SpreadSheetReportModule service and take the report client
 * id; parameter calls go to ParameterPanelService and take the parameter panel client id, so
 * callers must pass the id that matches the service.
 */
package quararix.sdk.service.spreadsheetreport;

import java.util.ArrayList;
import java.util.List;

import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.sdk.IClientConnector;
import quararix.sdk.InvokeResult;
import quararix.sdk.service.simplereport.NameValuePair;

/**
 * 电子表格服务。
 * 
 */
public class SpreadSheetReportService {

	protected IClientConnector connector;
	private String serviceName = "SpreadSheetReportModule";
	
	public SpreadSheetReportService(IClientConnector connector) {
		this.connector = connector;
	}
	/**
	 * 打开电子表格报表
	 * 
	 * @param reportId 电子表格的报表ID。
	 */
	public JSONObject openQuery(String reportId) {
		InvokeResult result=connector.remoteInvoke(serviceName, "openQuery", new Object[]{reportId});
		// The cast expects a JSON object; a null result passes through, and SSReport.refreshByJson
		// skips it.
		return (JSONObject)result.getResult();
	}
	/**
	 * 关闭电子表格报表
	 * 
	 * @param id 电子表格的客户端ID。
	 */
	public void closeQuery(String id) {
		// The invoke result is ignored.
		connector.remoteInvoke(serviceName, "closeQuery", new Object[]{id});
	}
	
	/**
	 * 获取参数的候选值。
	 * 
	 * @param clientId 参数面板的客户端ID
	 * @param paramId 参数的ID
	 * @return 参数候选值的列表，每个元素为一个NameValuePair（第一个元素为值，第二个元素为显示名）；服务端未返回时为null
	 */
	public List<NameValuePair> getParamStandbyValue(String clientId,String paramId) {
		InvokeResult result=connector.remoteInvoke("ParameterPanelService", "getParamStandbyValue", new Object[]{clientId,paramId});
		JSONArray jsonArray=(JSONArray)result.getResult();
		if(jsonArray==null){
			return null;
		}
		List<NameValuePair> ret=new ArrayList<NameValuePair>();
		for (int i=0;i<jsonArray.length();i++) {
			// Each element is a two-item array with the value at index 0 and the display name at
			// index 1. For example, ["01","North"] gives value "01" and name "North".
			JSONArray jsonPair=jsonArray.getJSONArray(i);
			NameValuePair pair=new NameValuePair();
			pair.setValue(jsonPair.getString(0));
			pair.setName(jsonPair.getString(1));
			ret.add(pair);
		}
		return ret;
	}
	/**
	 * 根据pid,获得参数面板中参数的默认值。
	 * 
	 * @param clientId 参数面板的客户端ID
	 * @param pid 参数的ID
	 * @return JSONArray
	 */
	public JSONArray getParamDefaultValueByPID(String clientId,String pid) {
		// Goes to the parameter panel service by panel id, unlike getReportParamDefaultValueByPID,
		// which asks the report module with the report client id.
		InvokeResult result=connector.remoteInvoke("ParameterPanelService", "getParamDefaultValue", new Object[]{clientId,pid});
		return (JSONArray)result.getResult();
	}
	/**
	 * 电子表格报表，根据pid,获得参数默认值。
	 * 
	 * @param clientId 电子表格的客户端ID
	 * @param pid 参数的ID
	 * @return JSONArray
	 */
	public JSONArray getReportParamDefaultValueByPID(String clientId, String pid) {
		InvokeResult result=connector.remoteInvoke(serviceName, "getReportParamDefaultValueByPID", new Object[]{clientId,pid});
		return (JSONArray)result.getResult();
	}
	/**
	 *设置电子表格报表中的参数值。
	 *@param clientId 参数面板的客户端ID
	 *@param id 参数的ID
	 *@param value 参数设置的值
	 *@param displayValue 参数的显示值
	 *@return 返回true，代表设置成功。
	 */
	public boolean setParamValue(String clientId, String id, String value,String displayValue) {
		InvokeResult result = connector.remoteInvoke("ParameterPanelService", "setParamValue", new Object[]{clientId, id, value,displayValue});
		// Only the success flag is returned; any payload in the result is discarded.
		return result.isSucceed();
	}	
}
