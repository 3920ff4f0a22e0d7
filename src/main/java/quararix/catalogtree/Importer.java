/*
 * Base class for type-specific importers sharing one catalog tree module. accept decides whether
 * an importer handles an item, importResource imports it under a parent with an id map, and
 * importByType handles a batch of elements. beginImport and endImport are optional hooks that do
 * nothing by default. mkdirs finds or creates the folder chain named by an item's path.
 */
package quararix.catalogtree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Importer
{
    protected ICatalogTreeModule catalogTreeModule;

	protected Importer(ICatalogTreeModule catalogTreeModule)
	{
		this.catalogTreeModule=catalogTreeModule;
	}
	
	public abstract boolean accept(ImportResourceItem item);
	
	public abstract void importResource(ImportResourceItem item,ICatalogElement parent,Map<String,String> idMap);
	
	public abstract void importByType(String type,Object[] elements);
	
	public Map<String,String> getExtendTypeMap()
    {
		return new HashMap<String, String>();
	}
	
	public void beginImport(){}
	
	public void endImport(){}
	
	protected ICatalogElement mkdirs(ImportResourceItem item)
	{
		return mkdirs(item,null);
	}
	
	/**
	 * Walks the path one segment at a time, starting from the root elements. Each step matches a
	 * folder by name among the current level, or creates one with the matching path2 segment as
	 * its alias, then descends into it. Returns the deepest folder, or null when the path splits
	 * into no segments, as "/" does.
	 */
	protected ICatalogElement mkdirs(ImportResourceItem item,String type)
	{
		//逐级创建目录
		String[] paths=item.getPath().split("/");
		String[] paths2=item.getPath2().split("/");
		// For example, path "A/B" with path2 "X" has mismatched segment counts, so A and B are
		// also used as aliases.
		if(paths2.length!= paths.length)
			paths2=paths;
	
		List<? extends ICatalogElement> list=catalogTreeModule.getRootElements();
		ICatalogElement parent=null;
		for(int i=0;i<paths.length;i++)
		{
			boolean found=false;
			String path=paths[i];
			for(ICatalogElement element:list)
			{
				if(element.getName().equals(path))
				{
					found = true;
					list = catalogTreeModule.getAllChildren(element.getId());
					parent = element;
					break;
				}
			}
			
			if(!found)
			{
				String pid=parent==null?null:parent.getId();		
				parent = catalogTreeModule.createFolder(pid, path, paths2[i], "", type, false);
				list = catalogTreeModule.getAllChildren(parent.getId());
			}
		}	
		return parent;
	}
}
