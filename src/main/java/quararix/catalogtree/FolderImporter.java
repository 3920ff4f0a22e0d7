package quararix.catalogtree;

import java.util.Map;

/**
 * Imports folders: an existing folder of the same name is kept, else one is made, owned by the
 * importing user.
 */
final class FolderImporter extends Importer {
	FolderImporter(ICatalogTreeModule catalogTreeModule) {
		super(catalogTreeModule);
	}

	public boolean accept(ImportResourceItem item) {
		return catalogTreeModule.isFolderType(item.getType());
	}

	public void importResource(ImportResourceItem item, ICatalogElement parent, Map<String, String> idMap) {
		String parentId = parent == null ? null : parent.getId();
		ICatalogElement folder = catalogTreeModule.getChildElementByName(parentId, item.getName());
		if (folder == null) {
			folder = catalogTreeModule.createFolder(parentId, item.getName(), item.getAlias(),
					item.getElement().getAttribute("desc"), item.getType(), true);
		}
		idMap.put(item.getId(), folder.getId());
	}

	public void importByType(String type, Object[] elements) {
		throw new UnsupportedOperationException("importByType");
	}
}
