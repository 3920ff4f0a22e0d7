/*
 * Runs the demo simple report through the Report wrapper and the lower-level ClientReportService,
 * against one server started for the class. The tests cover paging, parameters, sorting, filters,
 * aggregates, saving a copy, exports in several formats, running information, refusals of wrong
 * input, and permissions. An opened report is identified in the session by a client id. The demo
 * rows sit in the in-memory H2 database reportdemo, which one test changes and then restores.
 */
package quararix.sdk.service.simplereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quararix.net.sf.json.JSONObject;
import quararix.repository.DAOModule;
import quararix.sdk.ClientConnector;
import quararix.sdk.RemoteException;
import quararix.sdk.service.timeconsuming.RunningInfo;
import quararix.sdk.service.timeconsuming.RunningInfoItem;
import quararix.sdk.service.user.UserManagerService;
import quararix.test.WebAppServer;

/**
 * The simple report of samples/report-demo.xml (45 sales, parameter Region) run through the SDK.
 */
public class ReportTest {
	/**
	 * Catalog id of the demo report, also opened by ReportRedisSessionTest.
	 */
	static final String REPORT = "I2c9090e312e74bd80112f4d95f0d01a9";
	private static WebAppServer server = new WebAppServer();
	private static String url;
	private static ClientConnector admin;

