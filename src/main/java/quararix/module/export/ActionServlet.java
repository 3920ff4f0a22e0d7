/*
 * Dispatches a request to a named export action inside a repository request: the path after the
 * servlet mapping names the action, the request parameters are flattened to one value each, and
 * the action's success commits while any exception rolls back and is written as an error body.
 * fail is shared with ExportHttpServlet so both answer errors alike.
 */
package quararix.module.export;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quararix.QuararixException;
import quararix.framework.rmi.RMIModule;
import quararix.framework.rmi.RMIServlet;
import quararix.module.export.util.Constants;
import quararix.module.export.util.ExportErrorCode;

/**
 * /webresources/actionservice/<ActionName>: runs the action registered in the export module under
 * that name with the request parameters, in the session's repository request. An error answers
 * with status 400 (500 for an unexpected one) and the error form of the RMI servlet
 * ({"succeed":false,"errorCode":...}).
 */
public class ActionServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Must run before any parameter is read, or the container may decode them with its default
        // charset.
        request.setCharacterEncoding(Constants.ENCODING_UTF8);
        // Path info "/excel" gives "excel"; without path info the name is null.
        String name = request.getPathInfo() == null ? null : request.getPathInfo().substring(1);
        RMIModule rmiModule = RMIModule.getInstance();
        try {
            rmiModule.doStartRequest(request);
            IAction action = ExportModule.getInstance().getAction(name);
            if (action == null) {
                throw new QuararixException(ExportErrorCode.UNKNOWN_ACTION).setDetail(name);
            }
            action.process(request, response, parameters(request));
            rmiModule.doCommit();
        } catch (Exception e) {
            rmiModule.doRollback();
            fail(request, response, name, e);
        } finally {
            rmiModule.doEndRequest(request);
        }
    }

    private static Map<String, String> parameters(HttpServletRequest request) {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet()) {
            // Only the first value of a repeated parameter survives: ?a=1&a=2 passes a=1.
            params.put(e.getKey(), e.getValue()[0]);
        }
        return params;
    }

    /**
     * Answers the error, unless the response is already sent.
     */
    static void fail(HttpServletRequest request, HttpServletResponse response, String name, Exception e) throws IOException {
        // Once headers are sent the status cannot change, so the error is dropped silently.
        if (response.isCommitted()) {
            return;
        }
        // Discards buffered output and headers the action may have set, so the error body is not
        // appended to partial content.
        response.reset();
        response.setStatus(e instanceof QuararixException ? HttpServletResponse.SC_BAD_REQUEST : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        response.setContentType("text/plain; charset=UTF-8");
        response.getWriter().write(new RMIServlet().getExceptionString(request.getServletPath(), name, e));
    }
}
