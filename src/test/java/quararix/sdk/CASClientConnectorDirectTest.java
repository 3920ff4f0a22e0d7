package quararix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import cas.CasServer;
import quararix.sdk.user.UserManagerFactory;
import quararix.test.WebAppServer;

/**
 * No CAS server in the settings: the root redirects inside the web app and the connector logs in
 * directly.
 */
public class CASClientConnectorDirectTest {
	@Test
	public void logsInDirectly() throws Exception {
		CasServer cas = new CasServer(0, Map.of("admin", "manager"));
		WebAppServer server = new WebAppServer();
		try {
			CASClientConnector conn = CASClientConnectorTest.connector(server.start(), cas);
			assertTrue(conn.open("admin", "manager"));
			assertEquals("admin", UserManagerFactory.getInstance().createServiceStub(conn).getCurrentUser().getName());
		} finally {
			server.stop();
			cas.stop();
		}
	}
}
