/*
 * Checks ChartDefine, which parses a JSON chart definition into a size, the chartDatas section and
 * a list of chart fields. Width and height fall back to the chart object of the definition when
 * they are not set directly, and stay -1 when neither gives a positive value. Parsed fields are
 * cached on the instance: setChartDefine clears the cache, setJustChartDefine does not, and copyTo
 * copies the text settings while clearing the target's cache.
 */
package quararix.chart.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import quararix.net.sf.json.JSONArray;

public class ChartDefineTest {

    /**
     * Two fields are defined. Entries in 'other' whose subject is f1 are merged into f1's series
     * options, the entry for the absent field f9 is dropped, and a value written as a JSON array
     * becomes a JSONArray.
     */
    private static final String FIELDS = "{'chartDatas':{'mapId':'m','fieldList':["
            + "{'id':'f1','alias':'Sales','seriesOptions':{'stack':'s','color':'blue'}},{'id':'f2'}]},"
            + "'other':[{'subject':'f1','key':'marks','value':'[1,2]'},{'subject':'f1','key':'color','value':'red'},"
            + "{'subject':'f9','key':'lost','value':'x'}]}";

    /**
     * Tests write JSON with single quotes to stay readable; these are swapped for double quotes
     * before parsing.
     */
    private static ChartDefine define(String json) {
        ChartDefine d = new ChartDefine();
        d.setChartDefine(json.replace('\'', '"'));
        return d;
    }

    @Test
    public void unsetSizeComesFromChartObject() {
        ChartDefine d = define("{'chart':{'width':400,'height':300}}");
        assertEquals(400, d.getWidth());
        assertEquals(300, d.getHeight());
    }

    @Test
    public void nonPositiveDefinedSizeStaysUnset() {
        ChartDefine d = define("{'chart':{'width':0,'height':-5}}");
        // Zero and negative sizes in the definition count as unset, so both getters report -1.
        assertEquals(-1, d.getWidth());
        assertEquals(-1, d.getHeight());
    }

    @Test
    public void setSizeNeedsNoDefinition() {
        ChartDefine d = new ChartDefine();
        d.setWidth(50);
        d.setHeight(60);
        assertEquals(50, d.getWidth());
        assertEquals(60, d.getHeight());
    }

    @Test
    public void chartDatasDefineIsItsJsonOrNull() {
        // The chartDatas object comes back as compact JSON text, and a definition without it gives
        // null.
        assertEquals("{\"mapId\":\"m\"}", define("{'chartDatas':{'mapId':'m'}}").getChartDatasDefine());
        assertNull(define("{'chart':{}}").getChartDatasDefine());
    }

    @Test
    public void missingDefinitionGivesNoChartDatasDefine() {
        assertNull(new ChartDefine().getChartDatasDefine());
    }

    @Test
    public void missingDefinitionGivesNoFields() {
        assertNull(define("").getChartFields());
    }

    @Test
    public void missingDefinitionLeavesSizeUnset() {
        assertEquals(-1, new ChartDefine().getWidth());
        assertEquals(-1, new ChartDefine().getHeight());
    }

    @Test
    public void fieldsTakeSeriesOptionsAndMatchingOthers() {
        List<ChartField> fields = define(FIELDS).getChartFields();
        assertEquals(2, fields.size());
        Map<String, Object> options = fields.get(0).getSeriesOptions();
        // Keys keep insertion order: the field's own options come first, then the matching extras,
        // where color is overwritten in its place and marks is appended.
        assertEquals(Arrays.asList("stack", "color", "marks"), new ArrayList<String>(options.keySet()));
        assertEquals("red", options.get("color"));
        assertTrue(options.get("marks") instanceof JSONArray);
        assertEquals("[1,2]", options.get("marks").toString());
        assertTrue(fields.get(1).getSeriesOptions().isEmpty());
    }

    @Test
    public void missingFieldListGivesNoFields() {
        assertNull(define("{'chart':{}}").getChartFields());
        // Neither a missing chartDatas section nor one without a fieldList yields fields; the
        // result is null, not an empty list.
        assertNull(define("{'chartDatas':{}}").getChartFields());
    }

    @Test
    public void fieldsAreCachedUntilDefinitionIsReplaced() {
        ChartDefine d = define(FIELDS);
        List<ChartField> fields = d.getChartFields();
        assertSame(fields, d.getChartFields());
        // setJustChartDefine replaces the text without clearing the cache, so the old list is
        // still returned; only setChartDefine forces a new parse.
        d.setJustChartDefine("{}");
        assertSame(fields, d.getChartFields());
        d.setChartDefine(FIELDS.replace('\'', '"'));
        assertNotSame(fields, d.getChartFields());
    }

    @Test
    public void missingIdIsGeneratedOnce() {
        ChartDefine d = new ChartDefine();
        // An id is created on first read and kept, so later reads return the same value.
        String id = d.getId();
        assertTrue(id.length() > 0);
        assertEquals(id, d.getId());
    }

    @Test
    public void copyToCopiesTextAndClearsTargetCache() {
        ChartDefine source = define("{'chart':{'width':400}}");
        source.setId("c1");
        source.setResId("r1");
        source.setChartType("bar");
        source.setExternalDefine("ext");
        ChartDefine target = define(FIELDS);
        target.getChartFields();
        target.setHeight(70);
        // Afterwards the target has the source's id, resource, type and external define, and no
        // cached fields. Its width of 400 comes from the copied definition, while the height set
        // on the target stays 70.
        source.copyTo(target);
        assertEquals("c1", target.getId());
        assertEquals("r1", target.getResId());
        assertEquals("bar", target.getChartType());
        assertEquals("ext", target.getExternalDefine());
        assertNull(target.getChartFields());
        assertEquals(400, target.getWidth());
        assertEquals(70, target.getHeight());
    }
}
