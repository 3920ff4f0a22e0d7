/*
 * Holds one subtotal field as an id plus an aggregate method, read from and written to a "y"
 * element with id and type attributes. Equality and hashing both use those two fields.
 */
package quararix.freequery.report;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import quararix.freequery.util.AggregateMethod;

public class SubtotalFieldDefine {
    private static final String EL_Y = "y";
    private static final String ATTR_ID = "id";
    private static final String ATTR_TYPE = "type";
    
    private String id;
    private AggregateMethod type;
    
    public SubtotalFieldDefine() {}
    
    public SubtotalFieldDefine(Element node) {
        id = node.getAttribute(ATTR_ID);
        // A missing type attribute yields an empty string, which valueOf rejects with
        // IllegalArgumentException.
        type = AggregateMethod.valueOf(node.getAttribute(ATTR_TYPE));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AggregateMethod getType() {
        return type;
    }

    public void setType(AggregateMethod type) {
        this.type = type;
    }
    
    void saveToXml(Element parent) {
        Document doc = parent.getOwnerDocument();
        Element yEl = doc.createElement(EL_Y);
        yEl.setAttribute(ATTR_ID, id);
        // name() gives the constant's exact name, so the constructor's valueOf reads it back
        // unchanged.
        yEl.setAttribute(ATTR_TYPE, type.name());
        // The new element is created through the parent's owner document, so it can be appended
        // without importing.
        parent.appendChild(yEl);
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof SubtotalFieldDefine) {
            final SubtotalFieldDefine define = (SubtotalFieldDefine) obj;
            return this.id.equals(define.id) && this.type.equals(define.getType());
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal definitions share a hash code.
        return Objects.hash(id, type);
    }
}
