package quararix.module.export.actions;

import quararix.util.CatalogElementType;

/**
 * Exports a simple report (the action exportReport): the parameters pageId (the report's id),
 * exportType (PDF or PNG) and fileName.
 */
public class ReportExportAction extends AbstractExportAction {
    @Override
    protected String getResourceType() {
        return CatalogElementType.SIMPLE_REPORT.name();
    }
}
