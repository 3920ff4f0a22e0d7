package quararix.module.export.offline;

import java.io.OutputStream;

import org.apache.log4j.Logger;

import quararix.export.ExportStatus;
import quararix.fake.FakeHttpRequest;
import quararix.freequery.client.simplereport.ClientReportService;
import quararix.freequery.client.simplereport.ReportExporter;
import quararix.freequery.util.OperationType;
import quararix.state.StateModule;

/**
 * The offline export of a report that ClientReportService opens: all its rows, its parameters at
 * their defaults, written by ReportExporter in the export type (CSV, HTML, EXCEL, EXCEL2007, PDF,
 * WORD).
 */
public class ReportOfflineTask extends AbstractOfflineTask {
    private static final Logger LOG = Logger.getLogger(ReportOfflineTask.class);

    private final String reportId;
    private final String exportType;

    /**
     * Saves the EXPORTING record of that id, as the current user of the request.
     */
    public ReportOfflineTask(String id, String reportId, String reportName, String reportAlias, String reportType, String exportType,
                             FakeHttpRequest fakeRequest) {
        super(id, reportId, reportName, reportAlias, reportType, exportType,
                "." + ReportExporter.forType(exportType).getExtension(), LOG, StateModule.getInstance(), fakeRequest,
                new ExportStatus());
        this.reportId = reportId;
        this.exportType = exportType;
        setOperationType(OperationType.OFFLINE_EXPORT.name());
    }

    @Override
    protected void doTask(OutputStream out) throws Exception {
        ClientReportService reports = ClientReportService.getInstance();
        try {
            String clientId = (String) reports.openQuery(reportId).get("clientId");
            try {
                reports.export(clientId, exportType, null, 0, null, null, out);
            } finally {
                reports.removeFromSession(clientId);
            }
        } finally {
            out.close();
        }
    }
}
