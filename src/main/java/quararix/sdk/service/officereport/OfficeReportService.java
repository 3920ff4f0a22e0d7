package quararix.sdk.service.officereport;

import java.util.List;

import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.sdk.IClientConnector;
import quararix.sdk.InvokeResult;
import quararix.sdk.service.simplereport.NameValuePair;
import quararix.sdk.service.spreadsheetreport.SpreadSheetReportService;

/**
 * Office报表服务。
 * 
 */
public class OfficeReportService {

	protected IClientConnector connector;
	private String serviceName = "OfficeReportModule";
	/**
	 * 参数面板的调用与电子表格报表相同
	 */
	private SpreadSheetReportService parameterService;

	public OfficeReportService(IClientConnector connector) {
		this.connector = connector;
		this.parameterService = new SpreadSheetReportService(connector);
	}
	/**
	 * 打开Office报表
	 * 
	 * @param id Office报表的ID。
	 */
	public JSONObject openReport(String id) {
		InvokeResult result = connector.remoteInvoke(serviceName, "openReport", new Object[]{id});
		return (JSONObject)result.getResult();
	}
	/**
	 * 关闭Office报表
	 * 
	 * @param id Office报表的客户端ID。
	 */
	public void closeReport(String id) {
		connector.remoteInvoke(serviceName, "closeReport", new Object[]{id});
	}
	/**
	 * 获取参数的候选值。
	 * 
	 * @param clientId 参数面板的客户端ID
	 * @param paramId 参数的ID
	 * @return 参数候选值的列表；服务端未返回时为null
	 */
	public List<NameValuePair> getParamStandbyValue(String clientId, String paramId) {
		return parameterService.getParamStandbyValue(clientId, paramId);
	}
	/**
	 * 根据pid,获得参数面板中参数的默认值。
	 * 
	 * @param clientId 参数面板的客户端ID
	 * @param pid 参数的ID
	 * @return JSONArray
	 */
	public JSONArray getParamDefaultValueByPID(String clientId, String pid) {
		return parameterService.getParamDefaultValueByPID(clientId, pid);
	}
	/**
	 *设置Office报表中的参数值。
	 *@param clientId 参数面板的客户端ID
	 *@param id 参数的ID
	 *@param value 参数设置的值
	 *@param displayValue 参数的显示值
	 *@return 返回true，代表设置成功。
	 */
	public boolean setParamValue(String clientId, String id, String value, String displayValue) {
		return parameterService.setParamValue(clientId, id, value, displayValue);
	}
}
