/*
 * Runs the web app with settings that point to a local CAS server and checks sign-on through it.
 * start copies the app's settings file, adds a cas serverUrl just before the closing tag and
 * publishes the copy through a system property before the server starts, and stop clears that
 * property. The tests log in through the connector and check that the root redirects to the CAS
 * login with itself as service and refuses an unknown ticket. They also cover a login page without
 * a login ticket and wrong credentials.
 */
package quararix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cas.CasServer;
import quararix.sdk.user.UserManagerFactory;
import quararix.test.WebAppServer;

/**
 * The server's settings name the CAS stand-in, so its root sends sessions there.
 */
public class CASClientConnectorTest {
	private static CasServer cas;
	private static WebAppServer server = new WebAppServer();
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		// admin with password manager is the only account in the map given to the CAS server.
		cas = new CasServer(0, Map.of("admin", "manager"));
		Path config = Files.createTempFile("quararix-config", ".xml");
		Files.writeString(config, Files.readString(Paths.get("src/main/webapp/WEB-INF/quararix-config.xml"))
				.replace("</config>", "<cas><serverUrl>" + cas.getUrl() + "</serverUrl></cas></config>"));
		System.setProperty("quararix.config", config.toString());
		url = server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		cas.stop();
		// Cleared so that later tests in the same JVM do not pick up this settings path.
		System.clearProperty("quararix.config");
	}

	/**
	 * Also used by CASClientConnectorDirectTest; the CAS login URL is set on the connector
	 * explicitly as the CAS server's /login.
	 */
	static CASClientConnector connector(String url, CasServer cas) {
		CASClientConnector conn = new CASClientConnector(url);
		conn.setCasLoginUrl(cas.getUrl() + "/login");
		return conn;
	}

	@Test
	public void signsOnThroughCas() {
		CASClientConnector conn = connector(url, cas);
		assertTrue(conn.open("admin", "manager"));
		assertEquals("admin", UserManagerFactory.getInstance().createServiceStub(conn).getCurrentUser().getName());
	}

	@Test
	public void rootSendsToCasAndValidatesTheTicket() throws Exception {
		HttpURLConnection root = (HttpURLConnection) new URL(url + "/").openConnection();
		// Redirects are not followed, so the 302 and its Location header can be checked.
		root.setInstanceFollowRedirects(false);
		assertEquals(302, root.getResponseCode());
		// The service parameter is the URL-encoded root that the request went to.
		assertEquals(cas.getUrl() + "/login?service=" + URLEncoder.encode(url + "/", "UTF-8"), root.getHeaderField("Location"));
		// A ticket the CAS server never issued is refused with 403.
		assertEquals(403, ((HttpURLConnection) new URL(url + "/?ticket=ST-forged").openConnection()).getResponseCode());
	}

	@Test
	public void signsOnWithALoginPageWithoutLt() {
		// Reset in finally so that later tests get a login page with login tickets again, whatever
		// happens here.
		cas.setLoginTickets(false);
		try {
			assertTrue(connector(url, cas).open("admin", "manager"));
		} finally {
			cas.setLoginTickets(true);
		}
	}

	@Test
	public void wrongCredentialsAtCasLeaveTheConnectorLoggedOut() {
		CASClientConnector conn = connector(url, cas);
		assertFalse(conn.open("admin", "wrong"));
		// test() returns false, showing that no session remains after the failed open.
		assertFalse(conn.test());
	}
}
