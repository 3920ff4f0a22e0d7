/*
 * Holds the state of one opened insight query. open asks the service to open the report, then
 * refreshByJson stores the session clientId, the parameter-panel id, a TimeConsuming tracker and
 * the filtered output parameters. Every later call (parameter reads and writes, export, paging,
 * state polling, close) uses those stored ids, so open must run first. refreshObject reloads the
 * same state from the server session.
 */
package quararix.sdk.service.insight;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.service.simplereport.NameValuePair;
import quararix.sdk.service.simplereport.Parameter;
import quararix.sdk.service.simplereport.ReportData;
import quararix.sdk.service.systemconfig.SystemConfig;
import quararix.sdk.service.timeconsuming.RunningInfo;
import quararix.sdk.service.timeconsuming.TimeConsuming;
import quararix.util.StringUtil;

public class InsightReport {

	private String				reportId;
	private String				clientId;
	private String				paramPanelId;
	private ClientConnector 	connector;
	private ClientInsightService insightService;

	/**
	 * Replaced on each refresh. getParamList hands out this list itself, not a copy.
	 */
	private ArrayList<Parameter>	allOutputParams;

	private TimeConsuming timeConsuming;

	public InsightReport(ClientConnector connector) {
		this.connector = connector;
		insightService = new ClientInsightService(this.connector);
	}

	public void open(String reportId) {
		this.reportId = reportId;
		JSONObject boJson = insightService.openQuery(reportId, "");
		refreshByJson(boJson);
	}

	/**
	 * A null response leaves the earlier ids and parameters untouched.
	 */
	private void refreshByJson(JSONObject boJson) {
		if (boJson != null) {
			clientId = boJson.getString("clientId");
			timeConsuming = new TimeConsuming(connector, clientId);
			paramPanelId = boJson.getString("paramPanelId");

			allOutputParams = new ArrayList<Parameter>();
			JSONArray paramArray = boJson.getJSONArray("outputParameters");
			for (int i = 0; i < paramArray.length(); i++) {
				JSONObject paramJson = paramArray.getJSONObject(i);
				Parameter param = getParamFromJson(paramJson);
				// Parameters whose id contains "_InsightFilter2_" are kept out of the list, so
				// setParamValue cannot match them either.
				if (param.getId().indexOf("_InsightFilter2_") == -1) {
					allOutputParams.add(param);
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
		// "displayValue" wins over "currentDisplayValue"; with neither key present the display
		// value stays unset.
		if (paramJson.has("displayValue")) {
			param.setDisplayValue(paramJson.getString("displayValue"));
		} else if (paramJson.has("currentDisplayValue")) {
			param.setDisplayValue(paramJson.getString("currentDisplayValue"));
		}
		return param;
	}

	public List<Parameter> getParamList() {
		return allOutputParams;
	}

	public List<NameValuePair> getParamStandbyValue(String paramId) {
		return insightService.getParamStandbyValue(paramPanelId, paramId);
	}
	
	/**
	 * Returns only the first element of the default-value array.
	 */
	public String getParamDefaultValueByPID(String pid) {
		JSONArray valueArray = insightService.getParamDefaultValueByPID(paramPanelId, pid);
		return valueArray.getString(0);
	}
	
	public JSONArray getParamDefaultValueByPID2(String pid) {
		return insightService.getParamDefaultValueByPID(paramPanelId, pid);
	}

	/**
	 * Builds a form-encoded body and streams the export into os. type, clientId and maxRow are
	 * appended unencoded. The delimiter uses the one-argument encoder with the platform charset,
	 * so "," becomes "%2C". The three optional fields are added only when non-empty. useCache is
	 * "true" unless the system config exists, in which case its value is used.
	 */
	public void doExport(String type, String delimiter, String maxRow, OutputStream os, String resourceBasePath, String valueType, String contentType) {
		boolean throwExceptionIfError = true;
		StringBuilder postData = new StringBuilder();
		postData.append("type=").append(type);
		postData.append("&clientId=").append(clientId);
		postData.append("&delimiter=").append(URLEncoder.encode(delimiter));
		postData.append("&maxRow=").append(maxRow);
		postData.append("&throwExceptionIfError=").append(throwExceptionIfError);
		if (!StringUtil.isNullOrEmpty(resourceBasePath))
			postData.append("&resourceBasePath=").append(URLEncoder.encode(resourceBasePath, StandardCharsets.UTF_8));
		if (!StringUtil.isNullOrEmpty(valueType))
			postData.append("&valueType=").append(URLEncoder.encode(valueType, StandardCharsets.UTF_8));
		if (!StringUtil.isNullOrEmpty(contentType))
			postData.append("&contentType=").append(URLEncoder.encode(contentType, StandardCharsets.UTF_8));
		String exportWithCache = "true";
		SystemConfig sysConf = insightService.getExportWithCacheConfig();
		if (sysConf != null) {
			exportWithCache = sysConf.getValue();
		}
		postData.append("&useCache=").append(exportWithCache);
		connector.download("/vision/InsightExportServlet", postData.toString(), os, throwExceptionIfError);
	}

	/**
	 * Matches on the text after the last dot: id "a.b.region" matches parameter "x.region", since
	 * both reduce to "region". An id with no dot is compared whole. Only the first match is sent;
	 * with no match nothing is sent.
	 */
	public void setParamValue(String id, String value, String displayValue) {
		String pname = id.substring(id.lastIndexOf(".") + 1);
		for (Parameter param : allOutputParams) {
			String temp = param.getId();
			temp = temp.substring(temp.lastIndexOf(".") + 1);
			if (pname.equals(temp)) {
				insightService.setParamValue(paramPanelId, param.getId(), value, displayValue);
				break;
			}
		}
	}

	/**
	 * Needs the clientId stored by open.
	 */
	public void refreshObject() {
		JSONObject boJson = insightService.getInsightQuery(clientId);
		refreshByJson(boJson);
	}

	public void close() {
		insightService.close(clientId);
	}

	/**
	 * Throws until open or refreshObject has loaded a response.
	 */
	public RunningInfo getExecutingState() {
		if (timeConsuming == null) {
			throw new IllegalStateException();
		}
		return timeConsuming.load();
	}

	public ReportData getPage(int pageIndex) {
		return insightService.getRawReportData(clientId, pageIndex);
	}
}
