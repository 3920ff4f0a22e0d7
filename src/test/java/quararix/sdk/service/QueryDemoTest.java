/*
 * Runs the combined query, insight query and business view of the samples/query-demo.xml package
 * through the SDK on one shared server. The package is imported once by the admin connection
 * before the tests, and each test opens its own queries on that connection. The combined query is
 * narrowed by parameters and conditions, paged, sorted, exported and closed; the insight query is
 * paged, given a parameter value, exported, and also made anew from the business view. The other
 * tests check the error codes for unknown ids, wrong types, bad values and closed queries.
 */
package quararix.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static quararix.sdk.service.simplereport.ReportTest.assertError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quararix.net.sf.json.JSONArray;
import quararix.sdk.ClientConnector;
import quararix.sdk.InvokeResult;
import quararix.sdk.RemoteException;
import quararix.sdk.service.combinedquery.ClientCombinedReportService;
import quararix.sdk.service.combinedquery.ClientCombinedReportView;
import quararix.sdk.service.combinedquery.CombinedReport;
import quararix.sdk.service.insight.ClientInsightService;
import quararix.sdk.service.insight.InsightReport;
import quararix.sdk.service.simplereport.CellData;
import quararix.sdk.service.simplereport.Parameter;
import quararix.sdk.service.simplereport.ReportData;
import quararix.sdk.service.timeconsuming.RunningInfo;
import quararix.sdk.service.timeconsuming.RunningInfoItem;
import quararix.test.WebAppServer;

/**
 * The package samples/query-demo.xml (60 orders) run through the SDK: its combined query (parameter
 * From, condition parameters Region and MinQty), insight query and business view.
 */
public class QueryDemoTest {
	private static final String QUERY = "CQ_ORDERS_DEMO";
	private static final String INSIGHT = "INSIGHT_ORDERS_DEMO";
	private static final String VIEW = "BV_ORDERS_DEMO";
	/**
	 * One server and one logged-in admin connector serve every test in the class.
	 */
	private static WebAppServer server = new WebAppServer();
	private static String url;
	private static ClientConnector admin;

