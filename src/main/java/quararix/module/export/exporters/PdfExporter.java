/*
 * Exporter variant whose only specialization is reporting ExportType.PDF as its format.
 */
package quararix.module.export.exporters;

import quararix.util.ExportType;

public class PdfExporter extends AbstractExporter {
    @Override
    public ExportType getExportType() {
        return ExportType.PDF;
    }
}
