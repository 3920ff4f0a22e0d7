/*
 * Handles SIMPLE_REPORT resources for the export flow. It builds a new PdfExporter or PngExporter
 * for each call, based on the export type name. It also supplies the base class with the function
 * id BROWSE_EXPORT and the EXPORT_SIMPLE_REPORT operation type.
 */
package quararix.module.export.service;

import quararix.QuararixException;
import quararix.freequery.util.OperationType;
import quararix.module.export.IExporter;
import quararix.module.export.exporters.PdfExporter;
import quararix.module.export.exporters.PngExporter;
import quararix.module.export.util.ExportErrorCode;
import quararix.util.CatalogElementType;
import quararix.util.ExportType;

/**
 * Exports a simple report to PDF or PNG through the screenshot server, for holders of the function
 * BROWSE_EXPORT.
 */
public class ReportExportService extends AbstractResourceExportService {
    public static final String EXPORT_FUNCTION = "BROWSE_EXPORT";

    @Override
    public boolean accept(String resourceType) {
        // The constant is compared first, so a null resource type is rejected instead of throwing.
        return CatalogElementType.SIMPLE_REPORT.name().equals(resourceType);
    }

    @Override
    protected IExporter getExporter(String exportType) {
        // The match is exact and case-sensitive, so "pdf" or null falls through to
        // UNSUPPORTED_EXPORT_TYPE.
        if (ExportType.PDF.name().equals(exportType)) {
            return new PdfExporter();
        }
        if (ExportType.PNG.name().equals(exportType)) {
            return new PngExporter();
        }
        throw new QuararixException(ExportErrorCode.UNSUPPORTED_EXPORT_TYPE).setDetail(exportType);
    }

    @Override
    protected String getExportFunctionId() {
        return EXPORT_FUNCTION;
    }

    @Override
    protected OperationType getExportOperationType() {
        return OperationType.EXPORT_SIMPLE_REPORT;
    }
}
