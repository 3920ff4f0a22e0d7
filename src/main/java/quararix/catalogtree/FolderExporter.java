package quararix.catalogtree;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;

/**
 * Exports a folder as an empty element named after its type; its children follow as elements of
 * their own.
 */
final class FolderExporter extends Exporter {
	FolderExporter(ICatalogTreeModule catalogTreeModule) {
		super(catalogTreeModule);
	}

	public boolean accept(ICatalogElement element) {
		return catalogTreeModule.isFolderType(element.getType());
	}

	public void export(ICatalogElement element, TransformerHandler handler) throws SAXException {
		String type = element.getType();
		handler.startElement("", type, type, buildAttributes(element));
		exportPermission(element, handler);
		handler.endElement("", type, type);
	}
}
