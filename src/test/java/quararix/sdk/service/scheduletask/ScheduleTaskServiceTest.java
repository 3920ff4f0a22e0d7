/*
 * Runs the sample tasks and schedule, which export a report offline, on one shared server. Exports
 * can be stored in a temporary folder, on a local FTP server or on a local SFTP server. start
 * imports the samples and writes all seven storage locations once. Each test then picks a location
 * and folder through use before running tasks, because that setting stays on the server across
 * tests. Results are checked through the returned export record, the bytes under the file server's
 * root, and the bytes downloaded back through the export servlet.
 */
package quararix.sdk.service.scheduletask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quararix.freequery.FreeQueryErrorCode;
import quararix.module.export.offline.storer.SFTPOfflineFileStorer;
import quararix.module.export.util.ExportErrorCode;
import quararix.module.export.util.FtpHelper;
import quararix.net.sf.json.JSONArray;
import quararix.net.sf.json.JSONObject;
import quararix.sdk.ClientConnector;
import quararix.sdk.RemoteException;
import quararix.sdk.service.operationlog.OperationLogService;
import quararix.sdk.service.simplereport.ReportTest;
import quararix.sdk.service.user.UserManagerService;
import quararix.test.FileServers;
import quararix.test.WebAppServer;

/**
 * The tasks and the schedule of samples/schedule-demo.xml (offline exports of the simple report of
 * samples/report-demo.xml) run through the SDK, stored in a folder of the server, on an FTP and on
 * an SFTP server.
 */
public class ScheduleTaskServiceTest {
	private static WebAppServer server = new WebAppServer();
	/**
	 * Local FTP and SFTP servers whose ports, roots and accounts feed both the locations and the
	 * file checks.
	 */
	private static FileServers files;
	private static Path folder;
	private static String url;
	/**
	 * Admin connector opened in start and shared by every test and helper.
	 */
	private static ClientConnector admin;

	@BeforeClass
	public static void start() throws Exception {
		url = server.start();
		files = new FileServers();
		// The SFTP server's host key, known to this (the server's) user.
		Path home = Files.createTempDirectory("quararix-home");
		// user.home is replaced for this whole JVM, so the .ssh/known_hosts written next lies in
		// the home directory the JVM now reports.
		System.setProperty("user.home", home.toString());
		Files.write(Files.createDirectory(home.resolve(".ssh")).resolve("known_hosts"), files.sftpKnownHost("127.0.0.1").getBytes(StandardCharsets.UTF_8));
		folder = Files.createTempDirectory("quararix-offline");
		admin = connect("admin", "manager");
		for (String sample : new String[] { "samples/report-demo.xml", "samples/schedule-demo.xml" }) {
			importPackage(new File(sample));
		}
		String ftp = "127.0.0.1:" + files.ftpPort;
		String sftp = "sftp://127.0.0.1:" + files.sftpPort;
		// The locations differ by account and host. The stranger and reader accounts drive refused
		// connects and uploads, and sftpUnknownKey reaches the same SFTP server as localhost,
		// which has no known_hosts entry.
		String locations = "[" + location("server", "fileSystem", "", "") + "," + location("ftp", "FTP", ftp, FileServers.USER) + ","
				+ location("sftp", "SFTP", sftp, FileServers.USER) + "," + location("ftpReader", "FTP", ftp, "reader") + ","
				+ location("ftpStranger", "FTP", ftp, "stranger") + "," + location("sftpStranger", "SFTP", sftp, "stranger") + ","
				+ location("sftpUnknownKey", "SFTP", "localhost:" + files.sftpPort, FileServers.USER) + "]";
		admin.remoteInvoke("SystemConfigService", "updateSystemConfig", new Object[] { "SPREAD_SHEET_REPORT_WRITEBACK_FILE", null, locations });
	}

	@AfterClass
	public static void stop() throws Exception {
		files.stop();
		server.stop();
	}

	private static ClientConnector connect(String user, String password) {
		ClientConnector conn = new ClientConnector(url);
		assertTrue(conn.open(user, password));
		return conn;
	}

	private static void importPackage(File file) {
		admin.remoteMultipartInvoke("CatalogService", "importResources", new Object[] { new HashMap<String, String>(), file });
	}

	/**
	 * Values are pasted into the JSON text unescaped, so none may hold a quote or backslash; every
	 * location shares the file servers' one password.
	 */
	private static String location(String id, String type, String address, String account) {
		return "{\"id\":\"" + id + "\",\"addressType\":\"" + type + "\",\"address\":\"" + address + "\",\"account\":\"" + account
				+ "\",\"password\":\"" + FileServers.PASSWORD + "\"}";
	}

	/** Stores the exports in that location's folder of that name (under it, in Quararix/). */
	private static void use(String locationId, String directory) {
		// Both settings persist on the server, so any later run, in any test, stores there until
		// use is called again.
		for (String[] setting : new String[][] { { "OFFLINE_FILE_LOCATION_ID", locationId }, { "OFFLINE_FILE_DIRECTORY", directory } }) {
			admin.remoteInvoke("SystemConfigService", "updateSystemConfig", new Object[] { setting[0], setting[1], null });
		}
	}

