package quararix.catalogtree;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import quararix.catalogtree.migrate.IImportResources;
import quararix.util.StringUtil;
import quararix.util.XmlUtility;

/**
 * Reads and imports a resource package: a UTF-8 XML document whose root (Resources) holds one
 * element per resource, named after its type, with the attributes of Exporter.buildAttributes and
 * the resource's own content inside.
 */
final class ImportResources implements IImportResources {
	static final String ROOT = "Resources";

	private final CatalogTreeModule catalogTree;

	ImportResources(CatalogTreeModule catalogTree) {
		this.catalogTree = catalogTree;
	}

	public List<ImportResourceItem> parse(InputStream is) throws IOException {
		Element root = XmlUtility.parse(StringUtil.readFromStream(is, "UTF-8")).getDocumentElement();
		List<ImportResourceItem> items = new ArrayList<ImportResourceItem>();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				items.add(new ImportResourceItem((Element) n));
			}
		}
		return items;
	}

	/**
	 * Imports the items that pathMap names (by id, with the folder path each goes to; the folders
	 * are made where missing), with the aliases of aliasMap. Every item needs a registered importer,
	 * else nothing is imported.
	 */
	public void importResources(InputStream is, Map<String, String> pathMap, Map<String, String> aliasMap,
			String datasourceConfig) throws IOException {
		Map<ImportResourceItem, Importer> work = new LinkedHashMap<ImportResourceItem, Importer>();
		for (ImportResourceItem item : parse(is)) {
			String path = pathMap.get(item.getId());
			if (path != null) {
				if (!path.equals(item.getPath())) {
					item.setPath(path);
					item.setPath2(null);
				}
				if (aliasMap.containsKey(item.getId())) {
					item.setAlias(aliasMap.get(item.getId()));
				}
				work.put(item, catalogTree.getImporter(item));
			}
		}
		Set<Importer> importers = new LinkedHashSet<Importer>(work.values());
		for (Importer importer : importers) {
			importer.beginImport();
		}
		Map<String, String> idMap = new HashMap<String, String>();
		for (Map.Entry<ImportResourceItem, Importer> e : work.entrySet()) {
			ImportResourceItem item = e.getKey();
			e.getValue().importResource(item, item.getPath().isEmpty() ? null : e.getValue().mkdirs(item), idMap);
		}
		for (Importer importer : importers) {
			importer.endImport();
		}
	}
}
