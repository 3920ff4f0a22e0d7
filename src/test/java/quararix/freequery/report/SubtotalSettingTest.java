/*
 * Checks SubtotalSetting as read from and written to a subtotals element. The cases are defaults
 * for absent attributes, a full save and reload, replacement of an old subtotals child, equality,
 * and the two cache strings. The setting helper sets the x-axis field ids from its arguments and
 * always adds one y-axis field, amount, with SUM.
 */
package quararix.freequery.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.w3c.dom.Element;

import quararix.freequery.util.AggregateMethod;
import quararix.util.XmlUtility;

public class SubtotalSettingTest {

    private static Element parse(String xml) {
        return XmlUtility.parse(xml).getDocumentElement();
    }

    /**
     * One y-axis field: an id with its aggregate method.
     */
    private static SubtotalFieldDefine y(String id, AggregateMethod type) {
        SubtotalFieldDefine d = new SubtotalFieldDefine();
        d.setId(id);
        d.setType(type);
        return d;
    }

    private static SubtotalSetting setting(String... xIds) {
        SubtotalSetting s = new SubtotalSetting();
        s.setXAxis(new ArrayList<String>(Arrays.asList(xIds)));
        s.getYAxis().add(y("amount", AggregateMethod.SUM));
        return s;
    }

    @Test
    public void missingAttributesReadAsDefaults() {
        SubtotalSetting s = new SubtotalSetting(parse("<subtotals><xAxis/><yAxis/></subtotals>"));
        // When read from XML, absent flags are false except showdetail and subtotalEveryLevel,
        // which are true. Absent descriptions read as empty strings.
        assertFalse(s.isSubtotal() || s.isTotal() || s.isTotalFirst() || s.isAllTotal());
        assertTrue(s.isShowdetail());
        assertTrue(s.isSubtotalEveryLevel());
        assertEquals("", s.getTotalDesc());
        assertEquals("", s.getSubtotalDesc());
    }

    @Test
    public void savedSettingReadsBack() {
        SubtotalSetting s = setting("area", "year");
        s.setSubtotal(true);
        s.setTotal(true);
        s.setTotalFirst(true);
        s.setAllTotal(true);
        s.setShowdetail(false);
        s.setSubtotalEveryLevel(false);
        s.setSubtotalDesc("Subtotal");
        s.setTotalDesc("Total");
        Element parent = parse("<report/>");
        // saveToXml adds a subtotals child to the empty parent, which the reload then reads as its
        // first child.
        s.saveToXml(parent);

        SubtotalSetting r = new SubtotalSetting((Element) parent.getFirstChild());
        assertTrue(r.isSubtotal() && r.isTotal() && r.isTotalFirst() && r.isAllTotal());
        assertFalse(r.isShowdetail());
        assertFalse(r.isSubtotalEveryLevel());
        assertEquals("Subtotal", r.getSubtotalDesc());
        assertEquals("Total", r.getTotalDesc());
        assertEquals(Arrays.asList("area", "year"), r.getXAxis());
        assertEquals(1, r.getYAxis().size());
        assertEquals("amount", r.getYAxis().get(0).getId());
        assertEquals(AggregateMethod.SUM, r.getYAxis().get(0).getType());
    }

    @Test
    public void saveReplacesOldSubtotalsOnly() {
        Element parent = parse("<report><columns/><subtotals subtotal='true'><xAxis/><yAxis/></subtotals></report>");
        setting("area").saveToXml(parent);
        String xml = XmlUtility.save(parent);
        // The new element takes the old one's place after columns, and the old subtotal="true" is
        // gone. A setting built in code writes showdetail as false, unlike one read from XML
        // without that attribute.
        assertTrue(xml, xml.startsWith("<report><columns/><subtotals showdetail=\"false\""));
        assertFalse(xml, xml.contains("subtotal=\"true\""));
        assertEquals(1, parent.getElementsByTagName("subtotals").getLength());
    }

    @Test(expected = NullPointerException.class)
    public void nodeWithoutXAxisFails() {
        // The xAxis child is required, and without it construction throws NullPointerException.
        new SubtotalSetting(parse("<subtotals><yAxis/></subtotals>"));
    }

    @Test
    public void equalsIgnoresAxisOrderButNotFlags() {
        // The order of the x-axis ids does not affect equality, but the ids themselves and the
        // total flag do.
        assertEquals(setting("area", "year"), setting("year", "area"));
        assertNotEquals(setting("area"), setting("year"));
        SubtotalSetting total = setting("area");
        total.setTotal(true);
        assertNotEquals(setting("area"), total);
    }

    @Test
    public void cacheKeysListFlagsInOrder() {
        SubtotalSetting s = setting("area");
        s.setShowdetail(true);
        s.setSubtotal(true);
        s.setSubtotalDesc("Sub");
        // The factor holds six boolean values, then the subtotal description, then the total
        // description, which reads null when unset, each followed by a bar. The identity joins the
        // same six values with nothing between them.
        assertEquals("false|true|true|false|false|false|Sub|null|", s.getCacheFactor());
        assertEquals("falsetruetruefalsefalsefalse", s.getCacheIdentity());
    }
}
