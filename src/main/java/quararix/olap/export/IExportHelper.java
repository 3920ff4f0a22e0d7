package quararix.olap.export;

/**
 * Exports an OLAP report in one format.
 */
public interface IExportHelper {
}
