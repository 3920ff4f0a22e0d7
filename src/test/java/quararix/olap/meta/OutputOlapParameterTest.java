/*
 * Checks OutputOlapParameter, an OLAP query parameter. The tests cover how its current value
 * becomes a member or member-set value, how it is written to and read from an XML node, and how it
 * round-trips through its Redis string. A public node carries only the value and the default flag,
 * so reading it keeps the receiver's own settings, while a private node also carries type, display
 * and default settings. Reading converts the stored value when the stored type differs, except for
 * the customer member id used below.
 */
package quararix.olap.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.w3c.dom.Element;

import quararix.freequery.util.ComponentType;
import quararix.freequery.util.ParamExprType;
import quararix.repository.IResource;
import quararix.util.XmlUtility;

public class OutputOlapParameterTest {

    /**
     * Builds a fully set public parameter with a constant-list default, an MDX standby expression
     * and a cube resource, so round-trip tests can check each setting.
     */
    private static OutputOlapParameter param(String type) {
        OutputOlapParameter p = new OutputOlapParameter(null);
        p.setId("p1");
        p.setName("area");
        p.setAlias("Area");
        p.setDesc("sales area");
        p.setType(type);
        p.setDisplayType("combo");
        p.setDisplayWidth(120);
        p.setDefaultType(ParamExprType.CONSTLIST);
        p.setDefaultValue("[[\"m1\",\"One\"]]");
        p.setStandbyType(ParamExprType.MDX);
        p.setStandbyValue("{[Store].Members}");
        p.setComponentDefine("{}");
        p.setComponentType(ComponentType.COMBOBOX);
        p.setCube(new IResource() {
            public String getId() { return "cube1"; }
            public String getName() { return "Sales"; }
            public String getAlias() { return "Sales"; }
            public String getDesc() { return ""; }
        });
        return p;
    }

    /**
     * Sets a current value and returns what getParamValue converts it into for the given type.
     */
    private static Object value(String type, String current) {
        OutputOlapParameter p = param(type);
        p.setCurrentValue(current);
        return p.getParamValue().getValue();
    }

    /** A stored node: isPublic, useDefaultValue=false and the given attribute pairs. */
    private static Element node(String... attrs) {
        Element e = XmlUtility.newDocument().createElement("parameter");
        e.setAttribute("isPublic", "true");
        e.setAttribute("useDefaultValue", "false");
        // Arguments are read as name and value pairs, so they must come in an even number.
        for (int i = 0; i < attrs.length; i += 2)
            e.setAttribute(attrs[i], attrs[i + 1]);
        return e;
    }

    @Test
    public void memberSetWithoutValueIsEmptySet() {
        // A MemberSet with no current value yields an empty list, not null.
        assertEquals(Collections.emptyList(), value("MemberSet", null));
    }

    @Test
    public void memberSetWrapsBareMember() {
        // A bare member name is wrapped in a one-element list.
        assertEquals(Arrays.asList("[Store].[A]"), value("MemberSet", "[Store].[A]"));
    }

    @Test
    public void memberSetParsesJsonArray() {
        // Text written as a JSON array is parsed into its members in order.
        assertEquals(Arrays.asList("[Store].[A]", "[Store].[B]"), value("MemberSet", "[\"[Store].[A]\",\"[Store].[B]\"]"));
    }

    @Test
    public void memberWithoutValueIsEmptyName() {
        // A Member with no value becomes the empty name.
        assertEquals("", value("Member", null));
    }

    @Test
    public void memberTakesFirstOfJsonArray() {
        // Given an array, a Member keeps only the first element.
        assertEquals("[Store].[A]", value("Member", "[\"[Store].[A]\",\"[Store].[B]\"]"));
    }

    @Test
    public void memberKeepsBareText() {
        assertEquals("[Store].[A]", value("Member", "[Store].[A]"));
    }

    @Test
    public void publicNodeCarriesValueButNotSettings() {
        OutputOlapParameter p = param("Member");
        p.setUseDefaultValue(false);
        p.setValue("m1", "One");
        Element e = p.toXmlNode(XmlUtility.newDocument());
        assertEquals("true", e.getAttribute("isPublic"));
        // A public node keeps isPublic but omits settings such as type and defaultValue.
        assertFalse(e.hasAttribute("type"));
        assertFalse(e.hasAttribute("defaultValue"));
        // The alias is changed in the node to show that initFrom ignores it for a public node: q
        // keeps its own alias Area while taking the value, display value and default flag.
        e.setAttribute("alias", "Renamed");

        OutputOlapParameter q = param("Member");
        q.initFrom(e);
        assertEquals("Area", q.getAlias());
        assertEquals("m1", q.getCurrentValue());
        assertEquals("One", q.getCurrentDisplayValue());
        assertFalse(q.isUseDefaultValue());
    }

    @Test
    public void defaultInUseWritesNoCurrentValue() {
        OutputOlapParameter p = param("Member");
        p.setValue("m1", "One");
        Element e = p.toXmlNode(XmlUtility.newDocument());
        // While the default value is in use, no current value is written, so the reader ends with
        // the default flag on and no current value.
        assertFalse(e.hasAttribute("currentValue"));

        OutputOlapParameter q = param("Member");
        q.initFrom(e);
        assertTrue(q.isUseDefaultValue());
        assertNull(q.getCurrentValue());
    }

