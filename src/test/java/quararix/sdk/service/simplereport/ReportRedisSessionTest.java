package quararix.sdk.service.simplereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import quararix.sdk.ClientConnector;
import quararix.sdk.service.timeconsuming.RunningInfoItem;
import quararix.test.WebAppServer;

/**
 * A report open in a session kept in Redis (127.0.0.1:6379): its state, parameter panel and running
 * information are read back from Redis on each call, and after a restart of the server.
 */
public class ReportRedisSessionTest {
	private static final CountDownLatch PAUSED = new CountDownLatch(1);
	private static final CountDownLatch RESUME = new CountDownLatch(1);

	/**
	 * The SQL function PAUSE() of the slow report: holds the query until the test resumes it.
	 */
	public static boolean pause() throws InterruptedException {
		PAUSED.countDown();
		return RESUME.await(10, TimeUnit.SECONDS);
	}

	/**
	 * Points the servers started after to a copy of the web app's settings with Redis.
	 */
	public static void useRedis() throws IOException {
		String xml = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/quararix-config.xml")), StandardCharsets.UTF_8);
		Path file = Files.createTempFile("quararix-config", ".xml");
		Files.write(file, xml.replace("</config>", "<redis><host>127.0.0.1</host><port>6379</port></redis></config>")
				.getBytes(StandardCharsets.UTF_8));
		System.setProperty("quararix.config", file.toString());
	}

	@Test
	public void theOpenReportAndItsParametersLiveInTheRedisSession() throws Exception {
		useRedis();
		WebAppServer server = new WebAppServer();
		try {
			String url = server.start();
			ClientConnector conn = new ClientConnector(url);
			assertTrue(conn.open("admin", "manager"));
			assertTrue(conn.getCookie().contains("_sessionid="));
			conn.remoteMultipartInvoke("CatalogService", "importResources",
					new Object[] { new HashMap<String, String>(), new File("samples/report-demo.xml") });
			Report report = new Report(conn);
			report.open(ReportTest.REPORT);
			report.setParamValue("P_REGION", "North");
			report.setOrderByType("ID", "DESC");
			assertEquals(15, report.execute(5));
			assertEquals("45", ((CellData) ((java.util.List<?>) report.getPage(0).getMatrix().get(0)).get(0)).getDisplayValue());
			assertEquals(4, report.getParamStandbyValue("P_REGION").size());
			assertEquals("page query", report.getExecutingState().getCurrentItem().getName());

			server.stop();
			server = new WebAppServer(new URL(url).getPort());
			server.start();
			report.setParamValue("P_REGION", "South");
			assertEquals(4, report.getParamStandbyValue("P_REGION").size());
			assertEquals(15, report.execute(5));
			report.close();

			// a poll from another request sees the step that runs now
			conn.remoteMultipartInvoke("CatalogService", "importResources", new Object[] { new HashMap<String, String>(),
					new File("src/test/resources/quararix/sdk/service/simplereport/slow-report.xml") });
			try (Connection c = DriverManager.getConnection("jdbc:h2:mem:reportdemo", "sa", ""); Statement st = c.createStatement()) {
				st.execute("CREATE ALIAS PAUSE FOR \"" + getClass().getName() + ".pause\"");
			}
			Report slow = new Report(conn);
			slow.open("SLOW_REPORT");
			Thread run = new Thread(() -> slow.execute(5));
			run.start();
			assertTrue(PAUSED.await(10, TimeUnit.SECONDS));
			RunningInfoItem step = slow.getExecutingState().getCurrentItem();
			RESUME.countDown();
			run.join();
			assertEquals("count", step.getName());
			assertEquals(-1, step.getCost());
		} finally {
			server.stop();
		}
	}
}
