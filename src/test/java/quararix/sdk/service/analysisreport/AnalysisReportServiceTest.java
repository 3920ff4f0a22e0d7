/*
 * Runs the analysis report of samples/analysis-demo.xml through AnalysisReportService on one
 * shared server, with the package imported once before the tests. The first test runs the cross
 * tab and reads its axes and cells, looks one cell up with ScriptHelper, narrows the region
 * through the parameter, and resets it to its default. It then exports CSV, Excel and HTML, checks
 * the steps recorded while it ran, and closes the report. The second test opens the report without
 * init and checks what is refused.
 */
package quararix.sdk.service.analysisreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quararix.olap.query.IAxis;
import quararix.olap.query.ICell;
import quararix.olap.query.IMember;
import quararix.olap.query.IPosition;
import quararix.olap.query.IResult;
import quararix.olap.script.ScriptHelper;
import quararix.sdk.ClientConnector;
import quararix.sdk.service.simplereport.NameValuePair;
import quararix.sdk.service.timeconsuming.RunningInfo;
import quararix.sdk.service.timeconsuming.RunningInfoItem;
import quararix.test.WebAppServer;

/**
 * The analysis report of samples/analysis-demo.xml (36 orders; regions on the rows, products on
 * the columns, amount and quantity summed; parameter Region) run through the SDK.
 */
public class AnalysisReportServiceTest {
	private static final String REPORT = "OLAP_DEMO_ORDERS";
	private static WebAppServer server = new WebAppServer();
	/**
	 * Opened once on the admin connection and shared by both tests.
	 */
	private static AnalysisReportService service;

	@BeforeClass
	public static void start() throws Exception {
		ClientConnector conn = new ClientConnector(server.start());
		assertTrue(conn.open("admin", "manager"));
		conn.remoteMultipartInvoke("CatalogService", "importResources",
				new Object[] { new HashMap<String, String>(), new File("samples/analysis-demo.xml") });
		service = new AnalysisReportService(conn);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** Each position's members' unique names, joined by "," , one entry per position. */
	private static List<String> positions(IAxis axis) {
		List<String> names = new ArrayList<String>();
		for (IPosition p : axis.getPositions()) {
			List<String> members = new ArrayList<String>();
			for (IMember m : p.getMembers()) {
				members.add(m.getUniqueName());
			}
			names.add(String.join(",", members));
		}
		return names;
	}

	/**
	 * Formatted values in the order of the cell list, which is row-major.
	 */
	private static List<String> cells(IResult result) {
		List<String> texts = new ArrayList<String>();
		for (ICell c : result.getCells()) {
			texts.add(c.getFormattedValue());
		}
		return texts;
	}

	/**
	 * Runs the export for the given type and returns the bytes written.
	 */
	private static byte[] export(String clientId, String type) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		service.doExport(clientId, type, ",", out);
		return out.toByteArray();
	}

