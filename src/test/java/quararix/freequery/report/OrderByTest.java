/*
 * Checks OrderBy, a view over an order-by XML element. Getters read its field-id, type and
 * aggregate-method attributes, setters write them back, and toXml caches its text until a setter
 * runs. Equal elements count as one in a hash set, and getXmlNode copies the element into another
 * document.
 */
package quararix.freequery.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import quararix.freequery.util.AggregateMethod;
import quararix.util.XmlUtility;

public class OrderByTest {

    /**
     * Wraps the root element of the parsed text; tests write attributes in single quotes.
     */
    private static OrderBy orderBy(String xml) {
        return new OrderBy(XmlUtility.parse(xml).getDocumentElement());
    }

    @Test
    public void readsFieldTypeAndAggregate() {
        OrderBy o = orderBy("<order-by field-id='f1' type='DESC' aggregate-method='MAX'/>");
        assertEquals("f1", o.getFieldId());
        assertEquals("DESC", o.getOrderByType());
        assertEquals(AggregateMethod.MAX, o.getAggregateMethod());
    }

    @Test
    public void missingAggregateIsNull() {
        // A missing aggregate-method reads as the NULL constant, not as Java null.
        assertEquals(AggregateMethod.NULL, orderBy("<order-by field-id='f1'/>").getAggregateMethod());
    }

    @Test
    public void settersWriteTheElement() {
        OrderBy o = orderBy("<order-by/>");
        o.setFieldId("f2");
        o.setOrderBy("ASC");
        o.setAggregateMethod(AggregateMethod.COUNT);
        // In the expected text, the attributes appear in alphabetical order, not in the order the
        // setters ran.
        assertEquals("<order-by aggregate-method=\"COUNT\" field-id=\"f2\" type=\"ASC\"/>", o.toXml());
        assertEquals(AggregateMethod.COUNT, o.getAggregateMethod());
    }

    @Test
    public void toXmlIsCachedUntilASetterRuns() {
        OrderBy o = orderBy("<order-by field-id='f1' type='ASC'/>");
        String first = o.toXml();
        // The same String instance comes back while nothing has changed, which shows the text is
        // cached.
        assertSame(first, o.toXml());
        o.setOrderBy("DESC");
        assertTrue(o.toXml(), o.toXml().contains("type=\"DESC\""));
    }

    @Test
    public void equalOrderBysAreOneInAHashSet() {
        Set<OrderBy> set = new HashSet<OrderBy>();
        set.add(orderBy("<order-by field-id='f1' type='ASC'/>"));
        set.add(orderBy("<order-by field-id='f1' type='ASC'/>"));
        assertEquals(1, set.size());
    }

    @Test
    public void xmlNodeIsACopyInTheGivenDocument() {
        OrderBy o = orderBy("<order-by field-id='f1'/>");
        Document doc = XmlUtility.newDocument();
        Element copy = o.getXmlNode(doc);
        assertSame(doc, copy.getOwnerDocument());
        // The copy belongs to the given document and is a separate node, so editing it leaves the
        // wrapped element unchanged.
        assertNotSame(o.toElement(), copy);
        copy.setAttribute("field-id", "other");
        assertEquals("f1", o.getFieldId());
    }
}
