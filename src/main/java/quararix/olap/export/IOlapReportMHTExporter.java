package quararix.olap.export;

/**
 * Exports an OLAP report as an MHT document.
 */
public interface IOlapReportMHTExporter {
}
