package quararix.freequery.client.simplereport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quararix.QuararixException;
import quararix.framework.rmi.RMIModule;
import quararix.freequery.FreeQueryErrorCode;
import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.state.StateModule;
import quararix.util.HttpUtil;
import quararix.util.StringUtil;

/**
 * Exports an open report into a file kept in the session, as the spreadsheet report
 * (/vision/ssreportServlet, SSReport.doExport) and the office report (/vision/officeReportServlet,
 * OfficeReport.doExport) post it: clientId, paramsInfo (a JSON array of {id, value, displayValue},
 * set on the report first) and refreshType, a ReportExporter name, LIST_EXCEL (as EXCEL2007) or
 * refresh (HTML). A report's sheet or document is its rows, so the other fields posted (resid, op,
 * sheetIndex, writeBackData, exportSheetIndexes, exportFormula) change nothing.
 * <p>
 * The file is kept as "attachment" (refresh: "report.html") of the client, in place of the one
 * before, and served by POST under the init parameter "files" (ssreport/htmls/ or officehtmls/),
 * e.g. /vision/ssreport/htmls/clientId/attachment. The answer is the file itself for CSV and
 * LIST_EXCEL, otherwise its path from /vision/ with "?t=" and the time. Errors answer as
 * ExportServlet's; an unknown parameter id is REPORT_PARAM_NOT_EXIST.
 */
public class ReportFileServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final String KEY = "ReportFileServlet.";

	private static final class KeptFile implements Serializable {
		private static final long serialVersionUID = 1L;
		private final ReportExporter format;
		private final byte[] content;

		KeptFile(ReportExporter format, byte[] content) {
			this.format = format;
			this.content = content;
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		request.setCharacterEncoding("UTF-8");
		RMIModule rmiModule = RMIModule.getInstance();
		try {
			rmiModule.doStartRequest(request);
			if (request.getPathInfo() == null) {
				export(request, response);
				return;
			}
			KeptFile file = (KeptFile) StateModule.getInstance().getSessionAttribute(KEY + request.getPathInfo().substring(1));
			if (file == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			} else {
				write(request, response, file);
			}
		} catch (Exception e) {
			ExportServlet.answerError(response, e);
		} finally {
			rmiModule.doEndRequest(request);
		}
	}

	private void export(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ClientReportService reports = ClientReportService.getInstance();
		String clientId = request.getParameter("clientId");
		String type = request.getParameter("refreshType");
		String paramsInfo = request.getParameter("paramsInfo");
		JSONArray params = StringUtil.isNullOrEmpty(paramsInfo) ? new JSONArray() : JSONArray.fromString(paramsInfo);
		for (int i = 0; i < params.length(); i++) {
			JSONObject param = params.getJSONObject(i);
			if (!reports.setParamValue(clientId, param.getString("id"), param.optString("value", null), param.optString("displayValue", null))) {
				throw new QuararixException(FreeQueryErrorCode.REPORT_PARAM_NOT_EXIST).setDetail(param.getString("id"));
			}
		}
		boolean refresh = "refresh".equals(type);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ReportExporter format = reports.export(clientId, refresh ? "HTML" : "LIST_EXCEL".equals(type) ? "EXCEL2007" : type, null, 0, null,
				null, out);
		String name = clientId + (refresh ? "/report.html" : "/attachment");
		KeptFile file = new KeptFile(format, out.toByteArray());
		StateModule.getInstance().setSessionAttribute(KEY + name, file);
		if ("CSV".equals(type) || "LIST_EXCEL".equals(type)) {
			write(request, response, file);
		} else {
			response.setContentType("text/plain;charset=UTF-8");
			response.getWriter().write(getInitParameter("files") + name + "?t=" + System.currentTimeMillis());
		}
	}

	private static void write(HttpServletRequest request, HttpServletResponse response, KeptFile file) throws IOException {
		response.setContentType(file.format.getContentType());
		HttpUtil.setContentDisposition(request, response, "report." + file.format.getExtension());
		response.getOutputStream().write(file.content);
	}
}
