/*
 * With no CAS server in the settings, the CAS connector logs in straight to the web app. One test
 * uses the app's own root, which redirects within the app; the other puts a front handler before
 * the app, so that the root answers with a page and no redirect.
 */
package quararix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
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
		// Port 0 lets the CAS server take a free port; its single account is admin with password
		// manager.
		CasServer cas = new CasServer(0, Map.of("admin", "manager"));
		WebAppServer server = new WebAppServer();
		try {
			// The connector is built by the helper of CASClientConnectorTest from the web app URL
			// and the CAS server.
			CASClientConnector conn = CASClientConnectorTest.connector(server.start(), cas);
			assertTrue(conn.open("admin", "manager"));
			assertEquals("admin", UserManagerFactory.getInstance().createServiceStub(conn).getCurrentUser().getName());
		} finally {
			server.stop();
			cas.stop();
		}
	}

	@Test
	public void logsInDirectlyWhereTheRootAnswersWithoutARedirect() throws Exception {
		CasServer cas = new CasServer(0, Map.of("admin", "manager"));
		WebAppServer server = new WebAppServer();
		// The front handler runs before the web app and claims only the request for the root.
		server.setFront(new AbstractHandler() {
			@Override
			public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response) {
				// Any other URI is left unhandled and goes on to the web app.
				base.setHandled("/quararix/".equals(request.getRequestURI())); // a home page: 200, no Location
			}
		});
		try {
			assertTrue(CASClientConnectorTest.connector(server.start(), cas).open("admin", "manager"));
		} finally {
			server.stop();
			cas.stop();
		}
	}
}