	@BeforeClass
	public static void start() throws Exception {
		url = server.start();
		admin = connect("admin", "manager");
		importDemo(admin);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Asserts the login, so a refused password fails the caller at once.
	 */
	static ClientConnector connect(String user, String password) {
		ClientConnector conn = new ClientConnector(url);
		assertTrue(conn.open(user, password));
		return conn;
	}

	static void importDemo(ClientConnector conn) {
		conn.remoteMultipartInvoke("CatalogService", "importResources",
				new Object[] { new HashMap<String, String>(), new File("samples/report-demo.xml") });
	}

	/**
	 * Each matrix row is a list of CellData; this collects the display text of one column across
	 * the page's rows.
	 */
	private static List<String> column(ReportData data, int column) {
		List<String> values = new ArrayList<String>();
		for (Object row : data.getMatrix()) {
			values.add(((CellData) ((List<?>) row).get(column)).getDisplayValue());
		}
		return values;
	}

	/**
	 * Uses ";" as the separator, unlike exportBytes, and decodes the output as UTF-8.
	 */
	private static String export(Report report, String type) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		report.doExport(type, ";", "0", out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Passes only on a RemoteException whose original result carries this errorCode. Any other
	 * exception escapes, and a call that returns normally fails with "no error".
	 */
	public static void assertError(String code, Runnable call) {
		try {
			call.run();
			fail("no error");
		} catch (RemoteException e) {
			assertEquals(code, e.getOriginalResult().getString("errorCode"));
		}
	}

	@Test
	public void runsFiltersSortsAggregatesSavesAndExportsTheReport() throws Exception {
		Report report = new Report(admin);
		report.open(REPORT);
		assertEquals("Sales", report.getCurrentReportName());
		assertFalse(report.isReadOnly());
		// execute returns the row count, 45; at 20 rows per page that gives pages of 20, 20 and 5.
		assertEquals(45, report.execute(20));
		ReportData first = report.getPage(0);
		assertEquals(20, first.getMatrix().size());
		CellData amount = (CellData) ((List<?>) first.getMatrix().get(0)).get(2);
		assertEquals("BIGDECIMAL", amount.getType());
		assertEquals(12.5, amount.getDoubleValue(), 0);
		assertEquals("12.50", amount.getDisplayValue());
		assertEquals("[1, South, 12.50, 2024-01-02]", first.getMatrix().get(0).toString());
		assertEquals(5, report.getPage(2).getMatrix().size());

		report.setParamValue("P_REGION", "North");
		assertEquals(15, report.execute(20));
		report.setOrderByType("AMOUNT", "DESC");
		assertEquals(Arrays.asList("45", "42", "39"), column(report.getPage(0), 0).subList(0, 3));
		// Among the North rows, only the two with an amount above 500 remain.
		report.setAutoCondition("AMOUNT", ">", "500");
		report.execute(20);
		assertEquals(Arrays.asList("45", "42"), column(report.getPage(0), 0));

		report.setParamValue("P_REGION", "All");
		// An empty operator with a null value clears the condition set above.
		report.setAutoCondition("AMOUNT", "", null);
		report.setFieldAggregate("ID", "COUNT");
		report.setFieldAggregate("AMOUNT", "SUM");
		report.setFieldAggregate("SOLD", "MAX");
		// NONE drops the amount sort, so region order alone applies; the three regions group into
		// three rows, each counting 15 sales.
		report.setOrderByType("AMOUNT", "NONE");
		report.setOrderByType("REGION", "ASC");
		assertEquals(3, report.execute(20));
		assertEquals("[[15, East, 4,312.50, 2024-02-14], [15, North, 4,500.00, 2024-02-15], [15, South, 4,125.00, 2024-02-13]]",
				report.getPage(0).getMatrix().toString());

		// The copy's display name, with CJK and a Nordic letter, is what getCurrentReportName
		// returns and what the PDF text starts with.
		String copy = report.cloneQuery(null, "DEFAULT_TREENODE", "Sales by region", "按地区 Tromsø", "");
		Report saved = new Report(admin);
		saved.open(copy);
		assertEquals("按地区 Tromsø", saved.getCurrentReportName());
		assertEquals("{}", saved.getClientConfig());
		assertEquals(3, saved.execute(-1));
		try (PDDocument pdf = Loader.loadPDF(exportBytes(saved, "PDF"))) {
			assertTrue(new PDFTextStripper().getText(pdf).startsWith("按地区 Tromsø"));
		}
		saved.close();

		String csv = export(report, "CSV");
		// Amounts keep their display format with a thousands comma, which stays unambiguous under
		// the ";" separator.
		assertTrue(csv, csv.startsWith("Id;Region;Amount;Sold\r\n15;East;4,312.50;2024-02-14\r\n"));
		try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(exportBytes(report, "EXCEL")))) {
			Sheet sheet = book.getSheetAt(0);
			// Zero-based last row 3 means the header plus three region rows; row 2 is North,
			// holding 4,500.00 as a number.
			assertEquals(3, sheet.getLastRowNum());
			assertEquals("Amount", sheet.getRow(0).getCell(2).getStringCellValue());
			assertEquals(4500, sheet.getRow(2).getCell(2).getNumericCellValue(), 0);
		}

		RunningInfo running = report.getExecutingState();
		List<String> steps = new ArrayList<String>();
		for (RunningInfoItem item : running.getAllItems()) {
			steps.add(item.getName());
			// Every step must start no earlier than the run and cost zero or more.
			assertTrue(item.getCost() >= 0 && item.getStartTime() >= running.getStartTime());
		}
		assertEquals("open", steps.get(0));
		assertTrue(steps.containsAll(Arrays.asList("count", "page query")));
		assertEquals(REPORT, running.getResId());
		assertTrue(running.getIsFinished());
		// The two async entries are the CSV and Excel exports of this report; the PDF came from
		// the saved copy.
		assertEquals(2, running.getAsyncInfos().size());
		assertEquals("export EXCEL", running.getAsyncInfos().get(1).getAllItems().get(1).getName());

		// a date before 1900, which an Excel date cannot hold, keeps its text
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:reportdemo", "sa", ""); Statement st = c.createStatement()) {
			// Region Old sorts between North and South, so its group is row 3 of the sheet, where
			// SOLD's MAX is the 1855 date.
			st.executeUpdate("insert into SALES values (46, 'Old', 1, DATE '1855-07-04')");
			try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(exportBytes(report, "EXCEL")))) {
				assertEquals("1855-07-04", book.getSheetAt(0).getRow(3).getCell(3).getStringCellValue());
			} finally {
				// Deleting in finally keeps the 45 sales for the other tests.
				st.executeUpdate("delete from SALES where ID = 46");
			}
		}
		report.close();
	}

	private static byte[] exportBytes(Report report, String type) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		report.doExport(type, ",", "0", out);
		return out.toByteArray();
	}

	@Test
	public void parametersStartAtTheirDefaultsAndOfferTheirStandbyValues() {
		ClientReportService service = new ClientReportService(admin);
		ClientReportView view = service.openQuery(REPORT);
		Parameter region = (Parameter) view.getReportBean().getParams().get(0);
		assertEquals("All", region.getDefaultValue());
		assertEquals("All", region.getValue());
		assertEquals("COMBOBOX", region.getComponentType());
		List<?> standby = service.getParamStandbyValue(view.getClientId(), "P_REGION");
		assertEquals(4, standby.size());
		assertEquals("All regions", ((NameValuePair) standby.get(0)).getName());
		// The default value comes back as a two-entry list, both All.
		assertEquals(Arrays.asList("All", "All"), service.getParamDefaultValue(view.getClientId(), "P_REGION"));
		assertEquals(Arrays.asList("BIGDECIMAL", "TNUMBER"), Arrays.asList(((Field) view.getReportBean().getFields().get(2)).getDataType(),
				((Field) view.getReportBean().getFields().get(2)).getDataFormat()));
		assertEquals(20, service.getRowsPerPage(view.getClientId()));
		assertEquals(3, service.getFieldDistinctValues(view.getClientId(), "REGION").size());

		// through the parameter panel service, with the panel the report opened
		String panelId = ((JSONObject) admin.remoteInvoke("ClientReportService", "openQueryWithoutInit", new Object[] { REPORT })
				.getResult()).getString("parameterPanelId");
		assertTrue((Boolean) admin.remoteInvoke("ParameterPanelService", "setParamValue", new Object[] { panelId, "P_REGION", "East", "" }).getResult());
		assertError("PARAM_PANEL_CLIENT_ID_ERROR", () -> admin.remoteInvoke("ParameterPanelService", "getParamStandbyValue", new Object[] { "nope", "P_REGION" }));
		service.removeFromSession(view.getClientId());
	}

	@Test
	public void withoutInitParametersHaveNoValueAndMatchNoRow() {
		ClientReportService service = new ClientReportService(admin);
		ClientReportView view = service.openQueryWithoutInit(REPORT);
		// Without init the parameter is null and the query matches no row; setting it by its
		// display name Region, not P_REGION, then gives the 15 South rows.
		assertNull(((Parameter) view.getReportBean().getParams().get(0)).getValue());
		assertEquals(0, service.executeQueryLong(view.getClientId()));
		assertTrue(service.setParamValueByName(view.getClientId(), "Region", "South", null));
		assertEquals(15, service.executeQueryLong(view.getClientId()));
	}

	@Test
	public void wrongIdsPagesAndValuesAreRefusedOrEmpty() {
		ClientReportService service = new ClientReportService(admin);
		String clientId = service.openQuery(REPORT).getClientId();
		// Unknown names, sort types, operators and aggregates are refused with false or null
		// rather than an error.
		assertFalse(service.setParamValue(clientId, "P_NONE", "x", ""));
		assertNull(service.getParamStandbyValue(clientId, "P_NONE"));
		assertFalse(service.setOrderByType(clientId, "NOFIELD", "ASC"));
		assertFalse(service.setOrderByType(clientId, "ID", "UP"));
		assertFalse(service.setAutoCondition(clientId, "ID", "drop table", "1"));
		assertFalse(service.setFieldAggregate(clientId, "ID", "MEDIAN"));
		// Page 3 lies past pages 0 to 2 of 45 rows at 20 per page, so it is empty, while a
		// negative page is an error.
		assertEquals(0, service.getRawReportData(clientId, 3).getMatrix().size());
		assertEquals(20, service.getReportData(clientId, 0).getMatrix().size());
		assertError("PARAM_VALUE_ERROR", () -> service.getRawReportData(clientId, -1));
		// The text value is accepted when set, and only the query run refuses it.
		service.setAutoCondition(clientId, "ID", "=", "one");
		assertError("PARAM_VALUE_ERROR", () -> service.executeQueryLong(clientId));
		assertError("FIELD_NO_EXIST", () -> service.getFieldDistinctValues(clientId, "NOFIELD"));
		assertError("REPORT_CLIENT_ERROR", () -> service.getRawReportData("nope", 0));
		assertError("CATALOG_ELEMENT_NOT_FOUND", () -> service.openQuery("nope"));
		assertError("CATALOG_ELEMENT_TYPE_ERROR", () -> service.openQuery("DS_REPORT_DEMO"));
		Report report = new Report(admin);
		report.open(REPORT);
		try {
			report.doExport("RTF", ",", "0", new ByteArrayOutputStream());
			fail("no error");
		} catch (RemoteException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("HTTP 400") && e.getMessage().contains("RTF"));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		report.doExport("HTML", ",", "0", out, "http://localhost/base/");
		String html = new String(out.toByteArray(), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("<base href=\"http://localhost/base/\"/>") && html.contains("<th>Amount</th>") && html.contains("<td>South</td>"));
		out.reset();
		// With these arguments the output holds the header and two rows, and the date column holds
		// each day's millisecond value as java.sql.Date.valueOf gives it.
		report.doExport("CSV", "\t", "2", out, null, "longValue");
		assertEquals("Id\tRegion\tAmount\tSold\r\n1\tSouth\t12.50\t" + java.sql.Date.valueOf("2024-01-02").getTime() + "\r\n2\tEast\t25.00\t"
				+ java.sql.Date.valueOf("2024-01-03").getTime() + "\r\n", new String(out.toByteArray(), StandardCharsets.UTF_8));
		service.removeFromSession(clientId);
		// After removal the client id is no longer known to the session.
		assertError("REPORT_CLIENT_ERROR", () -> service.getRowsPerPage(clientId));
	}

	@Test
	public void aUserOpensOnlyTheReportsTheyMayReadAndSavesWhereTheyMayWrite() throws Exception {
		UserManagerService users = new UserManagerService(admin);
		users.createUser("DEFAULT_GROUP", "reader", "Reader", "", "pw", true);
		ClientConnector reader = connect("reader", "pw");
		Report report = new Report(reader);
		report.open(REPORT);
		// The reader may open and run the report but may not save it, either as a copy or in
		// place.
		assertTrue(report.isReadOnly());
		assertEquals(45, report.execute(10));
		assertError("NO_PERMISSION", () -> report.cloneQuery(null, "DEFAULT_TREENODE", "Mine", "Mine", ""));
		assertError("NO_PERMISSION", () -> report.updateQuery());

		try (Connection c = DAOModule.getInstance().getConnection();
				PreparedStatement ps = c.prepareStatement("update t_restree set c_perm=? where c_resid=?")) {
			ps.setString(1, "<Permissions inherited=\"false\" role=\"ADMINS\"/>");
			ps.setString(2, REPORT);
			assertEquals(1, ps.executeUpdate());
		}
		assertError("NO_PERMISSION", () -> new Report(reader).open(REPORT));
		// A connector that was never opened is refused before permissions are checked.
		assertError("USER_NOT_LOGIN", () -> new Report(new ClientConnector(url)).open(REPORT));
	}
}
