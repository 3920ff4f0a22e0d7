package quararix.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import quararix.QuararixException;
import quararix.framework.rmi.RMICoder;
import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.util.CommonErrorCode;
import quararix.util.StringUtil;

/**
 * Connects to a Quararix server over HTTP. Every call is a POST to the server; the session cookie
 * that the server sets is kept and sent back, so one connector is one session. Calls may run on
 * several threads at once.
 */
public class ClientConnector implements IClientConnector
{
	private static final String RMI_PATH = "/vision/RMIServlet";

	private static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";

	protected String quararixUrl;

	/**
	 * The session cookie(s), sent as the Cookie header: "name=value" pairs separated by ';'.
	 */
	protected String cookie;

	private volatile Locale locale;

	private volatile Map<String, String> requestParams = new HashMap<String, String>();

	public ClientConnector(String quararixUrl)
	{
		this.quararixUrl = quararixUrl;
	}

	public HttpSession getSession()
	{
		throw new UnsupportedOperationException("getSession");
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public boolean open(String userName, String password)
	{
		return Boolean.TRUE.equals(remoteInvoke("UserService", "login", new Object[] { userName, password }).getResult());
	}

	public boolean testConnection(String urlPath, boolean isEmbedSession)
	{
		throw new UnsupportedOperationException("testConnection");
	}

	public boolean openFromDB(String userName, String password)
	{
		throw new UnsupportedOperationException("openFromDB");
	}

	public boolean switchUser(String switchUserName)
	{
		return Boolean.TRUE.equals(remoteInvoke("UserService", "switchUser", new Object[] { switchUserName }).getResult());
	}

	/**
	 * Logs out; the session cookie is dropped, so later calls start a new session.
	 */
	public void close()
	{
		remoteInvoke("UserService", "logout", null);
		setCookie(null);
	}

	/**
	 * @throws RemoteException
	 *             when the service answers with an error
	 */
	public InvokeResult remoteInvoke(String engineName, String methodName, Object[] paras)
	{
		JSONArray params = new JSONArray();
		if (paras != null)
		{
			for (Object p : paras)
			{
				params.put(p);
			}
		}
		JSONObject answer = new JSONObject(invoke(engineName, methodName, params));
		if (!answer.optBoolean("succeed"))
		{
			String detail = answer.optString("detail", null);
			throw new RemoteException(answer.optString("message") + (detail == null ? "" : ": " + detail), answer);
		}
		return new InvokeResult(answer);
	}

	/**
	 * Runs one call and returns the answer's JSON text: {"succeed":true,"result":...} or
	 * {"succeed":false,"errorCode":...,"errorCodeClass":...,"message":...,"detail":...}.
	 */
	protected String invoke(String engineName, String methodName, JSONArray params)
	{
		String payload = new String(RMICoder.encode(engineName)) + " " + new String(RMICoder.encode(methodName)) + " "
				+ new String(RMICoder.encode(params.toString()));
		try
		{
			HttpURLConnection conn = post(RMI_PATH, FORM,
					("encode=" + URLEncoder.encode(payload, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			return RMICoder.decodeResponse(readAnswer(conn));
		} catch (IOException e)
		{
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
		}
	}

	/**
	 * Posts the call as a multipart form to the RMI servlet: text fields "serviceName",
	 * "methodName" and "params" (the JSON array of the arguments, a File argument given by its
	 * name), and each File argument as a file part named "param" + its index. A Map argument is
	 * also sent as text fields, one per entry (e.g. "subject", "parentPath"). The answer is the
	 * result text, or "error\nexceptionName\nerrorMsg", which is raised as RemoteException.
	 */
	public InvokeResult remoteMultipartInvoke(String engineName, String methodName, Object[] paras)
	{
		Map<String, String> texts = new LinkedHashMap<String, String>();
		Map<String, File> files = new LinkedHashMap<String, File>();
		JSONArray params = new JSONArray();
		for (int i = 0; paras != null && i < paras.length; i++)
		{
			if (paras[i] instanceof File)
			{
				files.put("param" + i, (File) paras[i]);
				params.put(((File) paras[i]).getName());
				continue;
			}
			if (paras[i] instanceof Map)
			{
				for (Map.Entry<?, ?> e : ((Map<?, ?>) paras[i]).entrySet())
				{
					texts.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
				}
			}
			params.put(paras[i]);
		}
		texts.put("serviceName", engineName);
		texts.put("methodName", methodName);
		texts.put("params", params.toString());
		String answer = upload(RMI_PATH, texts, files);
		if (answer.startsWith("error\n"))
		{
			String[] parts = answer.split("\n", 3);
			throw new RemoteException(parts.length < 3 ? parts[parts.length - 1] : parts[1] + ": " + parts[2]);
		}
		return new InvokeResult(new JSONObject().put("succeed", true).put("result", answer));
	}

	public boolean download(String urlFormat, String contentType, OutputStream output)
	{
		return download(urlFormat, contentType, output, false);
	}

	/**
	 * Posts the form data (the second argument) to the path and copies the answer to output.
	 * 
	 * @param throwExceptionIfError
	 *            true to raise a server error as RemoteException, false to answer false
	 */
	public boolean download(String urlFormat, String contentType, OutputStream output, boolean throwExceptionIfError)
	{
		try
		{
			HttpURLConnection conn = post(urlFormat, FORM, StringUtil.nullToEmpty(contentType).getBytes(StandardCharsets.UTF_8));
			if (conn.getResponseCode() >= 400)
			{
				if (throwExceptionIfError)
				{
					readAnswer(conn); // raises the answer as RemoteException
				}
				return false;
			}
			try (InputStream in = conn.getInputStream())
			{
				in.transferTo(output);
			}
			return true;
		} catch (IOException e)
		{
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
		}
	}

	/**
	 * Keeps the session alive with the lightest call.
	 */
	public void noop()
	{
		test();
	}

	/**
	 * @return true when the server answers and this session is logged in
	 */
	public boolean test()
	{
		try
		{
			return Boolean.TRUE.equals(remoteInvoke("UserService", "isLogged", null).getResult());
		} catch (RuntimeException e)
		{
			return false;
		}
	}

	public synchronized String getCookie()
	{
		return cookie;
	}

	public synchronized void setCookie(String value)
	{
		this.cookie = value;
	}

	public Map<String, String> getRequestParams()
	{
		return requestParams;
	}

	/**
	 * The parameters are added to the query string of every request, with "locale" when a locale
	 * is set.
	 */
	public void setRequestParams(Map<String, String> requestParams)
	{
		this.requestParams = requestParams;
	}

	/**
	 * Posts a multipart form to the url (absolute, or a path under the server url) and returns the
	 * answer text.
	 */
	public String upload(String strPostUrl, Map<String, String> textParams, Map<String, File> fileParams)
	{
		String boundary = UUID.randomUUID().toString();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try
		{
			if (textParams != null)
			{
				for (Map.Entry<String, String> e : textParams.entrySet())
				{
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
							+ StringUtil.nullToEmpty(e.getValue()) + "\r\n").getBytes(StandardCharsets.UTF_8));
				}
			}
			if (fileParams != null)
			{
				for (Map.Entry<String, File> e : fileParams.entrySet())
				{
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
							+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes(StandardCharsets.UTF_8));
					body.write(Files.readAllBytes(e.getValue().toPath()));
					body.write("\r\n".getBytes(StandardCharsets.UTF_8));
				}
			}
			body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			return readAnswer(post(strPostUrl, "multipart/form-data; boundary=" + boundary, body.toByteArray()));
		} catch (IOException e)
		{
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
		}
	}

	private HttpURLConnection post(String path, String contentType, byte[] body) throws IOException
	{
		String base = quararixUrl.endsWith("/") ? quararixUrl.substring(0, quararixUrl.length() - 1) : quararixUrl;
		StringBuilder url = new StringBuilder(path.startsWith("http") ? path : base + path);
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (requestParams != null)
		{
			params.putAll(requestParams);
		}
		if (locale != null)
		{
			params.put("locale", locale.toString());
		}
		for (Map.Entry<String, String> e : params.entrySet())
		{
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(StringUtil.nullToEmpty(e.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = connect(new URL(url.toString()));
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		try (OutputStream out = conn.getOutputStream())
		{
			out.write(body);
		}
		conn.getResponseCode();
		keepCookies(conn.getHeaderFields());
		// redirects are followed by hand (as GET), so that each hop carries the cookie too
		for (int hops = 0; hops < 20 && conn.getResponseCode() / 100 == 3 && conn.getHeaderField("Location") != null; hops++)
		{
			conn = connect(new URL(conn.getURL(), conn.getHeaderField("Location")));
			conn.getResponseCode();
			keepCookies(conn.getHeaderFields());
		}
		return conn;
	}

	private HttpURLConnection connect(URL url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setInstanceFollowRedirects(false);
		String c = getCookie();
		if (!StringUtil.isNullOrEmpty(c))
		{
			conn.setRequestProperty("Cookie", c.trim());
		}
		return conn;
	}

	/**
	 * Merges the Set-Cookie values into the cookie: a cookie of the same name is replaced.
	 */
	private synchronized void keepCookies(Map<String, List<String>> headers)
	{
		Map<String, String> jar = new LinkedHashMap<String, String>();
		for (String pair : StringUtil.nullToEmpty(cookie).split(";"))
		{
			if (pair.indexOf('=') > 0)
			{
				jar.put(pair.substring(0, pair.indexOf('=')).trim(), pair.trim());
			}
		}
		boolean changed = false;
		for (Map.Entry<String, List<String>> h : headers.entrySet())
		{
			if (!"Set-Cookie".equalsIgnoreCase(h.getKey()))
			{
				continue;
			}
			for (String v : h.getValue())
			{
				String pair = v.indexOf(';') < 0 ? v : v.substring(0, v.indexOf(';'));
				if (pair.indexOf('=') > 0)
				{
					jar.put(pair.substring(0, pair.indexOf('=')).trim(), pair.trim());
					changed = true;
				}
			}
		}
		if (changed)
		{
			cookie = String.join("; ", jar.values());
		}
	}

	/**
	 * The answer text (UTF-8); an HTTP error status is raised as RemoteException with the answer.
	 */
	private static String readAnswer(HttpURLConnection conn) throws IOException
	{
		int status = conn.getResponseCode();
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		String text = in == null ? "" : StringUtil.readFromStream(in, "UTF-8");
		if (status >= 400)
		{
			throw new RemoteException("HTTP " + status + " " + conn.getResponseMessage() + ": " + text);
		}
		return text;
	}
}