    @Test
    public void privateNodeRoundTripsSettings() {
        OutputOlapParameter p = param("MemberSet");
        p.setPublicParam(false);
        p.setUseDefaultValue(false);
        p.setValue("[\"m1\"]", "One");
        Element e = p.toXmlNode(XmlUtility.newDocument());

        // q starts with only an id, so every setting it ends with came from the private node.
        OutputOlapParameter q = new OutputOlapParameter(null);
        q.setId("p1");
        q.initFrom(e);
        assertFalse(q.isPublicParam());
        assertEquals("MemberSet", q.getType());
        assertEquals("Area", q.getAlias());
        assertEquals(120, q.getDisplayWidth());
        assertEquals(ParamExprType.CONSTLIST, q.getDefaultType());
        assertEquals(ParamExprType.MDX, q.getStandbyType());
        assertEquals(ComponentType.COMBOBOX, q.getComponentType());
        assertEquals("[\"m1\"]", q.getCurrentValue());
        assertEquals("One", q.getCurrentDisplayValue());
    }

    @Test
    public void storedSetReadIntoMemberKeepsFirst() {
        OutputOlapParameter q = param("Member");
        // A stored MemberSet read into a Member keeps the first member, m1, and the first part of
        // the comma-separated display text, One.
        q.initFrom(node("type", "MemberSet", "currentValue", "[\"m1\",\"m2\"]", "currentDisplayValue", "One,Two"));
        assertEquals("m1", q.getCurrentValue());
        assertEquals("One", q.getCurrentDisplayValue());
    }

    @Test
    public void storedMemberReadIntoSetBecomesArray() {
        OutputOlapParameter q = param("MemberSet");
        q.initFrom(node("type", "Member", "currentValue", "m1", "currentDisplayValue", "One"));
        // Going the other way, the single stored member m1 is wrapped as the JSON array ["m1"],
        // and the display text is unchanged.
        assertEquals("[\"m1\"]", q.getCurrentValue());
        assertEquals("One", q.getCurrentDisplayValue());
    }

    @Test
    public void emptyDisplayFallsBackToValue() {
        OutputOlapParameter q = param("Member");
        q.initFrom(node("type", "Member", "currentValue", "m1"));
        // With no display value stored, the display value falls back to the current value m1.
        assertEquals("m1", q.getCurrentDisplayValue());
    }

    @Test
    public void customerMemberKeepsStoredValue() {
        OutputOlapParameter q = param("Member");
        // With this id, the stored set is kept whole rather than cut to its first member, even
        // though q is a Member.
        q.setId("_QUARARIX_Dice_CustomerMember_1");
        q.initFrom(node("type", "MemberSet", "currentValue", "[\"m1\",\"m2\"]", "currentDisplayValue", "One,Two"));
        assertEquals("[\"m1\",\"m2\"]", q.getCurrentValue());
        assertEquals("One,Two", q.getCurrentDisplayValue());
    }

    @Test
    public void redisStringRestoresPublicParameterFully() {
        OutputOlapParameter p = param("MemberSet");
        p.setValue("[\"m1\"]", "One");

        OutputOlapParameter q = new OutputOlapParameter(null);
        // Unlike a public node, the Redis string restores identity and every setting into a blank
        // parameter, including the default flag and the current value.
        q.fromRedisString(p.toRedisString());
        assertEquals("p1", q.getId());
        assertEquals("area", q.getName());
        assertTrue(q.isPublicParam());
        assertEquals("MemberSet", q.getType());
        assertEquals(120, q.getDisplayWidth());
        assertEquals("{[Store].Members}", q.getStandbyValue());
        assertTrue(q.isUseDefaultValue());
        assertEquals("[\"m1\"]", q.getCurrentValue());
        assertEquals("One", q.getCurrentDisplayValue());
    }

    @Test
    public void parameterWithoutCubeIsMadeAndKeptAsText() {
        // Copies are made through the copy constructor and the cube is cleared, so serializing
        // must work without a cube.
        OutputOlapParameter p = new OutputOlapParameter(null, param("Member"));
        p.setCube(null);
        OutputOlapParameter copy = new OutputOlapParameter(null, p);
        copy.setValue("m1", "One");

        OutputOlapParameter q = new OutputOlapParameter(null);
        q.fromRedisString(copy.toRedisString());
        assertEquals("area", q.getName());
        assertEquals("m1", q.getCurrentValue());
    }

    @Test
    public void redisStringWithoutValueRestoresNoValue() {
        OutputOlapParameter q = new OutputOlapParameter(null);
        q.fromRedisString(param("MemberSet").toRedisString());
        // A parameter that never got a value restores null value and display value, and its
        // converted value is still the empty list.
        assertNull(q.getCurrentValue());
        assertNull(q.getCurrentDisplayValue());
        assertEquals(Collections.emptyList(), q.getParamValue().getValue());
    }

    @Test
    public void redisStringOfOwnValueWithoutValueRestoresNoValue() {
        OutputOlapParameter p = param("MemberSet");
        p.setUseDefaultValue(false);

        OutputOlapParameter q = new OutputOlapParameter(null);
        q.fromRedisString(p.toRedisString());
        // Even with its own value in use instead of the default, a missing value stays null after
        // the round trip.
        assertNull(q.getCurrentValue());
        assertEquals(Collections.emptyList(), q.getParamValue().getValue());
    }
}
