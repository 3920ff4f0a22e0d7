package quararix.catalogtree;

/**
 * One hit of a catalog tree search.
 */
public interface ICatalogSearchResult
{
}
