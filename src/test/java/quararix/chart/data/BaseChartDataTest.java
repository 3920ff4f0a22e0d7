/*
 * Exercises the JSON round trip of BaseChartData. toJSONObject fills a fresh JSONObject, and
 * fromJSONObject reads it into a new instance, so every value in the target came through the JSON.
 * The cases cover plain data, merge data and key-value parameters, null parameters, a subList
 * view, the big-data flag, arrays of int and String, and a javax.management value that the reader
 * turns away.
 */
package quararix.chart.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.ObjectName;

import org.junit.Test;

import quararix.net.sf.json.JSONObject;

public class BaseChartDataTest {

    /**
     * Builds one cell holding a value and its display text.
     */
    private static ChartCellData cell(Object value, String display) {
        ChartCellData c = new ChartCellData();
        c.setValue(value);
        c.setDisplayValue(display);
        return c;
    }

    /**
     * Each value becomes its own row of a single cell. For example, rows("north", 12) gives two
     * rows, and the second holds the Integer 12 shown as "12".
     */
    private static List<List<ChartCellData>> rows(Object... values) {
        List<List<ChartCellData>> rows = new ArrayList<List<ChartCellData>>();
        for (Object v : values)
            rows.add(new ArrayList<ChartCellData>(Arrays.asList(cell(v, String.valueOf(v)))));
        return rows;
    }

    /**
     * Writes the source into a new empty JSONObject and returns it, so a test can inspect the keys
     * or read them into another instance.
     */
    private static JSONObject json(BaseChartData source) {
        JSONObject obj = new JSONObject();
        source.toJSONObject(obj);
        return obj;
    }

    /**
     * Reads the written JSON into a new BaseChartData that starts with its default state.
     */
    private static BaseChartData roundTrip(BaseChartData source) {
        BaseChartData target = new BaseChartData();
        target.fromJSONObject(json(source));
        return target;
    }

    @Test
    public void dataMergeDataAndParamsRoundTrip() {
        BaseChartData source = new BaseChartData();
        source.setData(rows("north", 12));
        source.setMergeData(rows("merged"));
        // KeyValuePair is an inner class, so each pair is created through the source instance.
        source.getParamsData().add(source.new KeyValuePair("year", "1997"));
        source.getParamsData().add(source.new KeyValuePair("area", "north"));

        BaseChartData target = roundTrip(source);
        assertEquals(2, target.getRowsCount());
        assertEquals("north", target.getCellData(0, 0).getValue());
        // The value reads back equal to the Integer 12, and its display text stays "12".
        assertEquals(12, target.getCellData(1, 0).getValue());
        assertEquals("12", target.getCellData(1, 0).getDisplayValue());
        assertEquals("merged", target.getMergeData().get(0).get(0).getValue());
        assertEquals("1997", target.getParamterValueByKey("year"));
        assertEquals("north", target.getParamterValueByKey("area"));
    }

    @Test
    public void nullParamsStayNull() {
        BaseChartData source = new BaseChartData();
        source.setParamsData(null);
        // A null parameter list reads back as null rather than as an empty list.
        assertNull(roundTrip(source).getParamsData());
    }

    @Test
    public void subListDataIsWritten() {
        BaseChartData source = new BaseChartData();
        // subList(1, 3) keeps "b" and "c", and the written rows are those of the view.
        source.setData(rows("a", "b", "c").subList(1, 3));
        BaseChartData target = roundTrip(source);
        assertEquals(2, target.getRowsCount());
        assertEquals("b", target.getCellData(0, 0).getValue());
    }

    @Test
    public void bigDataWritesNoData() {
        BaseChartData source = new BaseChartData();
        source.setData(rows("a"));
        source.setBigData(true);
        JSONObject obj = json(source);
        // With the big-data flag set, no "datastr" key is written.
        assertFalse(obj.has("datastr"));

        BaseChartData target = new BaseChartData();
        List<List<ChartCellData>> kept = rows("kept");
        target.setData(kept);
        target.fromJSONObject(obj);
        // Reading JSON that has no data leaves the target's existing list in place, as the very
        // same object.
        assertSame(kept, target.getData());
    }

    @Test
    public void arraysOfAllowedTypesAreRead() {
        BaseChartData source = new BaseChartData();
        // The cell values are an int[] and a String[], so the reads check that arrays come back
        // with their component type.
        source.setData(rows(new int[] { 1, 2 }, new String[] { "x" }));
        BaseChartData target = roundTrip(source);
        assertArrayEquals(new int[] { 1, 2 }, (int[]) target.getCellData(0, 0).getValue());
        assertArrayEquals(new String[] { "x" }, (String[]) target.getCellData(1, 0).getValue());
    }

    @Test
    public void classOutsideJavaAndQuararixIsRejected() throws Exception {
        BaseChartData source = new BaseChartData();
        // ObjectName comes from javax.management. No exception escapes fromJSONObject, and the
        // target keeps its earlier data, as assertSame shows.
        source.setData(rows(new ObjectName("a:b=c")));
        BaseChartData target = new BaseChartData();
        List<List<ChartCellData>> kept = rows("kept");
        target.setData(kept);
        target.fromJSONObject(json(source));
        assertSame(kept, target.getData());
    }
}
