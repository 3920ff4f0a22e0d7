package quararix.catalogtree;

/**
 * Registered per parent type through ICatalogTreeModule.registerGetRelyResource.
 */
public interface IGetRelyResource
{
}
