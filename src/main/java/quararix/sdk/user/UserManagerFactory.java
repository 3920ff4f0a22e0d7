/*
 * Builds IUserManagerModule proxies whose method calls are all passed to a RemoteInvocationHandler
 * holding the given connector and the name "UserService", through one lazily created shared
 * factory.
 */
package quararix.sdk.user;

import java.lang.reflect.Proxy;

import quararix.sdk.ClientConnector;
import quararix.sdk.RemoteInvocationHandler;
import quararix.usermanager.IUserManagerModule;

/**
* @sumGroup 用户管理模块
*/
public final class UserManagerFactory {
	private static UserManagerFactory instance = null;
	
	private UserManagerFactory() {
	}

	public static UserManagerFactory getInstance() {
		if (null == instance) {
			instance = new UserManagerFactory();
		}
		return instance;
	}
	
	public IUserManagerModule createServiceStub(ClientConnector conn) {		
		// Each call makes a new proxy and handler; conn is passed on unchecked.
		return (IUserManagerModule) Proxy.newProxyInstance(IUserManagerModule.class.getClassLoader(), new Class[] { IUserManagerModule.class },
				new RemoteInvocationHandler(conn,"UserService"));
	}
	
}
