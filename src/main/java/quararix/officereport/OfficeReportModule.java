package quararix.officereport;

import java.util.Map;

import quararix.spreadsheetreport.SpreadSheetReportModule;

/**
 * Opens an office report as the spreadsheet report module opens its reports: the office document
 * engine is not rebuilt, a report's document is its rows, exported through
 * /vision/officeReportServlet (ReportFileServlet).
 */
public final class OfficeReportModule implements IOfficeReportModule {
	private static final OfficeReportModule INSTANCE = new OfficeReportModule();

	private SpreadSheetReportModule spreadSheetReportModule;

	private OfficeReportModule() {
	}

	public static OfficeReportModule getInstance() {
		return INSTANCE;
	}

	public void setSpreadSheetReportModule(SpreadSheetReportModule spreadSheetReportModule) {
		this.spreadSheetReportModule = spreadSheetReportModule;
	}

	/**
	 * @return the view of SpreadSheetReportModule.openQuery (clientId, parameterPanelClientId,
	 *         outputParameters; its sheet keys unused)
	 */
	public Map<String, Object> openReport(String reportId) {
		return spreadSheetReportModule.openQuery(reportId);
	}

	public void closeReport(String clientId) {
		spreadSheetReportModule.closeQuery(clientId);
	}
}
