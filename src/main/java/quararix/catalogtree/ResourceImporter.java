package quararix.catalogtree;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import quararix.util.XmlUtility;

/**
 * Imports the resource nodes of one type that keep their definition as XML (data sources,
 * reports): the package element's first child element is the definition. A node of the same id
 * gets the new definition where it is; else a node of that id is made, owned by the importing user.
 */
public final class ResourceImporter extends Importer {
	private final String type;

	private ResourceImporter(CatalogTreeModule catalogTreeModule, String type) {
		super(catalogTreeModule);
		this.type = type;
	}

	/**
	 * Lets the resources of the type travel in resource packages.
	 */
	public static void register(CatalogTreeModule catalogTreeModule, String type) {
		catalogTreeModule.registerExporter(new ResourceImporter(catalogTreeModule, type),
				new ResourceExporter(catalogTreeModule, type));
	}

	public boolean accept(ImportResourceItem item) {
		return type.equals(item.getType());
	}

	public void importResource(ImportResourceItem item, ICatalogElement parent, Map<String, String> idMap) {
		CatalogTreeModule catalog = (CatalogTreeModule) catalogTreeModule;
		String id = item.getId();
		if (catalog.find(id) == null) {
			String order = item.getElement().getAttribute("order");
			catalog.createCatalogElement(id, parent == null ? null : parent.getId(), item.getName(), item.getAlias(),
					item.getElement().getAttribute("desc"), order.isEmpty() ? 0 : Integer.parseInt(order), type);
		}
		for (Node n = item.getElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				catalog.updateCatalogElementContent(id, XmlUtility.save(n));
				break;
			}
		}
		idMap.put(id, id);
	}

	public void importByType(String type, Object[] elements) {
		throw new UnsupportedOperationException("importByType");
	}
}
