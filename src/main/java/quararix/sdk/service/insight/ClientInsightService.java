/*
 * Forwards client calls to a remote insight service, and to a parameter-panel service for
 * parameter values, through the shared connector, casting each returned result to the JSON type
 * that call expects. Most methods pass arguments straight through. getParamStandbyValue and
 * getRawReportData also convert the returned JSON arrays into SDK objects. A session id, passed in
 * as clientId, keys the later close, session-read and page-read calls.
 */
package quararix.sdk.service.insight;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.LoggerFactory;

import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.InvokeResult;
import quararix.sdk.service.simplereport.CellData;
import quararix.sdk.service.simplereport.NameValuePair;
import quararix.sdk.service.simplereport.ReportData;
import quararix.sdk.service.systemconfig.SystemConfig;
import quararix.sdk.service.systemconfig.SystemConfigService;

public class ClientInsightService  {

	protected ClientConnector	connector;

	/**
	 * Only calls on the insight service use this name; parameter calls name
	 * "ParameterPanelService" directly.
	 */
	private String				serviceName	= "InsightService";

	public ClientInsightService(ClientConnector connector) {
		this.connector = connector;
	}

	public void cleanTempTablePool() {
		connector.remoteInvoke(serviceName, "cleanTempTablePool", new Object[] { });
	}

	public JSONObject openQuery(String reportId, String pageId) {
		InvokeResult result = connector.remoteInvoke(serviceName, "openQuery", new Object[] { reportId, pageId });
		return (JSONObject) result.getResult();
	}

	/**
	 * Each element is read as a pair [value, name]: ["CN","China"] gives value "CN" and name
	 * "China". A null result returns null, not an empty list.
	 */
	public List<NameValuePair> getParamStandbyValue(String panelId, String paramId) {
		InvokeResult result = connector.remoteInvoke("ParameterPanelService", "getParamStandbyValue", new Object[] { panelId, paramId });
		JSONArray jsonArray = (JSONArray) result.getResult();
		if (jsonArray == null) {
			return null;
		}
		List<NameValuePair> ret = new ArrayList<NameValuePair>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONArray jsonPair = jsonArray.getJSONArray(i);
			NameValuePair pair = new NameValuePair();
			pair.setValue(jsonPair.getString(0));
			pair.setName(jsonPair.getString(1));
			ret.add(pair);
		}
		return ret;
	}
	
	/**
	 * Returns the raw array; callers in this package read element 0 as the default value.
	 */
	public JSONArray getParamDefaultValueByPID(String panelId, String paramId) {
		InvokeResult result = connector.remoteInvoke("ParameterPanelService", "getParamDefaultValue", new Object[] { panelId, paramId });
		return (JSONArray)result.getResult();
	}

	public void setParamValue(String panelId, String paramId, String value, String displayValue) {
		connector.remoteInvoke("ParameterPanelService", "setParamValue", new Object[] { panelId, paramId, value, displayValue });
	}

	public void close(String clientId) {
		connector.remoteInvoke(serviceName, "closeQuery", new Object[] { clientId });
	}

	public String createInsightQuery(String businessViewId, String name, String alias, String desc, String folderId) {
		InvokeResult result = connector.remoteInvoke(serviceName, "createInsightQuery", new Object[] { businessViewId, name, alias, desc, folderId });
		return (String) result.getResult();
	}

	public JSONObject getInsightQuery(String clientId) {
		InvokeResult result = connector.remoteInvoke(serviceName, "getFromSession", new Object[] { clientId });
		return (JSONObject) result.getResult();
	}
	
	/**
	 * May return null; doExport then falls back to its own default of "true".
	 */
	public SystemConfig getExportWithCacheConfig() {
		SystemConfigService systemConfigService = new SystemConfigService(connector);
		return systemConfigService.getSystemConfig("INSIGHT_EXPORTCACHE_DEFAULTVALUE");
	}

	/**
	 * Each row of the returned array becomes one row of the matrix, and each JSON object in it
	 * becomes one CellData.
	 */
	public ReportData getRawReportData(String clientId, int pageNum) {
		InvokeResult result = connector.remoteInvoke(serviceName, "getRawReportData", new Object[] { clientId, pageNum });
		JSONArray data = (JSONArray) result.getResult();
		ReportData reportData = new ReportData();
		List<List<CellData>> list = new ArrayList<List<CellData>>();
		for (int i = 0; i < data.length(); i++) {
			JSONArray cells = data.getJSONArray(i);
			List<CellData> row = new ArrayList<CellData>();
			for (int j = 0; j < cells.length(); j++) {
				JSONObject obj = cells.getJSONObject(j);
				CellData cell = new CellData();

				String type = obj.getString("type");
				cell.setType(type);
				cell.setDisplayValue(obj.getString("displayValue"));
				// LONG, BIGINT and BIGDECIMAL are all stored as doubles, and only INTEGER fills
				// intValue. Types matched by no branch keep just their type and display value.
				if ("DOUBLE".equals(type) || "LONG".equals(type) || "BIGINT".equals(type) || "BIGDECIMAL".equals(type)) {
					cell.setDoubleValue(obj.getDouble("doubleValue"));
				} else if ("INTEGER".equals(type)) {
					cell.setIntValue(obj.getInt("intValue"));
				} else if ("STRING".equals(type)) {
					cell.setStringValue(obj.getString("stringValue"));
				} else if ("DATE".equals(type) || "TIME".equals(type) || "DATETIME".equals(type)) {
					// The date arrives either as an object whose "time" field holds epoch
					// milliseconds, or as a "yyyy-MM-dd HH:mm:ss" string. Any other shape leaves
					// the date unset.
					Object value = obj.get("dateValue");
					if (value instanceof JSONObject) {
						JSONObject dateValue = (JSONObject) value;
						cell.setDateValue(new Date(dateValue.getLong("time")));
					} else if (value instanceof String) {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							Date dateValue = dateFormat.parse((String) value);
							cell.setDateValue(dateValue);
						} catch (ParseException e) {
							// A parse failure is only logged, so the cell is still added, without
							// a date value.
							LoggerFactory.getLogger(this.getClass()).error(e.getMessage(), e);
						}
					}
				}
				row.add(cell);
			}
			list.add(row);
		}
		reportData.setMatrix(list);
		return reportData;
	}
}
