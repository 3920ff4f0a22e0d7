package quararix.spreadsheetreport;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import quararix.QuararixException;
import quararix.freequery.FreeQueryErrorCode;
import quararix.freequery.client.simplereport.ClientReportService;

/**
 * Opens a spreadsheet report as a simple report (ClientReportService): the spreadsheet engine is
 * not rebuilt, a report's one sheet is its rows, exported through /vision/ssreportServlet
 * (ReportFileServlet).
 */
public final class SpreadSheetReportModule implements ISpreadSheetReportModule {
	private static final SpreadSheetReportModule INSTANCE = new SpreadSheetReportModule();

	private ClientReportService clientReportService;

	private SpreadSheetReportModule() {
	}

	public static SpreadSheetReportModule getInstance() {
		return INSTANCE;
	}

	public void setClientReportService(ClientReportService clientReportService) {
		this.clientReportService = clientReportService;
	}

	/**
	 * Opens the report with its parameters set to their defaults.
	 * 
	 * @return {clientId, parameterPanelClientId, activeSheetIndex: 0, settings: {paramsInfo: ""} (no
	 *         saved values), outputParameters: [{id, name, alias, desc, type, componentType,
	 *         defaultValue, value, displayValue}]}
	 */
	public Map<String, Object> openQuery(String reportId) {
		Map<String, Object> opened = clientReportService.openQuery(reportId);
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		view.put("clientId", opened.get("clientId"));
		view.put("parameterPanelClientId", opened.get("parameterPanelId"));
		view.put("activeSheetIndex", 0);
		view.put("settings", Collections.singletonMap("paramsInfo", ""));
		view.put("outputParameters", ((Map<?, ?>) opened.get("reportBean")).get("params"));
		return view;
	}

	public void closeQuery(String clientId) {
		clientReportService.removeFromSession(clientId);
	}

	/**
	 * @return [value, display value] of the parameter's default (empty without one)
	 * @throws QuararixException REPORT_PARAM_NOT_EXIST when the report has no parameter of that id
	 */
	public List<String> getReportParamDefaultValueByPID(String clientId, String paramId) {
		List<String> value = clientReportService.getParamDefaultValueWS(clientId, paramId);
		if (value == null) {
			throw new QuararixException(FreeQueryErrorCode.REPORT_PARAM_NOT_EXIST).setDetail(paramId);
		}
		return value;
	}
}
