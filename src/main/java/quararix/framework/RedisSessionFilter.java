/*
 * Replaces the container's HTTP session with one stored in Redis and keyed by a cookie. init
 * builds the cookie name from the Redis key prefix plus "_sessionid", in lower case, and keeps it
 * in a static field shared with RedisUtil. doFilter wraps each request so that getSession finds or
 * creates the Redis-backed session only when first asked, then runs the chain. Afterwards, even
 * when the chain throws, it saves that session and calls the RMI module's end-of-request hook.
 * Wrapping happens only when the framework and RedisUtil both report active; otherwise the request
 * passes through unchanged.
 */
package quararix.framework;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import quararix.redis.RedisUtil;
import quararix.util.StringUtil;
import quararix.util.UUIDGenerator;
import quararix.virtual.database.VirtualDatabaseUtil;

import smartbilibs.redis.clients.jedis.exceptions.JedisException;

import smartbixlibs.org.apache.logging.log4j.LogManager;

public class RedisSessionFilter implements Filter {

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		request = wrapRedis(request, response);
		response = wrapResponse(response);
		
		// A JedisException is handled inside and does not reach the outer catch: its message goes
		// to the response and control falls through to the normal save below. Any other failure is
		// caught outside, where the session is saved and the hook run before it is rethrown, so
		// exactly one of the two save paths runs per request.
		try {
			try {
				chain.doFilter(request, response);
			} catch (JedisException ex) {
				response.getWriter().println("Cache Server Error.");
				Logger.getLogger(getClass()).fatal(ex.getMessage(), ex);
			}
		} catch (Throwable e) {
			if (request instanceof RedisHttpServletRequest) {
				RedisSession session = ((RedisHttpServletRequest)request).session;
				if (session != null) {
					// The thread-level request and session held by VirtualDatabaseUtil are swapped
					// to this request's own for the save and hook, then put back, so later code on
					// this thread sees the earlier values.
					HttpServletRequest r = VirtualDatabaseUtil.getRequest();
					HttpSession s = VirtualDatabaseUtil.getSession();
					VirtualDatabaseUtil.setRequest((HttpServletRequest)request);
					VirtualDatabaseUtil.setSession(session);
					try {
						session.save();
					} catch (Exception e2) {
						Logger.getLogger(getClass()).error(e2.getMessage(), e2);
					}
					try {
						// RMIModule is looked up by name on each call, so this filter has no
						// compile-time dependency on it; any failure is only logged and the
						// restore below still runs.
						Class<?> clz = Class.forName("quararix.framework.rmi.RMIModule");
						Method getInstance = clz.getMethod("getInstance");
						Object obj = getInstance.invoke(null);
						Method doEndRequest = clz.getMethod("doEndRequest", Object.class);
						doEndRequest.invoke(obj, request);
					} catch (Exception e1) {
						Logger.getLogger(getClass()).error(e1.getMessage(), e1);
					}
					VirtualDatabaseUtil.setRequest(r);
					VirtualDatabaseUtil.setSession(s);
				}
			}
			throw e;
		}
		
