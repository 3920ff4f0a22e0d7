/*
 * Tests the spreadsheet and office reports through the SDK against a web app started once for the
 * whole class. start() logs in as admin and imports the sample catalog before any test runs, and
 * stop() shuts the server down after the last one. Every test shares the static server and admin
 * connector. Each test opens its own report or query, sets parameters, exports, and checks the
 * output by parsing it with POI or PDFBox or by reading it as text. It closes the report or query
 * at the end.
 */
package quararix.sdk.service.spreadsheetreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quararix.sdk.ClientConnector;
import quararix.sdk.RemoteException;
import quararix.sdk.service.officereport.OfficeReport;
import quararix.sdk.service.timeconsuming.RunningInfo;
import quararix.test.WebAppServer;

/**
 * The spreadsheet and office reports of samples/ssreport-demo.xml (21000 orders, parameter Region)
 * run through the SDK.
 */
public class SSReportTest {
	private static final String REPORT = "I8a8a8a8301717b337b33c2b601717c482dac035e";
	private static WebAppServer server = new WebAppServer();
	private static ClientConnector admin;

	@BeforeClass
	public static void start() throws Exception {
		// server.start() returns the web app's base URL, and the connector sends all later calls
		// there.
		admin = new ClientConnector(server.start());
		// Login must succeed before any remote call below, so a failed login stops the class here.
		assertTrue(admin.open("admin", "manager"));
		// Imports the sample resources with an empty option map. The tests then open the report by
		// the REPORT id and assume this import ran once beforehand.
		admin.remoteMultipartInvoke("CatalogService", "importResources",
				new Object[] { new HashMap<String, String>(), new File("samples/ssreport-demo.xml") });
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Collects the export in memory and decodes it as UTF-8, so it only suits text formats such as
	 * CSV or the refresh HTML.
	 */
	private static String export(SSReport report, String type) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		report.doExport(type, out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Passes only if call throws a RemoteException whose message contains text. The AssertionError
	 * from fail() is not a RemoteException, so a call that returns normally still fails the test,
	 * and other exceptions propagate.
	 */
	private static void assertFails(String text, Runnable call) {
		try {
			call.run();
			fail("no error");
		} catch (RemoteException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(text));
		}
	}

	@Test
	public void exportsWhilePollingItsStepsThenByParameter() throws Exception {
		SSReport report = new SSReport(admin);
		report.open(REPORT);
		assertEquals("All", report.getParamDefaultValueByPID("P_REGION"));
		assertEquals(4, report.getParamStandbyValue("P_REGION").size());
		ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
		// The export runs on its own thread so that this thread can poll getExecutingState on the
		// same report while the export is in progress.
		Thread export = new Thread(() -> report.doExport("EXCEL2007", xlsx));
		export.start();
		boolean seenRunning = false;
		// Polls every 20 ms until the export thread ends. seenRunning records whether any poll saw
		// exactly one async task that was not yet finished.
		while (export.isAlive()) {
			RunningInfo running = report.getExecutingState();
			seenRunning |= running.getAsyncInfos().size() == 1 && !running.getAsyncInfos().get(0).getIsFinished();
			Thread.sleep(20);
		}
		assertTrue(seenRunning);
		// The finished task is still reported after the thread ends, and its current item names
		// the export step.
		assertEquals("export EXCEL2007", report.getExecutingState().getAsyncInfos().get(0).getCurrentItem().getName());
		try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(xlsx.toByteArray()))) {
			// getLastRowNum is zero-based, so 21000 means a header in row 0 plus 21000 data rows.
			assertEquals(21000, book.getSheetAt(0).getLastRowNum());
			assertEquals("Amount", book.getSheetAt(0).getRow(0).getCell(2).getStringCellValue());
		}