	@BeforeClass
	public static void start() throws Exception {
		url = server.start();
		admin = new ClientConnector(url);
		assertTrue(admin.open("admin", "manager"));
		// The package is sent with a multipart call, with an empty option map and the file.
		admin.remoteMultipartInvoke("CatalogService", "importResources",
				new Object[] { new HashMap<String, String>(), new File("samples/query-demo.xml") });
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * The display value of the first cell of each row on a page, here the order Id.
	 */
	private static List<String> ids(ReportData data) {
		List<String> ids = new ArrayList<String>();
		for (Object row : data.getMatrix()) {
			ids.add(((CellData) ((List<?>) row).get(0)).getDisplayValue());
		}
		return ids;
	}

	@Test
	public void conditionsNarrowTheRowsThatPageSortExportAndClose() throws Exception {
		CombinedReport report = new CombinedReport(admin);
		report.open(QUERY);
		assertEquals("Orders", report.getCurrentReportName());
		List<String> params = new ArrayList<String>();
		for (Object p : report.getParameters()) {
			params.add(((Parameter) p).getId() + "=" + ((Parameter) p).getValue());
		}
		// The parameters come in this order: From has its default date, and both condition
		// parameters start without a value.
		assertEquals(Arrays.asList("P_FROM=2024-03-01", "C_REGION=null", "C_MIN_QTY=null"), params);
		assertEquals(6, report.getFields().size());
		// With no conditions, all 60 orders count; after an execute with -1 the page size reads
		// 20.
		assertEquals(60, report.execute(-1));
		assertEquals(20, report.getRowsPerPage());
		assertEquals(3, report.getParamStandbyValue("C_REGION").size());

		report.setParamValue("C_REGION", "North");
		// The condition value and its display text are both "4".
		report.setParamValue("C_MIN_QTY", "4", "4");
		// North with a minimum quantity of 4 leaves 8 rows, and the page size is now 5.
		assertEquals(8, report.execute(5));
		report.setOrderByType("ID", "DESC");
		// With Id descending, the 8 rows split into a page of 5 and a page of 3.
		assertEquals(Arrays.asList("54", "48", "39", "33", "24"), ids(report.getPage(0)));
		assertEquals(Arrays.asList("18", "9", "3"), ids(report.getPage(1)));
		// From is set through its name, not its id, and the later start date halves the rows to 4.
		report.setParamValueByName("From", "2024-04-01", null);
		assertEquals(4, report.execute(5));
		// An empty region lifts the region condition, so 12 rows match.
		report.setParamValue("C_REGION", "");
		assertEquals(12, report.execute(5));
		// The auto condition REGION = North, with the quantity set again, gives the same 4 rows as
		// the region parameter did.
		report.setAutoCondition("REGION", "=", "North");
		report.setParamValue("C_MIN_QTY", "4", "4");
		assertEquals(4, report.execute(5));
		// An empty operator clears the region condition before the product condition is added;
		// Coffee leaves 3 rows.
		report.setAutoCondition("REGION", "", null);
		report.setAutoCondition("PRODUCT", "=", "Coffee");
		report.setFieldAggregate("ID", "COUNT");
		report.setFieldAggregate("AMOUNT", "SUM");
		report.setClientConfig("{\"width\":3}");
		assertEquals(3, report.execute(5));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		report.doExport("CSV", ",", "0", out);
		String csv = new String(out.toByteArray(), StandardCharsets.UTF_8);
		// The export ends in "\r\n", and split drops the empty piece after it, so 4 pieces are the
		// header and the 3 rows.
		assertTrue(csv, csv.startsWith("Id,Region,Product,Quantity,Amount,Ordered\r\n") && csv.split("\r\n").length == 4);
		out.reset();
		report.doExport("EXCEL", ",", "2", out);
		try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
			// getLastRowNum counts from zero, so 2 means three rows on the first sheet.
			assertEquals(2, book.getSheetAt(0).getLastRowNum());
		}

		RunningInfo running = report.getExecutingState();
		List<String> steps = new ArrayList<String>();
		for (RunningInfoItem item : running.getAllItems()) {
			steps.add(item.getName());
		}
		assertEquals(QUERY, running.getResId());
		// The recorded steps must include opening, counting and the page query, in any order.
		assertTrue(steps.toString(), steps.containsAll(Arrays.asList("open", "count", "page query")));
		assertEquals(2, running.getAsyncInfos().size());
		report.close();
		try {
			report.getPage(0);
			// Once the query is closed, asking for a page fails on the client with
			// IllegalStateException.
			fail("page of a closed query");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void unknownIdsWrongValuesAndClosedQueriesAreRefused() {
		assertError("CATALOG_ELEMENT_NOT_FOUND", () -> new CombinedReport(admin).open("nope"));
		assertError("CATALOG_ELEMENT_TYPE_ERROR", () -> new CombinedReport(admin).open(INSIGHT));
		ClientCombinedReportService service = new ClientCombinedReportService(admin);
		assertError("REPORT_CLIENT_ERROR", () -> service.removeFromSession("nope"));
		ClientCombinedReportView view = service.openQuery(QUERY);
		assertError("REPORT_CLIENT_ERROR", () -> service.updateConditionPanel(view.getQueryClientId(), "nope"));
		// "many" is not a number, yet the call is made straight to the service, so it is stored
		// and only refused when the query runs.
		admin.remoteInvoke("ParameterPanelService", "setParamValue", new Object[] { view.getParamPanelId(), "C_MIN_QTY", "many", "" });
		service.updateConditionPanel(view.getQueryClientId(), view.getCondPanelClientId());
		assertError("PARAM_VALUE_ERROR", () -> service.executeQuery(view.getReportClientId()));
		// Once the query is removed from the session, its panel and report ids are refused too.
		service.removeFromSession(view.getQueryClientId());
		assertError("REPORT_CLIENT_ERROR", () -> service.updateConditionPanel(view.getQueryClientId(), view.getCondPanelClientId()));
		assertError("REPORT_CLIENT_ERROR", () -> service.executeQuery(view.getReportClientId()));

		// an answer without a parameter panel: the values go to the report itself
		ClientConnector noPanel = new ClientConnector(url) {
			@Override
			public InvokeResult remoteInvoke(String engineName, String methodName, Object[] paras) {
				InvokeResult result = super.remoteInvoke(engineName, methodName, paras);
				if ("openSdkQuery".equals(methodName)) {
					((JSONArray) result.getResult()).getJSONObject(0).remove("parameterPanelId");
				}
				return result;
			}
		};
		assertTrue(noPanel.open("admin", "manager"));
		CombinedReport report = new CombinedReport(noPanel);
		report.open(QUERY);
		report.setParamValue("C_REGION", "East");
		// East with the default From gives 20 rows; 10 is the page size.
		assertEquals(20, report.execute(10));
		report.close();
	}

	private static String export(InsightReport report, String type) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Exports the whole result as text; the three null arguments are passed as they are.
		report.doExport(type, ",", "0", out, null, null, null);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void opensSetsAParameterPagesExportsAndIsMadeFromTheBusinessView() {
		InsightReport report = new InsightReport(admin);
		report.open(INSIGHT);
		// P_PRODUCT starts at "All", with 5 values to choose from.
		assertEquals("All", report.getParamList().get(0).getValue());
		assertEquals(5, report.getParamStandbyValue("P_PRODUCT").size());
		// Each page holds two regions, so the third region, South, is alone on page 1.
		assertEquals("[[East, 60, 1,525.00], [North, 60, 1,575.00]]", report.getPage(0).getMatrix().toString());
		assertEquals("[[South, 60, 1,475.00]]", report.getPage(1).getMatrix().toString());
		report.setParamValue("Insight.P_PRODUCT", "Tea", "Tea");
		assertEquals("[[East, 15, 400.00], [North, 15, 450.00]]", report.getPage(0).getMatrix().toString());
		// The value Tea set above is still there after the refresh.
		report.refreshObject();
		assertEquals("Tea", report.getParamList().get(0).getValue());
		// The CSV has all three regions, not only the two on one page.
		assertEquals("Region,Quantity,Amount\r\nEast,15,400.00\r\nNorth,15,450.00\r\nSouth,15,350.00\r\n", export(report, "CSV"));
		assertEquals(INSIGHT, report.getExecutingState().getResId());
		report.close();

		ClientInsightService service = new ClientInsightService(admin);
		service.cleanTempTablePool();
		// Makes a new insight query from the business view and returns its id.
		String id = service.createInsightQuery(VIEW, "Mine", "My orders", "", "DEFAULT_TREENODE");
		InsightReport made = new InsightReport(admin);
		made.open(id);
		// Three regions times four products give 12 rows; at 5 rows a page they fill pages 0 and
		// 1, and 2 rows are left for page 2.
		assertEquals("[[East, Coffee, 15, 362.50], [East, Juice, 15, 325.00], [East, Tea, 15, 400.00], [East, Water, 15, 437.50], "
				+ "[North, Coffee, 15, 412.50]]", made.getPage(0).getMatrix().toString());
		assertEquals(2, made.getPage(2).getMatrix().size());
		made.close();
	}

	@Test
	public void unknownIdsOtherTypesAndClosedQueriesAreRefused() {
		ClientInsightService service = new ClientInsightService(admin);
		// A business view is not an insight query, so opening it fails on its type.
		assertError("CATALOG_ELEMENT_NOT_FOUND", () -> service.openQuery("nope", ""));
		assertError("CATALOG_ELEMENT_TYPE_ERROR", () -> service.openQuery(VIEW, ""));
		assertError("CATALOG_ELEMENT_TYPE_ERROR", () -> service.createInsightQuery(INSIGHT, "Copy", "Copy", "", "DEFAULT_TREENODE"));
		assertError("CATALOG_ELEMENT_NOT_FOUND", () -> service.createInsightQuery("nope", "Copy", "Copy", "", "DEFAULT_TREENODE"));
		assertError("REPORT_CLIENT_ERROR", () -> service.getInsightQuery("nope"));
		InsightReport report = new InsightReport(admin);
		report.open(INSIGHT);
		report.close();
		// Once the query is closed, a page request is refused by the server.
		assertError("REPORT_CLIENT_ERROR", () -> report.getPage(0));
		try {
			export(report, "CSV");
			fail("export of a closed query");
		} catch (RemoteException e) {
			// The export of a closed query fails as a plain HTTP 400.
			assertTrue(e.getMessage(), e.getMessage().contains("HTTP 400"));
		}
	}
}
