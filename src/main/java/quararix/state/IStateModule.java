/*
 * Declares the state available while serving a request: the current user, department, system id
 * and remote address, the servlet request and session with their attributes, thread-keyed
 * attributes, a DAO module and registered request listeners. Most values come in getter and setter
 * pairs, so an implementation can have them filled in from outside before they are read.
 * doStartRequest and doEndRequest take the request and response as plain Object values rather than
 * servlet types.
 */
package quararix.state;

import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import quararix.framework.IModule;
import quararix.framework.IRequestListener;
import quararix.repository.IDAOModule;
import quararix.user.IDepartment;
import quararix.user.IUser;

/**
 * 状态信息模块接口
 */
public interface IStateModule extends IModule {
	public abstract IUser getCurrentUser();
	public abstract void setCurrentUser(IUser user);
	
	public abstract Object getRequestAttribute(String attrName);
	public abstract void setRequestAttribute(String attrName,Object attr);
	
	public abstract HttpServletRequest getRequest();
	public abstract HttpSession getSession();
	public abstract void setSessionAttribute(String attrName,Object attr);
	public abstract Object getSessionAttribute(String attrName);
	public abstract void removeSessionAttribute(String attrName);
	public abstract void invalidate();
	
	/**
	 * Counterparts of getSession and getRequest, so the servlet objects can be set by whoever
	 * receives them.
	 */
	public abstract void setSession(HttpSession session);
	public abstract void setRequest(HttpServletRequest request);
	
	public abstract IDepartment getCurrentDepartment();
	public abstract void setCurrentDepartment(IDepartment department);
	public abstract void removeCurrentDepartment();
	public abstract String getSystemId();
	public abstract void setSystemId(String sysId);
	
	public abstract void doStartRequest(Object req);
	public abstract void doEndRequest(Object res);
	
	/**
	 * The remote address has its own setter, so it can be set apart from the request object.
	 */
	public abstract String getRemoteAddr();
	public abstract void setRemoteAddr(String remoteAddr);
	public abstract void registerRequestListener(IRequestListener listener);
	public abstract List<IRequestListener> getAttachedListeners();

	/**
	 * Keys may be any object, unlike the String names used by the request and session attribute
	 * methods.
	 */
	public abstract Object getThreadAttribute(Object key);
	public abstract void setThreadAttribute(Object key, Object attr);
	
    public abstract IDAOModule getDaoModule();
    public abstract void setDaoModule(IDAOModule daoModule);
    //获取当前用户的原始名称
    public abstract String getOriginalNameOfCurrentUser();
    //设置用户的原始名称
    public abstract void setOriginalNameOfCurrentUser(String originalName);
    
    /**
     * 设置属性值
     * @param name 属性名称
     * @param obj 属性值
     */
    public void setAttribute(String name, Object obj);
    /**
     * 按名称获取属性值
     * @param name 名称
     * @return 属性值
     */
    public Object getAttribute(String name);
    /**
     * 移除某个属性
     * @param name 属性名称
     */
    public void removeAttribute(String name);
    /**
     * 判断是否包含名为name的属性
     * @param name
     * @return
     */
    public boolean hasAttribute(String name);
    /**
     * 获取所有名称
     * @return
     */
	public Enumeration<String> getAttributeNames();
	/**
	 * Takes a header name and returns its value as a String, alongside getRequestParam for request
	 * parameters.
	 */
	public String getHeaderAttr(String attrName);
	/**
	 * 获取request里面的参数
	 * @param attrName
	 * @return
	 */
	public String getRequestParam(String attrName);

	/**
	 * 获取设备信息
	 * @return
	 */
	public String getAccessDevice();

	/**
	 * 获取设备信息
	 * @return
	 */
	public String getAccessDevice(HttpServletRequest request);
}
