/*
 * Builds, parses and serialises DOM documents, and offers small lookups over child elements and
 * text plus a helper for SAX attribute lists. Each call gets a new JAXP factory and a new builder
 * or transformer, so calls share no parser state.
 */
package quararix.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;

import quararix.QuararixException;

/**
 * DOM helpers. Parse and serialise errors are thrown as QuararixException(UNKOWN_ERROR).
 */
public final class XmlUtility {

	private XmlUtility() {
	}

	/**
	 * The factory keeps its defaults and is not namespace-aware, so node names keep their prefixes
	 * and getChildElementByTagName must be given the prefixed name when the XML uses one.
	 */
	private static DocumentBuilder newBuilder() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	public static Document newDocument() {
		try {
			return newBuilder().newDocument();
		} catch (Exception e) {
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
		}
	}

	public static Document parse(String xml) {
		try {
			return newBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// Only parse errors carry the exception message as detail, so the text of the parser's
			// complaint reaches the caller; newDocument and save keep only the cause.
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e).setDetail(e.getMessage());
		}
	}

	/**
	 * Serialises a document or element to a string, without the XML declaration.
	 */
	public static String save(Node node) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
		}
	}

	/**
	 * The first direct child element with the tag name, or null.
	 */
	public static Element getChildElementByTagName(Element parent, String tagName) {
		// Only direct children are walked, not the whole subtree as with getElementsByTagName;
		// text and comment nodes are skipped.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tagName.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * The element's text, trimmed.
	 */
	public static String getTextContent(Element element) {
		return element.getTextContent().trim();
	}

	public static void addAttribute(AttributesImpl attrs, String name, String value) {
		// Uses an empty namespace URI, the name as both local and qualified name, and type CDATA,
		// as for a plain attribute.
		attrs.addAttribute("", name, name, "CDATA", value);
	}
}
