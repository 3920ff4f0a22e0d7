package quararix.sdk.service.analysisreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;

import quararix.sdk.ClientConnector;
import quararix.sdk.service.simplereport.ReportRedisSessionTest;
import quararix.test.WebAppServer;

/**
 * An analysis report open in a session kept in Redis (127.0.0.1:6379): its parameters, with their
 * query object, are read back from Redis on each call; one of type INTEGER is bound as a number.
 */
public class AnalysisReportRedisSessionTest {
	@Test
	public void theParametersAndTheirQueryLiveInTheRedisSession() throws Exception {
		ReportRedisSessionTest.useRedis();
		WebAppServer server = new WebAppServer();
		try {
			ClientConnector conn = new ClientConnector(server.start());
			assertTrue(conn.open("admin", "manager"));
			conn.remoteMultipartInvoke("CatalogService", "importResources",
					new Object[] { new HashMap<String, String>(), new File("samples/analysis-demo.xml") });
			AnalysisReportService service = new AnalysisReportService(conn);
			String clientId = service.openAnalysisReport("OLAP_DEMO_ORDERS");
			assertEquals(4, service.getParamStandbyValue(clientId, "P_REGION").size());
			service.setParamValue(clientId, "P_REGION", "North", "North");
			assertEquals(4, service.executeQuery(clientId).getCells().size());
			assertEquals("North", service.getParameterDisplayValue(clientId, "P_REGION"));
			service.closeAnalysisReport(clientId);

			// a parameter of type INTEGER and without standby values, on PostgreSQL
			conn.remoteMultipartInvoke("CatalogService", "importResources", new Object[] { new HashMap<String, String>(),
					new File("src/test/resources/quararix/sdk/service/analysisreport/pg-units.xml") });
			String units = service.openOlapReportWithoutInit("OLAP_PG_UNITS");
			service.setParamValue(units, "P_MIN_UNITS", "2", "2");
			assertEquals("5", service.executeQuery(units).getCells().get(0).getFormattedValue());
		} finally {
			server.stop();
		}
	}
}
