/*
 * Base for objects backed by a DOM element, using the element's saved XML text as both its string
 * form and its identity.
 */
package quararix.freequery.report;

import java.io.Serializable;

import org.w3c.dom.Element;

import quararix.util.XmlUtility;

/**
 * 封装对一个XML节点的操作
 */
public abstract class XmlObject implements Serializable {
	public static final String EL_FIELD = "field";

	public static final String ATTR_NAME = "name";

	public static final String ATTR_ID = "id";

	public static final String ATTR_FIELD_ID = "field-id";

	public static final String ATTR_OPERATOR = "operator";

	public static final String ATTR_VALUE = "value";

	public static final String ATTR_DISPLAYVALUE = "display-value";

	public static final String ATTR_VALUE_TYPE = "value-type";

	public static final String ATTR_ALIAS = "alias";

	public static final String ATTR_DESC = "desc";

	public static final String ATTR_TYPE = "type";
	
	public static final String ATTR_AGGREGATE_METHOD = "aggregate-method";

	protected Element elem;

	protected XmlObject(Element elem) {
		// The element is stored by reference, so changes made to it afterwards show up in toXml,
		// equals and hashCode.
		this.elem = elem;
	}

	public String toXml() {
		return XmlUtility.save(elem);
	}

	@Override
	public String toString() {
		return toXml();
	}

	public Element toElement() {
		return elem;
	}

	@Override
	public boolean equals(Object obj) {
		// Two objects are equal when their saved XML text matches, even if they are different
		// subclasses or wrap different element instances.
		if (obj == null || !(obj instanceof XmlObject))
			return false;
		else if (obj == this)
			return true;
		else
			return obj.toString().equals(this.toString());
	}

	@Override
	public int hashCode() {
		// Hashes the same text that equals compares, so equal objects always share a hash.
		return toString().hashCode();
	}
}
