/*
 * Turns one resource node into SAX events for an export stream. accept takes only nodes whose type
 * equals the type fixed at construction. export opens an element named after that type with the
 * shared attributes, writes the permissions, then replays the node's stored XML definition beneath
 * it by walking its DOM tree, and closes the element.
 */
package quararix.catalogtree;

import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import quararix.util.XmlUtility;

/**
 * Exports a resource node of one type as an element named after the type, holding its definition.
 */
final class ResourceExporter extends Exporter {
	private final String type;

	ResourceExporter(ICatalogTreeModule catalogTreeModule, String type) {
		super(catalogTreeModule);
		this.type = type;
	}

	public boolean accept(ICatalogElement element) {
		return type.equals(element.getType());
	}

	public void export(ICatalogElement element, TransformerHandler handler) throws SAXException {
		handler.startElement("", type, type, buildAttributes(element));
		exportPermission(element, handler);
		// The cast requires the element to be a CatalogElement, whose content is its definition as
		// XML text. A node with null content is exported with its attributes and permissions only.
		String content = ((CatalogElement) element).getContent();
		if (content != null) {
			write(XmlUtility.parse(content).getDocumentElement(), handler);
		}
		handler.endElement("", type, type);
	}

	/**
	 * Re-emits a DOM element as SAX events in document order: first its attributes, then child
	 * elements by recursion and text nodes as characters. Comments, processing instructions and
	 * other node kinds are dropped.
	 */
	private static void write(Element e, TransformerHandler handler) throws SAXException {
		AttributesImpl attrs = new AttributesImpl();
		NamedNodeMap map = e.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			XmlUtility.addAttribute(attrs, map.item(i).getNodeName(), map.item(i).getNodeValue());
		}
		handler.startElement("", e.getTagName(), e.getTagName(), attrs);
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				write((Element) n, handler);
			} else if (n instanceof Text) {
				char[] text = n.getNodeValue().toCharArray();
				handler.characters(text, 0, text.length);
			}
		}
		handler.endElement("", e.getTagName(), e.getTagName());
	}
}
