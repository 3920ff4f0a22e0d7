package quararix.virtual.database;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import quararix.config.ISystemConfigService;
import quararix.framework.IFramework;

/**
 * The request and session of the current thread, and the system settings, for code that has no
 * request at hand.
 */
public final class VirtualDatabaseUtil {
	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();
	private static final ThreadLocal<HttpSession> SESSION = new ThreadLocal<HttpSession>();

	private VirtualDatabaseUtil() {
	}

	public static HttpServletRequest getRequest() {
		return REQUEST.get();
	}

	public static void setRequest(HttpServletRequest request) {
		REQUEST.set(request);
	}

	public static HttpSession getSession() {
		return SESSION.get();
	}

	public static void setSession(HttpSession session) {
		SESSION.set(session);
	}

	/**
	 * The value of a system setting, read from the framework's SystemConfigService.
	 */
	public static Object getSystemConfigValue(String key) throws ReflectiveOperationException {
		IFramework framework = (IFramework) Class.forName("quararix.framework.Framework").getMethod("getInstance").invoke(null);
		return ((ISystemConfigService) framework.getModule("SystemConfigService")).getValue(key);
	}
}
