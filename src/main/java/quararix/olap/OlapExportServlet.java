package quararix.olap;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;

import quararix.freequery.client.simplereport.ExportServlet;
import quararix.freequery.client.simplereport.ReportExporter;

/**
 * Exports the cross tab of an open analysis report (/vision/OlapExportServlet), with the form
 * fields that AnalysisReportService.doExport posts: clientId (the query id), type (CSV, HTML,
 * EXCEL, PDF, WORD), delimiter, resourceBasePath and valueType; answers as ExportServlet does.
 */
public class OlapExportServlet extends ExportServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected ReportExporter export(HttpServletRequest request, OutputStream out) throws IOException {
		return OlapQueryService.getInstance().export(request.getParameter("clientId"), request.getParameter("type"),
				request.getParameter("delimiter"), request.getParameter("resourceBasePath"), request.getParameter("valueType"), out);
	}
}
