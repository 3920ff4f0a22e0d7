/*
 * Exposes the HTTP request and session that VirtualDatabaseUtil binds to the current thread, and
 * keeps the logged-in user and the system id as attributes of that session. doStartRequest binds a
 * request and its session before work runs on a thread, and doEndRequest clears both afterwards.
 * The single instance holds no state of its own: everything lives in VirtualDatabaseUtil and in
 * the session. getCurrentUser tolerates a missing session, but the other request and session
 * accessors dereference it directly. Many members of the interface are not supported and throw
 * UnsupportedOperationException.
 */
package quararix.state;

import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import quararix.framework.IRequestListener;
import quararix.repository.IDAOModule;
import quararix.user.IDepartment;
import quararix.user.IUser;
import quararix.virtual.database.VirtualDatabaseUtil;

/**
 * The request and session of the current thread (kept by VirtualDatabaseUtil) and the user logged
 * in to that session.
 */
public final class StateModule implements IStateModule {
	/**
	 * Created once; the private constructor leaves getInstance as the only way to reach it.
	 */
	private static final StateModule INSTANCE = new StateModule();
	/**
	 * These session keys are read and written in pairs, so getCurrentUser and setCurrentUser, and
	 * likewise getSystemId and setSystemId, must use the same constant.
	 */
	private static final String CURRENT_USER = "StateModule.currentUser";
	private static final String SYSTEM_ID = "StateModule.systemId";

	private StateModule() {
	}

	public static StateModule getInstance() {
		return INSTANCE;
	}

	public IUser getCurrentUser() {
		HttpSession session = getSession();
		// Only this accessor checks for a missing session, returning null; the cast fails if
		// another object was stored under the user key.
		return session == null ? null : (IUser) session.getAttribute(CURRENT_USER);
	}

	public void setCurrentUser(IUser user) {
		// Passing null stores a null attribute, which the servlet API treats as removing it.
		setSessionAttribute(CURRENT_USER, user);
	}

	public Object getRequestAttribute(String attrName) {
		// A NullPointerException results when no request is bound to this thread.
		return getRequest().getAttribute(attrName);
	}

	public void setRequestAttribute(String attrName, Object attr) {
		getRequest().setAttribute(attrName, attr);
	}

	public HttpServletRequest getRequest() {
		return VirtualDatabaseUtil.getRequest();
	}

	public HttpSession getSession() {
		return VirtualDatabaseUtil.getSession();
	}

	public void setSessionAttribute(String attrName, Object attr) {
		getSession().setAttribute(attrName, attr);
	}

	public Object getSessionAttribute(String attrName) {
		return getSession().getAttribute(attrName);
	}

	public void removeSessionAttribute(String attrName) {
		getSession().removeAttribute(attrName);
	}

	public void invalidate() {
		// The session is invalidated first and then unbound, so later calls on this thread do not
		// reach a dead session.
		getSession().invalidate();
		setSession(null);
	}

	public void setSession(HttpSession session) {
		VirtualDatabaseUtil.setSession(session);
	}

	public void setRequest(HttpServletRequest request) {
		VirtualDatabaseUtil.setRequest(request);
	}

	/**
	 * Binds the request and its session (created when missing) to the current thread.
	 */
	public void doStartRequest(Object req) {
		HttpServletRequest request = (HttpServletRequest) req;
		setRequest(request);
		// getSession() with no argument creates a session when none exists, so every bound request
		// also has a session bound.
		setSession(request.getSession());
	}

	public void doEndRequest(Object res) {
		// Clearing both keeps a reused thread from carrying this request's request and session
		// into the next one.
		setRequest(null);
		setSession(null);
	}

	public IDAOModule getDaoModule() {
		// This and the members below, other than getSystemId and setSystemId, are not supported
		// and throw on every call.
		throw new UnsupportedOperationException("getDaoModule");
	}

	public void setDaoModule(IDAOModule daoModule) {
		throw new UnsupportedOperationException("setDaoModule");
	}

	public IDepartment getCurrentDepartment() {
		throw new UnsupportedOperationException("getCurrentDepartment");
	}

	public void setCurrentDepartment(IDepartment department) {
		throw new UnsupportedOperationException("setCurrentDepartment");
	}

	public void removeCurrentDepartment() {
		throw new UnsupportedOperationException("removeCurrentDepartment");
	}

	public String getSystemId() {
		// The cast assumes only setSystemId wrote this key; it returns null when the session has
		// no system id.
		return (String) getSessionAttribute(SYSTEM_ID);
	}

	public void setSystemId(String sysId) {
		setSessionAttribute(SYSTEM_ID, sysId);
	}

	public String getRemoteAddr() {
		throw new UnsupportedOperationException("getRemoteAddr");
	}

	public void setRemoteAddr(String remoteAddr) {
		throw new UnsupportedOperationException("setRemoteAddr");
	}

	public void registerRequestListener(IRequestListener listener) {
		throw new UnsupportedOperationException("registerRequestListener");
	}

	public List<IRequestListener> getAttachedListeners() {
		throw new UnsupportedOperationException("getAttachedListeners");
	}

	public Object getThreadAttribute(Object key) {
		throw new UnsupportedOperationException("getThreadAttribute");
	}

	public void setThreadAttribute(Object key, Object attr) {
		throw new UnsupportedOperationException("setThreadAttribute");
	}

	public String getOriginalNameOfCurrentUser() {
		throw new UnsupportedOperationException("getOriginalNameOfCurrentUser");
	}

	public void setOriginalNameOfCurrentUser(String originalName) {
		throw new UnsupportedOperationException("setOriginalNameOfCurrentUser");
	}

	public void setAttribute(String name, Object obj) {
		throw new UnsupportedOperationException("setAttribute");
	}

	public Object getAttribute(String name) {
		throw new UnsupportedOperationException("getAttribute");
	}

	public void removeAttribute(String name) {
		throw new UnsupportedOperationException("removeAttribute");
	}

	public boolean hasAttribute(String name) {
		throw new UnsupportedOperationException("hasAttribute");
	}

	public Enumeration<String> getAttributeNames() {
		throw new UnsupportedOperationException("getAttributeNames");
	}

	public String getHeaderAttr(String attrName) {
		throw new UnsupportedOperationException("getHeaderAttr");
	}

	public String getRequestParam(String attrName) {
		throw new UnsupportedOperationException("getRequestParam");
	}

	public String getAccessDevice() {
		throw new UnsupportedOperationException("getAccessDevice");
	}

	public String getAccessDevice(HttpServletRequest request) {
		throw new UnsupportedOperationException("getAccessDevice");
	}
}
