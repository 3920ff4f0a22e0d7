package quararix.catalogtree;

/**
 * Registered through ICatalogTreeModule.addDragListener.
 */
public interface IDragListener
{
}
