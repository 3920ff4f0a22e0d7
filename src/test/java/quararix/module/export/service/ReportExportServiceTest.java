/*
 * Starts a web application server and a screenshot server once for the class, imports the sample
 * report, and points the system settings at both servers. Tests download through the exportReport
 * action with form-encoded parameters. They check the produced PDF text and PNG size, the export
 * status progress, and the error codes of refused requests. A further test checks that a failed
 * export leaves no export file open in the process.
 */
package quararix.module.export.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import quararix.QuararixException;
import quararix.repository.DAOModule;
import quararix.sdk.ClientConnector;
import quararix.sdk.RemoteException;
import quararix.sdk.service.simplereport.ReportRedisSessionTest;
import quararix.sdk.service.user.UserManagerService;
import quararix.test.WebAppServer;
import screenshot.ScreenshotServer;

/**
 * The simple report of samples/report-demo.xml exported to PDF and PNG through the action route,
 * the page vision/export.jsp and the screenshot stand-in, in sessions kept in Redis (whose cookie
 * the download's redirect carries).
 */
public class ReportExportServiceTest {
	/**
	 * Resource id of the imported report, used as the pageId of every export expected to succeed.
	 */
	private static final String REPORT = "I2c9090e312e74bd80112f4d95f0d01a9";
	private static WebAppServer server = new WebAppServer();
	private static ScreenshotServer screenshot;
	private static String url;
	private static ClientConnector admin;

	@BeforeClass
	public static void start() throws Exception {
		// Called before the server starts, so it runs with sessions kept in Redis.
		ReportRedisSessionTest.useRedis();
		url = server.start();
		screenshot = new ScreenshotServer(0);
		admin = connect("admin", "manager");
		admin.remoteMultipartInvoke("CatalogService", "importResources",
				new Object[] { new HashMap<String, String>(), new File("samples/report-demo.xml") });
		// Written only after both servers run, since the export reaches them through these
		// settings and their URLs are known only then.
		setting("QUARARIX_SERVER_URL", url);
		setting("NODEJS_SERVER_URL", screenshot.getUrl());
	}

	@AfterClass
	public static void stop() throws Exception {
		screenshot.stop();
		server.stop();
	}

	private static ClientConnector connect(String user, String password) {
		ClientConnector conn = new ClientConnector(url);
		assertTrue(conn.open(user, password));
		return conn;
	}

	private static void setting(String key, String value) {
		admin.remoteInvoke("SystemConfigService", "updateSystemConfig", new Object[] { key, value, null });
	}

