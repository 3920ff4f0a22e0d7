package quararix.catalogtree;

/**
 * Registered through ICatalogTreeModule.registerCascadeDuplicator.
 */
public interface CascadeDuplicator
{
}
