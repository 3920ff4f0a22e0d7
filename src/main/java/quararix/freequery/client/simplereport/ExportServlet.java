package quararix.freequery.client.simplereport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import quararix.QuararixException;
import quararix.framework.rmi.RMIModule;
import quararix.util.HttpUtil;
import quararix.util.StringUtil;

/**
 * Exports an open simple report (/vision/ExportServlet), with the form fields that Report.doExport
 * posts: type (CSV, HTML, EXCEL, PDF, WORD), clientId, delimiter, maxRow (0: all rows),
 * resourceBasePath and valueType (see ReportExporter). An error answers with status 400 (500 for an
 * unexpected one) and its message, which the client raises when it posted throwExceptionIfError.
 */
public class ExportServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		request.setCharacterEncoding("UTF-8");
		RMIModule rmiModule = RMIModule.getInstance();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			rmiModule.doStartRequest(request);
			ReportExporter format = export(request, out);
			response.setContentType(format.getContentType());
			HttpUtil.setContentDisposition(request, response, "report." + format.getExtension());
			out.writeTo(response.getOutputStream());
		} catch (Exception e) {
			answerError(response, e);
		} finally {
			rmiModule.doEndRequest(request);
		}
	}

	/**
	 * Answers the error with status 400 (500 for an unexpected one, which is logged) and its message.
	 */
	static void answerError(HttpServletResponse response, Exception e) throws IOException {
		boolean known = e instanceof QuararixException || e instanceof NumberFormatException;
		if (!known) {
			Logger.getLogger(ExportServlet.class).error(e.getMessage(), e);
		}
		response.setStatus(known ? HttpServletResponse.SC_BAD_REQUEST : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().write(String.valueOf(e.getMessage()));
	}

	/**
	 * Writes the export that the request asks for.
	 * 
	 * @return its format
	 */
	protected ReportExporter export(HttpServletRequest request, OutputStream out) throws IOException {
		String maxRow = request.getParameter("maxRow");
		return ClientReportService.getInstance().export(request.getParameter("clientId"), request.getParameter("type"),
				request.getParameter("delimiter"), StringUtil.isNullOrEmpty(maxRow) ? 0 : Integer.parseInt(maxRow),
				request.getParameter("resourceBasePath"), request.getParameter("valueType"), out);
	}
}
