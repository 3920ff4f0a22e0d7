package quararix.sdk;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import quararix.QuararixException;
import quararix.util.CommonErrorCode;
import quararix.util.StringUtil;

/**
 * Logs in through a CAS server before opening the Quararix session. casLoginUrl must be set before
 * open is called.
 */
public class CASClientConnector extends ClientConnector
{

	private String casLoginUrl;

	
	/**
	 * lt, execution and eventId are hidden form fields read from the CAS login page and posted
	 * back with the credentials.
	 */
	private String lt;

	private String execution;

	private String eventId;

	public CASClientConnector(String quararixUrl)
	{
		super(quararixUrl);

	}

	public String getCasLoginUrl()
	{
		return casLoginUrl;
	}

	public void setCasLoginUrl(String casLoginUrl)
	{
		this.casLoginUrl = casLoginUrl;
	}

	@Override
	public boolean open(String user, String password)
	{
		try
		{
			// Order matters. parseToken fills the form fields and the first CAS cookie that
			// loginCas posts with, and loginCas adds the cookies that loginQuararix sends to CAS.
			parseToken();
			loginCas(user, password);

			return loginQuararix(user, password);
		} catch (IOException e)
		{
			// open declares no checked exception, so I/O failures surface as the unchecked
			// QuararixException.
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
		}
	}

