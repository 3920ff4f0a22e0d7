/*
 * Listener registered through ICatalogTreeModule.addCatalogTreeListener for element creation,
 * deletion, move and update events; deletion and update each have a before and an after callback.
 */
package quararix.catalogtree;

public interface ICatalogTreeListener {
	
	public void onCatalogElementCreated(ICatalogElement element);
	
	public void onCatalogElementDeleting(ICatalogElement element);
	
	public void onCatalogElementDeleted(ICatalogElement element);
	
	public void onCatalogElementMoved(String id, String parentId, String toId);
	
	public void beforeCatalogElementUpdate(ICatalogElement element, ICatalogElement newElement);
	
	public void onCatalogElementUpdated(ICatalogElement element );
	
	public void onCatalogElementDeleteWithTable(ICatalogElement element, boolean force);
}
