/*
 * Checks system settings through SystemConfigService and raw remote calls. A setting updated twice
 * keeps the last value and the last long value, and an unknown key reads as null. Only a superuser
 * may write a setting, and reading one needs a login. A third test reads the licence info from the
 * user manager service on a server with no licence file. Each test opens its own connections to
 * the server started for the class.
 */
package quararix.sdk.service.systemconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quararix.net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.RemoteException;
import quararix.sdk.service.user.UserManagerService;
import quararix.test.WebAppServer;

public class SystemConfigServiceTest {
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

	private static ClientConnector connect(String user, String password) {
		ClientConnector conn = new ClientConnector(url);
		assertTrue(conn.open(user, password));
		return conn;
	}

	/**
	 * The service is fixed to SystemConfigService, and params become the remote call's arguments
	 * in order.
	 */
	private static void assertRemoteError(String errorCode, ClientConnector conn, String method, Object... params) {
		try {
			conn.remoteInvoke("SystemConfigService", method, params);
			fail("no error");
		} catch (RemoteException e) {
			assertEquals(errorCode, e.getOriginalResult().getString("errorCode"));
		}
	}

	@Test
	public void aSavedSettingComesBackAndAnAbsentOneIsNull() {
		ClientConnector admin = connect("admin", "manager");
		admin.remoteInvoke("SystemConfigService", "updateSystemConfig", new Object[] { "EXPORT_DELAY", "5", null });
		// Saving the same key again replaces the earlier entry, so both the value and the long
		// value come back from this second call.
		admin.remoteInvoke("SystemConfigService", "updateSystemConfig", new Object[] { "EXPORT_DELAY", "7", "long" });
		SystemConfig config = new SystemConfigService(admin).getSystemConfig("EXPORT_DELAY");
		assertEquals("7", config.getValue());
		assertEquals("long", config.getLongValue());
		// A key that was never saved gives null rather than an error.
		assertNull(new SystemConfigService(admin).getSystemConfig("NO_SUCH_SETTING"));
	}

	@Test
	public void onlyASuperuserChangesSettingsAndReadingNeedsALogin() {
		ClientConnector admin = connect("admin", "manager");
		new UserManagerService(admin).createUser("DEFAULT_GROUP", "reader", "Reader", "", "pw", true);
		// The plain user's write is refused with the admin-only code, while an unopened
		// connector's read is refused for lack of login.
		assertRemoteError("USER_IS_NOT_ADMIN", connect("reader", "pw"), "updateSystemConfig", "K", "V", null);
		assertRemoteError("USER_NOT_LOGIN", new ClientConnector(url), "getSystemConfig", "K");
	}

	@Test
	public void withoutALicenceFileTheServerIsUnlicensed() {
		JSONObject info = new UserManagerService(connect("admin", "manager")).getLicenseInfo();
		// The licence info is a JSON object; with no licence file, both flags are false and the
		// version is "none".
		assertFalse(info.getBoolean("licensed"));
		assertFalse(info.getBoolean("hasLicenseFile"));
		assertEquals("none", info.getString("version"));
	}
}
