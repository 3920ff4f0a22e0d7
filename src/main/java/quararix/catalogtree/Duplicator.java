package quararix.catalogtree;

/**
 * Registered through ICatalogTreeModule.registerDuplicator.
 */
public interface Duplicator
{
}
