/*
 * Points the web app at Redis sessions, then imports the report and schedule samples and has
 * exports stored in a temporary folder of the server. It then runs TASK_SALES_CSV through the
 * ScheduleSDK. The returned record must show a finished export with admin as its user.
 */
package quararix.sdk.service.scheduletask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

import quararix.net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.service.simplereport.ReportRedisSessionTest;
import quararix.test.WebAppServer;

/**
 * A task run in a session kept in Redis (127.0.0.1:6379): its worker thread runs as the user of
 * that session.
 */
public class ScheduleTaskRedisSessionTest {
	@Test
	public void aTaskRunsAsTheUserOfTheRedisSession() throws Exception {
		// This sets the config path that servers read when they start, so it must come before the
		// server below is built and started.
		ReportRedisSessionTest.useRedis();
		WebAppServer server = new WebAppServer();
		try {
			ClientConnector admin = new ClientConnector(server.start());
			assertTrue(admin.open("admin", "manager"));
			for (String sample : new String[] { "samples/report-demo.xml", "samples/schedule-demo.xml" }) {
				admin.remoteMultipartInvoke("CatalogService", "importResources", new Object[] { new HashMap<String, String>(), new File(sample) });
			}
			// Each row is key, value, extra value: the location list goes in the third slot, while
			// the chosen location and folder go in the second.
			String[][] settings = { { "SPREAD_SHEET_REPORT_WRITEBACK_FILE", null,
					"[{\"id\":\"server\",\"addressType\":\"fileSystem\",\"address\":\"\",\"account\":\"\",\"password\":\"\"}]" },
					{ "OFFLINE_FILE_LOCATION_ID", "server", null }, { "OFFLINE_FILE_DIRECTORY", Files.createTempDirectory("quararix-offline").toString(), null } };
			for (String[] setting : settings) {
				admin.remoteInvoke("SystemConfigService", "updateSystemConfig", setting);
			}
			JSONObject record = (JSONObject) admin.remoteInvoke("ScheduleSDK", "runTaskById", new Object[] { "TASK_SALES_CSV" }).getResult();
			assertEquals("EXPORT_FINISHED", record.getString("status"));
			assertEquals("admin", record.getString("userName"));
		} finally {
			// Stopping in finally shuts the server down even when an assertion or a remote call
			// fails.
			server.stop();
		}
	}
}
