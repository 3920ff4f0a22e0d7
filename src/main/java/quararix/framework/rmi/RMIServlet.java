/*
 * Serves remote calls over HTTP POST. A plain form request carries an RMICoder-encoded service,
 * method and JSON argument array; a multipart request carries the same three as fields, plus file
 * parts. Both paths run inside one RMIModule request: doStartRequest, the call, doCommit on
 * success or a rollback on any exception, and doEndRequest in a finally. The plain path answers
 * through getResultString or getExceptionString and encodes the text with RMICoder, while the
 * multipart path writes the result or an error triple as raw text. The response is written only
 * after the request has ended and the transaction is settled.
 */
package quararix.framework.rmi;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

import quararix.QuararixException;
import quararix.json.QuararixObjectMapper;
import quararix.net.sf.json.JSONArray;
import quararix.util.CommonErrorCode;
import quararix.util.StringUtil;

import smartbixlibs.com.fasterxml.jackson.databind.ObjectMapper;
import smartbixlibs.com.fasterxml.jackson.databind.node.ArrayNode;
import smartbixlibs.com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Answers remote calls: the parameter "encode" holds the service, the method and the JSON array
 * of arguments (RMICoder); the answer is the RMICoder text of
 * {"succeed":true,"result":...} or of the error (see getExceptionString).
 */
public class RMIServlet extends HttpServlet implements IRMIServlet {
	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Set before any parameter is read; otherwise the container may already have decoded the
		// parameters in another charset.
		request.setCharacterEncoding("UTF-8");
		if (ServletFileUpload.isMultipartContent(request)) {
			doMultipart(request, response);
			return;
		}
		RMIModule rmiModule = RMIModule.getInstance();
		// Declared outside the try so the catch can name them in the error log; they stay null
		// when decoding fails before they are set.
		String service = null;
		String method = null;
		String answer;
		try {
			rmiModule.doStartRequest(request);
			String[] parts = RMICoder.decode(request.getParameter("encode"));
			service = parts[0];
			method = parts[1];
			answer = getResultString(rmiModule, service, method, JSONArray.fromString(parts[2]));
			// Commit comes after the answer is built, so a failure while serialising the result is
			// rolled back and answered as an error.
			rmiModule.doCommit();
		} catch (Exception e) {
			rollback(rmiModule);
			answer = getExceptionString(service, method, e);
		} finally {
			rmiModule.doEndRequest(request);
		}
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().write(RMICoder.encode(answer));
	}

	/**
	 * Runs the call on the named service; the answer is {"succeed":true,"result":...}.
	 */
	public static String getResultString(IRMIModule rmiModule, String service, String method, JSONArray params) {
		ClientService clientService = rmiModule.getService(service);
		if (clientService == null) {
			throw new QuararixException(CommonErrorCode.METHOD_NAME_ERROR).setDetail(StringUtil.replaceHTML(service));
		}
		ObjectNode node = QuararixObjectMapper.getInstance().createObjectNode();
		node.put("succeed", true);
		node.set("result", QuararixObjectMapper.getInstance().valueToTree(clientService.execute(method, params)));
		return node.toString();
	}

	/**
	 * A call of ClientConnector.remoteMultipartInvoke: the fields serviceName, methodName and params
	 * (the JSON array of the arguments), and a file part "param" + i for each file argument, which
	 * the method takes as a FileItem. The answer is the result as text, or
	 * "error\nexceptionName\nerrorMsg".
	 */
	private void doMultipart(HttpServletRequest request, HttpServletResponse response) throws IOException {
		RMIModule rmiModule = RMIModule.getInstance();
		String answer;
		try {
			rmiModule.doStartRequest(request);
			Map<String, FileItem> fields = new HashMap<String, FileItem>();
			// Each part is keyed by its field name; when a name repeats, the last part wins.
			for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
				fields.put(item.getFieldName(), item);
			}
			// A missing field gives a NullPointerException, which is caught below and answered as
			// an error.
			String service = fields.get("serviceName").getString("UTF-8");
			String method = fields.get("methodName").getString("UTF-8");
			ClientService clientService = rmiModule.getService(service);
			Type[] types = null;
			// With overloads, the last method of that name in getMethods order wins; an unknown
			// service leaves types null.
			for (Method m : clientService == null ? new Method[0] : clientService.getModule().getClass().getMethods()) {
				if (m.getName().equals(method)) {
					types = m.getGenericParameterTypes();
				}
			}
			if (types == null) {
				throw new QuararixException(CommonErrorCode.METHOD_NAME_ERROR).setDetail(service + "." + method);
			}
			ArrayNode params = JSONArray.fromString(fields.get("params").getString("UTF-8")).getElements();
			if (params.size() != types.length) {
				throw new QuararixException(CommonErrorCode.PARAM_COUNT_ERROR).setDetail(method);
			}
			ObjectMapper mapper = QuararixObjectMapper.getInstance();
			Object[] args = new Object[types.length];
			for (int i = 0; i < args.length; i++) {
				FileItem file = fields.get("param" + i);
				// Example: with two arguments and a file part param1, args[0] is read from
				// params[0] as the first generic parameter type, and args[1] is the FileItem
				// itself.
				args[i] = file != null && !file.isFormField() ? file
						: mapper.readValue(params.get(i).traverse(), mapper.constructType(types[i]));
			}
			// A null result is written as the text null.
			answer = String.valueOf(clientService.executeInternal(method, args));
			rmiModule.doCommit();
		} catch (Exception e) {
			rollback(rmiModule);
			// A null exception message shows as null on the third line.
			answer = "error\n" + e.getClass().getName() + "\n" + e.getMessage();
		} finally {
			rmiModule.doEndRequest(request);
		}
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().write(answer);
	}

	private void rollback(RMIModule rmiModule) {
		try {
			// A failing rollback is only logged, so the original exception still decides the
			// answer.
			rmiModule.doRollback();
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(e.getMessage(), e);
		}
	}

	/**
	 * The error answer: {"succeed":false,"errorCode":..,"errorCodeClass":..,"message":..,"detail":..}.
	 * An exception other than QuararixException is an UNKOWN_ERROR; without a detail, the cause
	 * gives it.
	 */
	public String getExceptionString(String instanceName, String methodName, Exception ex) {
		// Example: an IllegalStateException becomes UNKOWN_ERROR with itself as the cause; it is
		// logged under service.method and its toString fills the detail.
		QuararixException e = ex instanceof QuararixException ? (QuararixException) ex
				: new QuararixException(CommonErrorCode.UNKOWN_ERROR, ex);
		if (e.getCause() != null) {
			Logger.getLogger(getClass()).error(instanceName + "." + methodName, e.getCause());
		}
		Enum<?> code = e.getErrorCode();
		ObjectNode node = QuararixObjectMapper.getInstance().createObjectNode();
		node.put("succeed", false);
		node.put("errorCode", code.name());
		node.put("errorCodeClass", code.getDeclaringClass().getSimpleName());
		node.put("message", code.toString());
		node.put("detail", e.getDetail() == null && e.getCause() != null ? e.getCause().toString() : e.getDetail());
		return node.toString();
	}
}