		// Normal completion path. It runs only for a wrapped request whose session was actually
		// requested, because the session field stays null until getSession is called.
		if (request instanceof RedisHttpServletRequest) {
			RedisSession session = ((RedisHttpServletRequest)request).session;
			if (session != null) {
				HttpServletRequest r = VirtualDatabaseUtil.getRequest();
				HttpSession s = VirtualDatabaseUtil.getSession();
				VirtualDatabaseUtil.setRequest((HttpServletRequest)request);
				VirtualDatabaseUtil.setSession(session);
				try {
					session.save();
				} catch (Exception e) {
					Logger.getLogger(getClass()).error(e.getMessage(), e);
				}
				try {
					Class<?> clz = Class.forName("quararix.framework.rmi.RMIModule");
					Method getInstance = clz.getMethod("getInstance");
					Object obj = getInstance.invoke(null);
					Method doEndRequest = clz.getMethod("doEndRequest", Object.class);
					doEndRequest.invoke(obj, request);
				} catch (Exception e1) {
					Logger.getLogger(getClass()).error(e1.getMessage(), e1);
				}
				VirtualDatabaseUtil.setRequest(r);
				VirtualDatabaseUtil.setSession(s);
			}
		}
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		// For example, a key prefix "APP" gives the cookie name "app_sessionid". The field is
		// static, so the last filter instance to initialise sets the name for all of them.
		sessionCookieName = RedisUtil.getInstance().getKeyPrefix() + "_sessionid";
		sessionCookieName = sessionCookieName.toLowerCase();
		RedisUtil.setSessionCookieName(sessionCookieName);
	}

	private ServletRequest wrapRedis(ServletRequest request, ServletResponse response) {
		if (isFrameworkActived() && RedisUtil.getInstance().isActive()) {
			return new RedisHttpServletRequest((HttpServletRequest)request, response);
		}

		return request;
	}

	private ServletResponse wrapResponse(ServletResponse response) {
		if (isFrameworkActived() && RedisUtil.getInstance().isActive()) {
			return response;
		}

		return response;
	}

	/**
	 * Checked through reflection on every request. Any failure, such as a missing class or method
	 * or a null result that cannot be unboxed, is logged and yields false, which leaves the
	 * request unwrapped.
	 */
	private boolean isFrameworkActived() {
		boolean isActived = false;
		try {
			Class<?> clz = Class.forName("quararix.framework.Framework");
			Method getInstanceMethod = clz.getDeclaredMethod("getInstance");
			Object framework = getInstanceMethod.invoke(null);
			Method isActivedMethod = clz.getDeclaredMethod("isActived");
			isActived = (Boolean)isActivedMethod.invoke(framework);
		} catch (Exception e) {
			LogManager.getLogger(getClass()).error(e.getMessage(), e);
		}
		return isActived;
	}

	/**
	 * Caches the session in a field after the first successful lookup, so repeated getSession
	 * calls within one request return the same object.
	 */
	private final class RedisHttpServletRequest extends HttpServletRequestWrapper {
		
		private RedisSession session;
		private HttpServletResponse response;

		private RedisHttpServletRequest(HttpServletRequest request, ServletResponse response) {
			super(request);
			this.response = (HttpServletResponse)response;
		}
		
		public HttpSession getSession() {
			return getSession(true);
		}

		/**
		 * Resolution order: cached session, then the id from the cookie, then the Redis hash for
		 * that id, and otherwise a new id. With create false, null is returned instead of a new
		 * session.
		 */
		public HttpSession getSession(boolean create) {
			if (session != null) {
				return session;
			}
			
			HttpServletRequest req = (HttpServletRequest)getRequest();
			String sessionId = null;
			Cookie[] cookies = req.getCookies();
			if (cookies != null) {
				// There is no break, so if several cookies share the name, the value of the last
				// one is used.
				for (Cookie cookie : cookies) {
					if (cookie.getName().equals(sessionCookieName)) {
						sessionId = cookie.getValue();
					}
				}
			}
			if (sessionId == null) {
				// should create
				if (!create) {
					return null;
				}
				Cookie c = new Cookie(sessionCookieName, UUIDGenerator.generate());
				String cookiePath = null;
				try {
					// Config lookup failures are swallowed, and a null or empty COOKIE_PATH falls
					// back to the context path.
					cookiePath = (String)VirtualDatabaseUtil.getSystemConfigValue("COOKIE_PATH");
				} catch (Exception e) {
				}
				if (StringUtil.isNullOrEmpty(cookiePath)) {
					cookiePath = req.getContextPath();
				}
				c.setPath(cookiePath);
				try {
					// setHttpOnly is called reflectively; if the servlet API lacks it, the cookie
					// is sent without the flag.
					c.getClass().getMethod("setHttpOnly", boolean.class).invoke(c, true);
				} catch (Exception e) {
				}
				response.addCookie(c);
				// The Redis session wraps the container session obtained here, which
				// req.getSession() creates if it is absent.
				session = new RedisSession(req.getSession(), c.getValue());
				return session;
			}
			// The Redis key joins the cookie name and the id, for example "app_sessionid/abc123".
			Map<byte[], byte[]> map = RedisUtil.getInstance().hget(sessionCookieName + '/' + sessionId);
			if (map != null && !map.isEmpty()) {
				// The request and the new session are registered with VirtualDatabaseUtil before
				// load runs, and they remain set afterwards.
				VirtualDatabaseUtil.setRequest(this);
				session = new RedisSession(req.getSession(), sessionId);
				VirtualDatabaseUtil.setSession(session);
				if (session.load(map)) {
					return session;
				}
			}
			// Reached when the hash is missing or empty or load returns false. With create true, a
			// fresh cookie with the same name and path replaces the stale id.
			if (!create) {
				session = null;
				return null;
			}
			
			Cookie c = new Cookie(sessionCookieName, UUIDGenerator.generate());
			String cookiePath = null;
			try {
				cookiePath = (String)VirtualDatabaseUtil.getSystemConfigValue("COOKIE_PATH");
			} catch (Exception e) {
			}
			if (StringUtil.isNullOrEmpty(cookiePath)) {
				cookiePath = req.getContextPath();
			}
			c.setPath(cookiePath);
			try {
				c.getClass().getMethod("setHttpOnly", boolean.class).invoke(c, true);
			} catch (Exception e) {
			}
			response.addCookie(c);
			session = new RedisSession(req.getSession(), c.getValue());
			return session;
		}

	}

	public static String getSessionCookieName() {
		return sessionCookieName;
	}

	public static void setSessionCookieName(String sessionCookieName) {
		RedisSessionFilter.sessionCookieName = sessionCookieName;
	}

	/**
	 * Defaults to 3600; within this class it is only stored and returned.
	 */
	public static int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	public static void setMaxInactiveInterval(int maxInactiveInterval) {
		RedisSessionFilter.maxInactiveInterval = maxInactiveInterval;
	}

	private static String sessionCookieName;
	private static int maxInactiveInterval = 3600;
	
}
