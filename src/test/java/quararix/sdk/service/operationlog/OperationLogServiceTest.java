/*
 * Tests the operation log service against one web app server started for the class. The first test
 * logs in as admin, creates a user and a role, and assigns the role. It then reads the LOGIN and
 * SECURITY_MANAGER_USER_ROLE entries by type and by a day range. The second test checks that a
 * connector that never logged in is refused.
 */
package quararix.sdk.service.operationlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quararix.sdk.ClientConnector;
import quararix.sdk.ClientConnectorFactory;
import quararix.sdk.RemoteException;
import quararix.sdk.service.user.UserManagerService;
import quararix.test.WebAppServer;

public class OperationLogServiceTest {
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

	@Test
	public void listsLoginsAndUserChangesByTypeAndDate() {
		ClientConnector conn = ClientConnectorFactory.getClientConnector(url);
		assertTrue(conn.open("admin", "manager"));
		UserManagerService users = new UserManagerService(conn);
		String userId = users.createUser("DEFAULT_GROUP", "logged", "Logged", "", "pw", true);
		String roleId = users.createRole("loggedRole", "Logged role", "", "DEFAULT_GROUP");
		// This single assignment is what produces the one SECURITY_MANAGER_USER_ROLE entry counted
		// below.
		users.assignRolesToUser(userId, Collections.singletonList(roleId));
		OperationLogService logs = new OperationLogService(conn);

		List<OperationLog> logins = logs.getAllLogByType("LOGIN");
		assertEquals("admin", logins.get(0).getUserName());
		assertNotNull(logins.get(0).getTime());
		List<OperationLog> changes = logs.getAllLogByType("SECURITY_MANAGER_USER_ROLE");
		assertEquals(1, changes.size());
		// The detail joins the user name with the list of assigned role ids, so one role gives
		// "logged: [" + roleId + "]".
		assertEquals("logged: [" + roleId + "]", changes.get(0).getDetail());

		// Days are passed as yyyy-MM-dd text; a range from today to today takes in the role change
		// made moments earlier.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(1, logs.getByType("SECURITY_MANAGER_USER_ROLE", today, today).size());
		// Reads the same entry through the raw stub to check that its time falls on today's date.
		assertEquals(today, new SimpleDateFormat("yyyy-MM-dd").format(logs.getOperationLogStub().getByType("SECURITY_MANAGER_USER_ROLE", today, today).get(0).getTime()));
		assertEquals(0, logs.getByType("SECURITY_MANAGER_USER_ROLE", "2000-01-01", "2000-01-02").size());
		// A start carrying a time of day, today at 23:59:59, with an empty end matches none of the
		// entries.
		assertEquals(0, logs.getByType("SECURITY_MANAGER_USER_ROLE", today + " 23:59:59", "").size());
		conn.close();
	}

	@Test
	public void refusesReadersNotLoggedIn() {
		try {
			// The connector is never opened, so the server's refusal carries USER_NOT_LOGIN in the
			// original result.
			new OperationLogService(ClientConnectorFactory.getClientConnector(url)).getAllLogByType("LOGIN");
			fail("no error");
		} catch (RemoteException e) {
			assertEquals("USER_NOT_LOGIN", e.getOriginalResult().getString("errorCode"));
		}
	}
}
