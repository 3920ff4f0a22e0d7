package quararix.catalogtree;

/**
 * Registered through ICatalogTreeModule.registerExporter in place of an Importer and Exporter pair.
 */
public interface IExportSessions
{
}