	private boolean loginQuararix(String user, String password) throws IOException
	{
		String url = quararixUrl;
		if (!quararixUrl.endsWith("/"))
		{
			url = url + "/";
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are handled by hand so that the Set-Cookie and Location headers of each hop
		// can be read.
		conn.setInstanceFollowRedirects(false);
		conn.getResponseCode();
		String quararixCookie = "";
		try
		{
			// Scans at most 100 header positions. Each Set-Cookie is cut after its first ';', so
			// "JSESSIONID=A1; Path=/" adds " JSESSIONID=A1;", and "JSESSIONID=A1" adds the same.
			for (int i = 0; i < 100; i++)
			{
				if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i)))
				{
					String v = conn.getHeaderField(i);
					quararixCookie += " " + v.split(";")[0] + ';';
				}
			}
		} catch (ArrayIndexOutOfBoundsException e)
		{
		}
		String location = conn.getHeaderField("Location");
		conn.disconnect();
		// No Location, or one that does not start with "http", means no CAS round trip, so the
		// Quararix cookies are used directly.
		if (location == null || !location.startsWith("http"))
		{
			this.cookie = quararixCookie;
			return super.open(user, password);
		}
		conn = (HttpURLConnection) new URL(location).openConnection();
		// The CAS cookies gathered by loginCas are sent so CAS recognises the logged-in user and
		// redirects back to Quararix.
		conn.setRequestProperty("Cookie", this.cookie);
		conn.setInstanceFollowRedirects(false);
		conn.getResponseCode();
		location = conn.getHeaderField("Location");
		conn.disconnect();

		if (null == location)
		{
			return false;
		}
		conn = (HttpURLConnection) new URL(location).openConnection();
		conn.setInstanceFollowRedirects(false);
		// Visiting the redirect target with the Quararix cookies attaches the CAS login to that
		// Quararix session.
		conn.setRequestProperty("Cookie", quararixCookie);
		conn.getResponseCode();
		conn.disconnect();

		// From here on only the Quararix cookies are kept, and the CAS cookies are dropped.
		this.cookie = quararixCookie;
		return super.open(user, password);
	}

	private void loginCas(String user, String password) throws IOException, MalformedURLException,
			UnsupportedEncodingException
	{

		// 提交登陆，并收集返回的cookie
		HttpURLConnection conn = (HttpURLConnection) new URL(casLoginUrl).openConnection();
		conn.setRequestProperty("Cookie", this.cookie);
		// Enabling output makes HttpURLConnection send the form as a POST.
		conn.setDoInput(true);
		conn.setDoOutput(true);

		OutputStream connOut = null;

		try
		{
			connOut = conn.getOutputStream();
			// Every value is URL-encoded as UTF-8, so the body is ASCII and the default charset
			// used by getBytes does not alter it.
			String postData = "username=" + URLEncoder.encode(user, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8") + "&execution="
					+ URLEncoder.encode(execution, "UTF-8") + "&lt=" + URLEncoder.encode(lt, "UTF-8")
					+ "&_eventId=" + URLEncoder.encode(eventId, "UTF-8");
			connOut.write(postData.getBytes());

		} finally
		{
			if (connOut != null)
			{
				connOut.flush();
				connOut.close();
			}
		}
		conn.getResponseCode();
		int i = 0;
		try
		{
			for (; i < 100; i++)
			{
				if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i)))
				{
					String v = conn.getHeaderField(i);
					// Appends to the cookie set by parseToken rather than replacing it, using the
					// same 100-header, cut-after-';' rule.
					cookie += " " + v.split(";")[0] + ';';
				}
			}
		} catch (ArrayIndexOutOfBoundsException e)
		{
		}

		conn.disconnect();
	}

	/**
	 * 分析浏览cas登陆界面的数据内容，找到其中的token.
	 * <form id="fm1" class="fm-v clearfix" action="login" method="post">
	 * <div class="row fl-controls-left"><label for="username"
	 * class="fl-label">帐号：</label> <strong class="nowrap"><input id=
	 * "username" name="username" autocomplete="on" type="text" value=""
	 * obj="username" errortip="帐号" size="25" autocorrect="off" />
	 * </strong></div><div class="row fl-controls-left"><label for="password"
	 * class="fl-label">密码：</label> <strong class="nowrap">
	 * <div class="div-icon">
	 * <input id="txtPassword" maxlength="32" class="null-icon" style="width:
	 * 270px" size="25" obj="password" type="password" errortip="密码"
	 * value=""/><input type="password" onkeydown="return(_tCL(event))" id=
	 * "password" name="password" autocomplete="off" size="25" obj="password"
	 * autocorrect="off" style="width: 270px;"  errortip="密码"/>
	 * </div>
	 * </strong></div><div class="row btn-row"><input type="hidden" name="lt"
	 * value="e1s1" /> <input type="hidden" name="execution" value=
	 * "59E41551-2767-932C-1BF0-020D3D1F62AD" /> <input type="hidden" name=
	 * "_eventId" value="submit" /> <input class="btn-submit" name="submit"
	 * accesskey="l" value="登录" tabindex="4" type="submit" /> <input class=
	 * "btn-reset" name="reset" accesskey="c" value="重置" tabindex="5" type="reset"
	 * /></div></form>
	 * 
	 * @throws IOException
	 */
	private void parseToken() throws IOException
	{

		// When the page has no lt field, the literal "lt" is posted instead.
		URL url = new URL(this.casLoginUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		String html = StringUtil.readFromStream(conn.getInputStream(), "UTF-8");

		int index = html.indexOf("name=\"lt\" value=\"");
		int endIndex = -1;

		if (index > -1)
		{
			index += "name=\"lt\" value=\"".length();
			endIndex = html.indexOf('"', index);
			this.lt = html.substring(index, endIndex);
		}
		else
		{
			this.lt = "lt";
		}

		index = html.indexOf("name=\"execution\" value=\"");
		index += "name=\"execution\" value=\"".length();
		endIndex = html.indexOf('"', index);
		this.execution = html.substring(index, endIndex);

		index = html.indexOf("name=\"_eventId\" value=\"");
		index += "name=\"_eventId\" value=\"".length();
		endIndex = html.indexOf('"', index);

		this.eventId = html.substring(index, endIndex);

		// Only the first Set-Cookie is kept, cut after its first ';'. If the cookie is still null
		// after the scan, it becomes empty.
		this.cookie = null;
		for (int i = 0; i < 100; i++)
		{
			if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i)))
			{
				this.cookie = conn.getHeaderField(i);
				break;
			}
		}
		if (this.cookie != null)
		{
			this.cookie = this.cookie.split(";")[0] + ';';
		}
		else
		{
			this.cookie = "";
		}

		conn.disconnect();
	}

}