	private static JSONObject runTask(String taskId) {
		// The result is the export record; the tests read its status, errorInfo, id, fileName,
		// storeDirectory, exportType and userName.
		return (JSONObject) admin.remoteInvoke("ScheduleSDK", "runTaskById", new Object[] { taskId }).getResult();
	}

	/**
	 * The tests treat this as a list that grows at its end, so a count taken before a run is the
	 * index of the first new message.
	 */
	private static JSONArray messages() {
		return (JSONArray) admin.remoteInvoke("MessageModule", "getMessages", new Object[0]).getResult();
	}

	private static byte[] download(ClientConnector conn, String id) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		conn.download("/vision/ExportHttpServlet?action=OFFLINE_DOWNLOAD&id=" + id, "", out, true);
		return out.toByteArray();
	}

	private static void assertDownloadRefused(String code, ClientConnector conn, String id) {
		try {
			download(conn, id);
			fail("no error");
		} catch (RemoteException e) {
			// The refusal shows only in the exception message, checked here as the JSON fragment
			// "errorCode":"code".
			assertTrue(e.getMessage(), e.getMessage().contains("\"errorCode\":\"" + code + "\""));
		}
	}

	/** The finished record's file, as stored under root and as downloaded. */
	private static byte[] assertStored(JSONObject record, Path root, String directory) throws Exception {
		assertEquals(record.getString("errorInfo"), "EXPORT_FINISHED", record.getString("status"));
		// storeDirectory is the chosen directory with /Quararix appended, so /exports/sales
		// becomes /exports/sales/Quararix.
		assertEquals(directory + "/Quararix", record.getString("storeDirectory"));
		// Dropping the leading slash makes the directory resolve under root; "/导出" under the FTP
		// root gives 导出/Quararix.
		byte[] stored = Files.readAllBytes(root.resolve(directory.substring(1) + "/Quararix").resolve(record.getString("fileName")));
		assertArrayEquals(stored, download(admin, record.getString("id")));
		return stored;
	}

	@Test
	public void storesTheTasksExportInAFolderOnFtpAndSftpAndRunsTheSchedule() throws Exception {
		ScheduleTaskService service = new ScheduleTaskService(admin);
		int told = messages().length();
		use("server", folder.toString());
		// executeTask returns only a boolean, so the export is found by listing the folder, which
		// must hold just this one file.
		assertTrue(service.executeTask("TASK_SALES_CSV"));
		File[] stored = new File(folder.toFile(), "Quararix").listFiles();
		assertEquals(1, stored.length);
		// The name joins the report name, the user and a stamp made of digits, dashes and spaces.
		assertTrue(stored[0].getName(), stored[0].getName().matches("Sales-admin-[-0-9 ]+\\.csv"));
		String csv = new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(csv, csv.startsWith("Id,Region,Amount,Sold\r\n1,South,12.50,2024-01-02\r\n"));
		// 46 lines are the header plus the 45 sales rows; split drops the empty string after the
		// final \r\n.
		assertEquals(46, csv.split("\r\n").length);
		JSONObject message = messages().getJSONObject(told);
		assertEquals("Offline export[Sales]Success", message.getString("title"));
		assertEquals("SYSTEM", message.getString("senderId"));

		JSONObject record = runTask("TASK_SALES_CSV");
		// A second run of the same task must write the same bytes as the first.
		assertArrayEquals(Files.readAllBytes(stored[0].toPath()), assertStored(record, folder.getRoot(), folder.toString()));
		assertEquals("CSV", record.getString("exportType"));
		assertEquals("OFFLINE_EXPORT", new OperationLogService(admin).getAllLogByType("OFFLINE_EXPORT").get(0).getType());

		use("ftp", "/导出");
		assertStored(runTask("TASK_SALES_CSV"), files.ftpRoot, "/导出");
		use("sftp", "/exports/sales");
		assertStored(runTask("TASK_SALES_EXCEL"), files.sftpRoot, "/exports/sales");

		assertTrue(service.executeSchedule("SCHEDULE_SALES"));
		// The SDK run returns one record per task of the schedule, two here; the second is the
		// Excel export, stored on SFTP because that location is still chosen.
		JSONArray records = (JSONArray) admin.remoteInvoke("ScheduleSDK", "run", new Object[] { "SCHEDULE_SALES" }).getResult();
		assertEquals(2, records.length());
		assertTrue(assertStored(records.getJSONObject(1), files.sftpRoot, "/exports/sales").length > 0);
		assertEquals("EXCEL", records.getJSONObject(1).getString("exportType"));
		// Eight new messages match the eight task runs: executeTask, three runTask calls, and two
		// tasks for each of the two schedule runs.
		assertEquals(told + 8, messages().length());
	}

	@Test
	public void refusesUnknownTasksAndRecordsFailedExports() throws Exception {
		ScheduleTaskService service = new ScheduleTaskService(admin);
		// A schedule id given to executeTask, or a task id given to executeSchedule, is refused
		// like an unknown id.
		ReportTest.assertError("TASK_NOT_FOUND", () -> service.executeTask("nope"));
		ReportTest.assertError("TASK_NOT_FOUND", () -> service.executeTask("SCHEDULE_SALES"));
		ReportTest.assertError("TASK_NOT_FOUND", () -> service.executeSchedule("TASK_SALES_CSV"));

		// Unknown accounts and a host key missing from known_hosts fail at connect, while the
		// reader account connects but cannot upload.
		String[][] refused = { { "ftpStranger", "FAIL_TO_CONNECT_TO_OFFLINE_FILE_SERVER" },
				{ "sftpStranger", "FAIL_TO_CONNECT_TO_OFFLINE_FILE_SERVER" }, { "ftpReader", "FAIL_TO_UPLOAD_FILE" },
				{ "sftpUnknownKey", "FAIL_TO_CONNECT_TO_OFFLINE_FILE_SERVER" } };
		for (String[] location : refused) {
			use(location[0], "/refused");
			JSONObject record = runTask("TASK_SALES_CSV");
			assertEquals(location[0], "EXPORT_FAILED", record.getString("status"));
			String error = record.getString("errorInfo");
			assertTrue(error, error.contains(ExportErrorCode.valueOf(location[1]).toString()));
			// A failed export leaves no file, so its record id cannot be downloaded.
			assertDownloadRefused("OFFLINE_FILE_NOT_FOUND", admin, record.getString("id"));
		}

		// Storage goes back to the server folder so that TASK_BROKEN can fail only on its report.
		use("server", folder.toString());
		File broken = File.createTempFile("broken", ".xml");
		// The task names DS_REPORT_DEMO as its report, a catalog element of another type, which
		// makes the export fail with CATALOG_ELEMENT_TYPE_ERROR.
		Files.write(broken.toPath(), ("<Resources><TASK id=\"TASK_BROKEN\" name=\"Broken\" path=\"SCHEDULETASK/TASKS/\">"
				+ "<task report=\"DS_REPORT_DEMO\" export-type=\"CSV\"/></TASK></Resources>").getBytes(StandardCharsets.UTF_8));
		importPackage(broken);
		JSONObject failed = runTask("TASK_BROKEN");
		assertEquals("EXPORT_FAILED", failed.getString("status"));
		assertTrue(failed.getString("errorInfo"), failed.getString("errorInfo").contains(FreeQueryErrorCode.CATALOG_ELEMENT_TYPE_ERROR + ": DS_REPORT_DEMO"));
		JSONArray told = messages();
		// The failure message's title carries "Report demo", not the task's name Broken.
		assertEquals("Offline export[Report demo]Failed", told.getJSONObject(told.length() - 1).getString("title"));

		new UserManagerService(admin).createUser("DEFAULT_GROUP", "other", "Other", "", "pw", true);
		String finished = runTask("TASK_SALES_CSV").getString("id");
		// Another user may not download admin's finished export, and an unknown id is refused as
		// TASK_NOT_FOUND.
		assertDownloadRefused("NO_PERMISSION", connect("other", "pw"), finished);
		assertDownloadRefused("TASK_NOT_FOUND", admin, "nope");
	}

	@Test
	public void storesOnSftpInAFolderGivenFromTheRoot() throws Exception {
		// "relative" has no leading slash, yet it lands under the SFTP root as relative/Quararix.
		use("sftp", "relative");
		JSONObject record = runTask("TASK_SALES_CSV");
		assertEquals(record.getString("errorInfo"), "EXPORT_FINISHED", record.getString("status"));
		assertTrue(Files.exists(files.sftpRoot.resolve("relative/Quararix").resolve(record.getString("fileName"))));
	}

	@Test
	public void storesTwiceThroughOneSftpStorerAndOneFtpHelper() throws Exception {
		// One storer and one helper are each used for two files, so a second store on the same
		// instance must succeed too; each temp file has its own name.
		SFTPOfflineFileStorer sftp = new SFTPOfflineFileStorer("sftp", "127.0.0.1:" + files.sftpPort, FileServers.USER, FileServers.PASSWORD, "/twice");
		FtpHelper ftp = new FtpHelper("127.0.0.1:" + files.ftpPort, FileServers.USER, FileServers.PASSWORD);
		for (int i = 0; i < 2; i++) {
			File file = File.createTempFile("twice", ".csv");
			assertTrue(sftp.store(file));
			assertTrue(Files.exists(files.sftpRoot.resolve("twice").resolve(file.getName())));
			assertTrue(ftp.uploadFile("/twice", file.getName(), file));
			assertTrue(Files.exists(files.ftpRoot.resolve("twice").resolve(file.getName())));
		}
	}
}
