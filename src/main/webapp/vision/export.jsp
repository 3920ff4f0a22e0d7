<%--
  The page the screenshot server renders for AbstractExporter (resid, token, l): it logs in by the
  token and shows the report's rows as HTML; the session ends with the page. An error answers 500
  with its message.
--%><%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true"
    import="java.io.ByteArrayOutputStream,quararix.QuararixException,quararix.framework.rmi.RMIModule,quararix.freequery.client.simplereport.ClientReportService,quararix.usermanager.UserManagerErrorCode,quararix.usermanager.UserManagerModule" %><%
	RMIModule rmiModule = RMIModule.getInstance();
	ByteArrayOutputStream html = new ByteArrayOutputStream();
	try {
		rmiModule.doStartRequest(request);
		if (!UserManagerModule.getInstance().loginByToken(request.getParameter("token"))) {
			throw new QuararixException(UserManagerErrorCode.USER_NOT_LOGIN);
		}
		ClientReportService reports = ClientReportService.getInstance();
		String clientId = (String) reports.openQuery(request.getParameter("resid")).get("clientId");
		reports.export(clientId, "HTML", null, 0, null, null, html);
	} catch (Exception e) {
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		html.reset();
		html.write(String.valueOf(e.getMessage()).getBytes("UTF-8"));
	} finally {
		UserManagerModule.getInstance().logout();
		rmiModule.doEndRequest(request);
	}
	out.write(html.toString("UTF-8"));
%>