		// Region North leaves 7000 rows. split drops trailing empty strings, so the CSV gives 1
		// header + 7000 rows = 7001 parts.
		report.setParamValue("P_REGION", "North", "North");
		assertEquals("North", report.getParamList().get(0).getValue());
		String csv = export(report, "CSV");
		assertTrue(csv, csv.startsWith("Id,Region,Amount,Ordered\r\n3,North,111.50,2023-01-04\r\n"));
		assertEquals(7001, csv.split("\r\n").length);
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		report.doExport("LIST_EXCEL", list);
		try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(list.toByteArray()))) {
			// Row 0 is the header and rows 1 to 7000 hold data, so row 7000 is the last North row.
			assertEquals(7000, book.getSheetAt(0).getLastRowNum());
			assertEquals("North", book.getSheetAt(0).getRow(7000).getCell(1).getStringCellValue());
		}
		assertTrue(export(report, "refresh").contains("<td>North</td>"));
		report.close();
	}

	@Test
	public void operationWithAmpersandPlusAndPercentExports() {
		SSReport report = new SSReport(admin);
		report.open(REPORT);
		report.setParamValue("P_REGION", "North", "North");
		// The operation holds &, + and %, which change meaning in a form body. The CSV must still
		// give the same 7001 lines as without the operation.
		report.setOperation("{\"filter\":\"R&D +50%\"}");
		assertEquals(7001, export(report, "CSV").split("\r\n").length);
		report.close();
	}

	@Test
	public void officeReportExportsWordAndPdfOfTheRowsItsParameterLeaves() throws Exception {
		OfficeReport report = new OfficeReport(admin);
		report.open("OFFICE_REPORT_DEMO");
		report.setParamValue("P_REGION", "East", "East");
		report.setParamValue("P_NONE", "x", "x"); // no parameter of the report: nothing to update
		assertEquals("East", report.getParamList().get(0).getValue());
		ByteArrayOutputStream word = new ByteArrayOutputStream();
		report.doExport("WORD", word);
		try (XWPFDocument doc = new XWPFDocument(new ByteArrayInputStream(word.toByteArray()))) {
			// One header row plus one data row for East. The joined cells give region, order count
			// and amount total.
			assertEquals(2, doc.getTables().get(0).getRows().size());
			assertEquals("East|7000|3,500,000.00", doc.getTables().get(0).getRow(1).getCell(0).getText() + "|"
					+ doc.getTables().get(0).getRow(1).getCell(1).getText() + "|" + doc.getTables().get(0).getRow(1).getCell(2).getText());
		}
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		report.doExport("PDF", pdf);
		try (PDDocument doc = Loader.loadPDF(pdf.toByteArray())) {
			String text = new PDFTextStripper().getText(doc);
			// The PDF must hold the title and East but no North, so the parameter also filters
			// this format.
			assertTrue(text, text.contains("Orders by region") && text.contains("East") && !text.contains("North"));
		}
		report.close();
	}

	@Test
	public void paramsInfoIsAppliedAndUnknownTypesAndParametersAreRefused() throws Exception {
		SpreadSheetReportService service = new SpreadSheetReportService(admin);
		// The clientId names the query opened on the server, and every servlet call below refers
		// to it.
		String clientId = service.openQuery(REPORT).getString("clientId");
		// The encoded paramsInfo sets P_REGION to East. This post body is reused by the CSV
		// request and the RTF request.
		String post = "clientId=" + clientId + "&paramsInfo=" + URLEncoder.encode("[{\"id\":\"P_REGION\",\"value\":\"East\"}]", "UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		admin.download("/vision/ssreportServlet", "refreshType=CSV&" + post, out, true);
		String csv = new String(out.toByteArray(), StandardCharsets.UTF_8);
		assertTrue(csv, csv.startsWith("Id,Region,Amount,Ordered\r\n2,East,") && !csv.contains("North") && !csv.contains("South"));
		// An unsupported refresh type is refused with an error that names it.
		assertFails("RTF", () -> admin.download("/vision/ssreportServlet", "refreshType=RTF&" + post, new ByteArrayOutputStream(), true));
		// An unknown parameter id is refused both by the servlet and by
		// getReportParamDefaultValueByPID.
		assertFails("P_NONE", () -> admin.download("/vision/ssreportServlet",
				"refreshType=CSV&clientId=" + clientId + "&paramsInfo=" + "[{\"id\":\"P_NONE\",\"value\":\"x\"}]", new ByteArrayOutputStream(), true));
		assertFails("P_NONE", () -> service.getReportParamDefaultValueByPID(clientId, "P_NONE"));
		// A missing attachment path makes download return false rather than throw.
		assertFalse(admin.download("/vision/ssreport/htmls/nope/attachment", "", new ByteArrayOutputStream()));
		service.closeQuery(clientId);
		// After closeQuery the clientId no longer names a query, so the servlet answers HTTP 400.
		assertFails("HTTP 400", () -> admin.download("/vision/ssreportServlet", "refreshType=CSV&clientId=" + clientId, new ByteArrayOutputStream(), true));
	}
}
