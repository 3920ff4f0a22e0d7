/*
 * Checks the client connector against an embedded web application that is started once for the
 * class and stopped after all its tests. The tests cover logging in and out, switching users,
 * refusing a wrong password, and carrying server error codes back to the client. Each test builds
 * its own connector from the URL the server returned, so sessions are not shared between tests.
 */
package quararix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quararix.sdk.user.UserManagerFactory;
import quararix.test.WebAppServer;
import quararix.usermanager.IUserManagerModule;

public class ClientConnectorTest {
	/**
	 * Shared by every test; url is only set in start, so no connector can be built before it runs.
	 */
	private static WebAppServer server = new WebAppServer();
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		url = server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Passes only if the call throws a RemoteException whose original result carries the expected
	 * errorCode; a normal return reaches fail instead.
	 */
	private static void assertRemoteError(String errorCode, ClientConnector conn, String service, String method, Object... params) {
		try {
			conn.remoteInvoke(service, method, params);
			fail("no error");
		} catch (RemoteException e) {
			assertEquals(errorCode, e.getOriginalResult().getString("errorCode"));
		}
	}

	@Test
	public void logsInAndOut() {
		ClientConnector conn = ClientConnectorFactory.getClientConnector(url);
		assertTrue(conn.open("admin", "manager"));
		assertTrue(conn.test());
		// The stub sends its calls through this connector's session, so getCurrentUser reports
		// whoever is logged in on it.
		IUserManagerModule users = UserManagerFactory.getInstance().createServiceStub(conn);
		assertEquals("admin", users.getCurrentUser().getName());
		conn.close();
		// Once closed, the connector's test call returns false.
		assertFalse(conn.test());
	}

	@Test
	public void onlyASuperuserSwitchesUser() {
		ClientConnector conn = ClientConnectorFactory.getClientConnector(url);
		assertTrue(conn.open("admin", "manager"));
		IUserManagerModule users = UserManagerFactory.getInstance().createServiceStub(conn);
		users.createUser("DEFAULT_GROUP", "plain", "Plain", "", "pw", true);
		// The admin switches this same connection to the new user, and the stub sees the switch
		// because it shares the connector.
		assertTrue(conn.switchUser("plain"));
		assertEquals("plain", users.getCurrentUser().getName());
		// Now that the session belongs to a plain user, switching back to admin is refused with
		// the admin-only code.
		assertRemoteError("USER_IS_NOT_ADMIN", conn, "UserService", "switchUser", "admin");
		conn.close();
	}

	@Test
	public void wrongPasswordIsRefused() {
		ClientConnector conn = ClientConnectorFactory.getClientConnector(url);
		assertFalse(conn.open("admin", "wrong"));
		assertFalse(conn.test());
	}

	@Test
	public void callErrorsReachTheClientWithTheirCode() {
		ClientConnector conn = ClientConnectorFactory.getClientConnector(url);
		// The connector was never opened, yet the unknown service and method calls get
		// METHOD_NAME_ERROR rather than USER_NOT_LOGIN, so name checks come before the login
		// check. Calling login with one argument gives a count error.
		assertRemoteError("USER_NOT_LOGIN", conn, "UserService", "getCurrentUser");
		assertRemoteError("METHOD_NAME_ERROR", conn, "NoSuchService", "getCurrentUser");
		assertRemoteError("METHOD_NAME_ERROR", conn, "UserService", "noSuchMethod");
		assertRemoteError("PARAM_COUNT_ERROR", conn, "UserService", "login", "admin");
	}
}
