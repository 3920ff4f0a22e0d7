package quararix.catalogtree;

/**
 * Registered through ICatalogTreeModule.addExportLogListener.
 */
public interface IExportLogListener
{
}
