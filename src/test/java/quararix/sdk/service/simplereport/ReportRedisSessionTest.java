package quararix.sdk.service.simplereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Test;

import quararix.sdk.ClientConnector;
import quararix.test.WebAppServer;

/**
 * A report open in a session kept in Redis (127.0.0.1:6379): its state, parameter panel and running
 * information are read back from Redis on each call.
 */
public class ReportRedisSessionTest {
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
			ClientConnector conn = new ClientConnector(server.start());
			assertTrue(conn.open("admin", "manager"));
			assertTrue(conn.getCookie().contains("_sessionid="));
			conn.remoteMultipartInvoke("CatalogService", "importResources",
					new Object[] { new HashMap<String, String>(), new java.io.File("samples/report-demo.xml") });
			Report report = new Report(conn);
			report.open(ReportTest.REPORT);
			report.setParamValue("P_REGION", "North");
			report.setOrderByType("ID", "DESC");
			assertEquals(15, report.execute(5));
			assertEquals("45", ((CellData) ((java.util.List<?>) report.getPage(0).getMatrix().get(0)).get(0)).getDisplayValue());
			assertEquals(4, report.getParamStandbyValue("P_REGION").size());
			assertEquals("page query", report.getExecutingState().getCurrentItem().getName());
			report.close();
		} finally {
			server.stop();
		}
	}
}
