/*
 * Holds the state of one opened office report. open stores the session clientId, the
 * parameter-panel id, a TimeConsuming tracker and the output parameters keyed by id. setParamValue
 * also updates the local parameter copy when the service accepts the value. That matters because
 * doExport sends the local values back as paramsInfo.
 */
package quararix.sdk.service.officereport;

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

public class OfficeReport {

	private String				reportId;
	private String				clientId;
	private String				paramPanelId;
	private ClientConnector 	connector;
	private OfficeReportService officeReportService;

	private TimeConsuming timeConsuming;

	/**
	 * Keyed by parameter id, so a repeated id keeps the last entry. As a HashMap it gives
	 * getParamList no fixed order.
	 */
	private Map<String, Parameter> allOutputParamsMap;

	public OfficeReport(ClientConnector connector) {
		this.connector = connector;
		officeReportService = new OfficeReportService(this.connector);
	}

	public void open(String id) {
		this.reportId = id;
		JSONObject contextJson = officeReportService.openReport(reportId);
		refreshByJson(contextJson);
	}

	public void close() {
		officeReportService.closeReport(this.clientId);
	}

	private void refreshByJson(JSONObject contextJson) {
		if (contextJson != null) {
			clientId = contextJson.getString("clientId");
			timeConsuming = new TimeConsuming(connector, clientId);
			paramPanelId = contextJson.getString("parameterPanelClientId");

			allOutputParamsMap = new HashMap<String, Parameter>();
			// optJSONArray lets a response without "outputParameters" produce an empty map.
			JSONArray paramArray = contextJson.optJSONArray("outputParameters");
			if (paramArray != null) {
				for (int i = 0; i < paramArray.length(); i++) {
					JSONObject paramJson = paramArray.getJSONObject(i);
					Parameter param = getParamFromJson(paramJson);
					allOutputParamsMap.put(paramJson.getString("id"), param);
				}
			}
		}
	}

	private Parameter getParamFromJson(JSONObject paramJson) {
		Parameter param = new Parameter();
		param.setAlias(paramJson.getString("alias"));
		param.setDefaultValue(paramJson.getString("defaultValue"));
		param.setDesc(paramJson.getString("desc"));
		param.setId(paramJson.getString("id"));
		param.setName(paramJson.getString("name"));
		param.setType(paramJson.getString("type"));
		param.setComponentType(paramJson.getString("componentType"));
		param.setValue(paramJson.getString("value"));
		if (paramJson.has("displayValue")) {
			param.setDisplayValue(paramJson.getString("displayValue"));
		} else if (paramJson.has("currentDisplayValue")) {
			param.setDisplayValue(paramJson.getString("currentDisplayValue"));
		}
		return param;
	}

	/**
	 * Returns a new list on each call, but the Parameter objects in it are the ones stored in the
	 * map.
	 */
	public List<Parameter> getParamList() {
		return new ArrayList<Parameter>(allOutputParamsMap.values());
	}

	public List<NameValuePair> getParamStandbyValue(String paramId) {
		return officeReportService.getParamStandbyValue(paramPanelId, paramId);
	}

	public String getParamDefaultValueByPID(String pid) {
		JSONArray valueArray = officeReportService.getParamDefaultValueByPID(paramPanelId, pid);
		return valueArray.getString(0);
	}

	/**
	 * Runs in two steps. The first download posts the refresh request, with the current
	 * parameters, and its body goes to a discarded buffer. Only then is the attachment for this
	 * clientId fetched into os.
	 */
	public void doExport(String type, OutputStream os) {
		try {
			StringBuilder postData = new StringBuilder();
			postData.append("refreshType=").append(type);
			postData.append("&clientId=").append(clientId);
			postData.append("&paramsInfo=").append(URLEncoder.encode(getCurrentParamInfo(), "UTF-8"));
			postData.append("&throwExceptionIfError=").append(true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			connector.download("/vision/officeReportServlet", postData.toString(), bos, true);

			connector.download("/vision/officehtmls/" + clientId + "/attachment", "", os);
		} catch (UnsupportedEncodingException e) {
			Logger.getLogger(getClass()).error(e.getMessage(), e);
		}
	}

	/**
	 * Serialises the parameters as a JSON array, for example
	 * [{"id":"p1","name":"n","alias":"a","value":"1","displayValue":"One"}].
	 */
	private String getCurrentParamInfo() {
		JSONArray array = new JSONArray();
		for (Parameter param : getParamList()) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", param.getId());
			jsonObject.put("name", param.getName());
			jsonObject.put("alias", param.getAlias());
			jsonObject.put("value", param.getValue());
			jsonObject.put("displayValue", param.getDisplayValue());
			array.put(jsonObject);
		}
		return array.toString();
	}

	public void setParamValue(String id, String value, String displayValue) {
		// The id is sent to the service even if unknown locally; the local copy changes only when
		// the call returns true and the id is in the map.
		if (officeReportService.setParamValue(paramPanelId, id, value, displayValue) && allOutputParamsMap.get(id) != null) {
			Parameter parameter = allOutputParamsMap.get(id);
			parameter.setValue(value);
			parameter.setDisplayValue(displayValue);
		}
	}

	/**
	 * Throws until open has loaded a response.
	 */
	public RunningInfo getExecutingState() {
		if (timeConsuming == null) {
			throw new IllegalStateException();
		}
		return timeConsuming.load();
	}
}