	/**
	 * Downloads into memory; a refused request surfaces as a RemoteException whose message carries
	 * the JSON error checked by assertRefused.
	 */
	private static byte[] get(ClientConnector conn, String path, String form) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		conn.download(path, form, out, true);
		return out.toByteArray();
	}

	private static byte[] export(ClientConnector conn, String form) {
		return get(conn, "/webresources/actionservice/exportReport", form);
	}

	private static void assertRefused(String code, ClientConnector conn, String path, String form) {
		try {
			get(conn, path, form);
			fail("no error");
		} catch (RemoteException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("\"errorCode\":\"" + code + "\""));
		}
	}

	/**
	 * Renames the export function id directly in the repository table; exactly one row must
	 * change, and the test later renames it back.
	 */
	private static void renameFunction(String from, String to) throws Exception {
		try (Connection c = DAOModule.getInstance().getConnection();
				PreparedStatement ps = c.prepareStatement("update t_funclist set c_funcid=? where c_funcid=?")) {
			ps.setString(1, to);
			ps.setString(2, from);
			assertEquals(1, ps.executeUpdate());
		}
	}

	@Test
	public void exportsTheReportToPdfAndPngAndTellsTheProgress() throws Exception {
		String text = new PdfTextExtractor(new PdfReader(export(admin, "pageId=" + REPORT + "&exportType=PDF&fileName=Sales")))
				.getTextFromPage(1);
		// The first page's extracted text must hold the header row and the first data row, with
		// the amount at two decimals.
		assertTrue(text, text.contains("Id | Region | Amount | Sold") && text.contains("1 | South | 12.50 | 2024-01-02"));
		BufferedImage png = ImageIO.read(new ByteArrayInputStream(export(admin, "pageId=" + REPORT + "&exportType=PNG")));
		// The PNG must be wider than 200 pixels and taller than 46 times 10, that is 460 pixels.
		assertTrue(png.getWidth() > 200 && png.getHeight() > 46 * 10);
		String status = new String(get(admin, "/vision/ExportHttpServlet?action=getExportStatus", ""), StandardCharsets.UTF_8);
		assertTrue(status, status.contains("\"progress\":1.0"));
	}

	@Test
	public void refusesWithoutTheFunctionAnUnknownResourceOrTypeAndWithoutTheScreenshotServer() throws Exception {
		new UserManagerService(admin).createUser("DEFAULT_GROUP", "reader", "Reader", "", "pw", true);
		ClientConnector reader = connect("reader", "pw");
		String action = "/webresources/actionservice/exportReport";
		// The reader is refused both with the function present and while its row carries another
		// id.
		assertRefused("NO_EXPORT_PERMISSION", reader, action, "pageId=" + REPORT + "&exportType=PDF");
		renameFunction(ReportExportService.EXPORT_FUNCTION, "GONE");
		assertRefused("NO_EXPORT_PERMISSION", reader, action, "pageId=" + REPORT + "&exportType=PDF");
		renameFunction("GONE", ReportExportService.EXPORT_FUNCTION);

		assertRefused("CATALOG_ELEMENT_NOT_FOUND", admin, action, "pageId=nope&exportType=PDF");
		assertRefused("UNSUPPORTED_EXPORT_TYPE", admin, action, "pageId=" + REPORT + "&exportType=XLS");
		// This id is found but cannot be exported this way, so the general export error comes back
		// rather than the not-found code.
		assertRefused("EXPORT_ERROR", admin, action, "pageId=DS_REPORT_DEMO&exportType=PDF");
		assertRefused("PAGE_ID_CANNOT_BE_EMPTY", admin, action, "exportType=PDF");
		assertRefused("UNKNOWN_ACTION", admin, "/webresources/actionservice/nope", "");
		assertRefused("EXPORT_ERROR", admin, "/vision/ExportHttpServlet?action=download&fileName=FILE_DOWNLOAD_61_1", "");
		try {
			// Called directly with null, convertOptions raises the same empty page id error as the
			// web route.
			new ReportExportService().convertOptions(null);
			fail("no error");
		} catch (QuararixException e) {
			assertEquals("PAGE_ID_CANNOT_BE_EMPTY", e.getErrorCode().name());
		}

		// An unreachable screenshot URL gives the connect-failure code; the working URL is
		// restored afterwards.
		setting("NODEJS_SERVER_URL", "http://127.0.0.1:1/");
		assertRefused("NODEJS_SERVER_URL_CONNECT_FAIL", admin, action, "pageId=" + REPORT + "&exportType=PNG");
		setting("NODEJS_SERVER_URL", screenshot.getUrl());
	}

	@Test
	public void closesTheExportsFileWhenTheExportFails() throws Exception {
		assertRefused("EXPORT_ERROR", admin, "/webresources/actionservice/exportReport", "pageId=DS_REPORT_DEMO&exportType=PDF");
		// Lists this JVM's open descriptors through /proc/self/fd and checks that none links to a
		// path containing pageexport; this depends on a Linux proc filesystem.
		try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path file : files) {
				try {
					assertFalse(file.toString(), Files.readSymbolicLink(file).toString().contains("pageexport"));
				} catch (IOException e) {
					// closed while listed
				}
			}
		}
	}
}