	@Test
	public void opensExecutesNarrowsAndExportsTheCrossTab() throws Exception {
		String clientId = service.openAnalysisReport(REPORT);
		IResult result = service.executeQuery(clientId);
		// Columns pair each product with each measure, 4 positions, and the rows are 3 regions, so
		// the 12 cells below run one region at a time.
		assertEquals(Arrays.asList("[Product].[Coffee],[Measures].[Amount]", "[Product].[Coffee],[Measures].[Quantity]",
				"[Product].[Tea],[Measures].[Amount]", "[Product].[Tea],[Measures].[Quantity]"), positions(result.getAxes()[0]));
		assertEquals(Arrays.asList("[Region].[East]", "[Region].[North]", "[Region].[South]"), positions(result.getAxes()[1]));
		assertEquals(Arrays.asList("277.50", "17", "277.50", "17", "247.50", "15", "337.50", "21", "307.50", "19", "217.50", "18"), cells(result));
		// North is row 1 and Tea / Amount is column 2, so the cell is 1 * 4 + 2 = 6, the seventh
		// in the list, 337.50.
		assertEquals(337.5, ((Number) ScriptHelper.getCellsByMemberPath(result,
				new String[] { "[Region].[North]", "[Product].[Tea]", "[Measures].[Amount]" }).get(0).getValue()).doubleValue(), 0);

		assertEquals("P_REGION", service.getParameters(clientId).get(0).getId());
		// Both the value and the display text of the default are "All".
		assertEquals(Arrays.asList("All", "All"), service.getParameterDefaultValue(clientId, "P_REGION"));
		List<NameValuePair> standby = service.getParamStandbyValue(clientId, "P_REGION");
		assertEquals(4, standby.size());
		// The first of the 4 choices is the all-regions entry.
		assertEquals("All regions", standby.get(0).getName());
		service.setParamValue(clientId, "P_REGION", "North", "North");
		assertEquals("North", service.getParameter(clientId, "P_REGION").getValue());
		assertEquals("North", service.getParameterDisplayValue(clientId, "P_REGION"));
		result = service.executeQuery(clientId);
		assertEquals(Arrays.asList("[Region].[North]"), positions(result.getAxes()[1]));
		// Only North's row is left, so 4 cells.
		assertEquals(Arrays.asList("247.50", "15", "337.50", "21"), cells(result));

		service.setParamValue(clientId, "P_REGION", "West", "West");
		result = service.executeQuery(clientId);
		// A region with no orders leaves no positions on either axis and no cells.
		assertEquals(0, result.getAxes()[0].getPositions().size() + result.getAxes()[1].getPositions().size() + result.getCells().size());
		service.setParameterValueAsDefault(clientId, "P_REGION");
		assertEquals("All", service.getParameter(clientId, "P_REGION").getValue());

		String csv = new String(export(clientId, "CSV"), StandardCharsets.UTF_8);
		// After the reset to All, the export starts with the header and East's row.
		assertTrue(csv, csv.startsWith("Region,Coffee / Amount,Coffee / Quantity,Tea / Amount,Tea / Quantity\r\nEast,277.50,17,277.50,17\r\n"));
		try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(export(clientId, "EXCEL")))) {
			Sheet sheet = book.getSheetAt(0);
			// Rows 1 to 3 are the regions; row 3, column 3 is South's Tea / Amount, cell 2 * 4 + 2
			// = 10, 217.50.
			assertEquals(3, sheet.getLastRowNum());
			assertEquals("Tea / Amount", sheet.getRow(0).getCell(3).getStringCellValue());
			assertEquals(217.5, sheet.getRow(3).getCell(3).getNumericCellValue(), 0);
		}
		String html = new String(export(clientId, "HTML"), StandardCharsets.UTF_8);
		// The HTML has North's cell and no base tag.
		assertTrue(html, html.contains("<td>North</td>") && !html.contains("<base"));

		RunningInfo running = service.getExecutingState(clientId);
		List<String> steps = new ArrayList<String>();
		for (RunningInfoItem item : running.getAllItems()) {
			steps.add(item.getName());
		}
		// One open step and one step per execute, three in all.
		assertEquals(Arrays.asList("open", "execute query", "execute query", "execute query"), steps);
		assertEquals(REPORT, running.getResId());
		// The second async info's second item is the Excel export.
		assertEquals("export EXCEL", running.getAsyncInfos().get(1).getAllItems().get(1).getName());
		service.closeAnalysisReport(clientId);
		// Once the report is closed, its client id is refused.
		assertError("REPORT_CLIENT_ERROR", () -> service.executeQuery(clientId));
	}

	@Test
	public void withoutInitUnknownReportsAndParametersAreRefused() {
		String clientId = service.openOlapReportWithoutInit(REPORT);
		// Without init the parameter has no value and the query gives no cells.
		assertEquals(null, service.getParameter(clientId, "P_REGION").getValue());
		assertEquals(0, service.executeQuery(clientId).getCells().size());
		// An unknown parameter id is refused both when setting it and when asking for its choices.
		assertError("META_PARAM_NOT_EXIST", () -> service.setParamValue(clientId, "P_NONE", "x", "x"));
		assertError("META_PARAM_NOT_EXIST", () -> service.getParamStandbyValue(clientId, "P_NONE"));
		assertError("CATALOG_ELEMENT_NOT_FOUND", () -> service.openAnalysisReport("nope"));
		assertFalse(service.getParameters(clientId).isEmpty());
		service.closeAnalysisReport(clientId);
	}
}
