/*
 * Exporter variant whose only specialization is reporting ExportType.PNG as its format.
 */
package quararix.module.export.exporters;

import quararix.util.ExportType;

public class PngExporter extends AbstractExporter {
    @Override
    public ExportType getExportType() {
        return ExportType.PNG;
    }
}
