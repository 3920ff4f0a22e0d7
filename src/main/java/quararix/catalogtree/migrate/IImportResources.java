package quararix.catalogtree.migrate;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import quararix.catalogtree.ImportResourceItem;

/**
 * Reads a resource package and imports it into the catalog tree.
 */
public interface IImportResources
{
	List<ImportResourceItem> parse(InputStream is) throws IOException;

	void importResources(InputStream is, Map<String, String> pathMap, Map<String, String> aliasMap,
			String datasourceConfig) throws IOException;
}
