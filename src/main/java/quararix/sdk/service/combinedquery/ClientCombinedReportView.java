package quararix.sdk.service.combinedquery;

import quararix.sdk.service.simplereport.ClientReportView;

/**
 * A combined query opened on the server: the client ids of the query, its report, its parameter
 * panel and its condition panel.
 */
public class ClientCombinedReportView extends ClientReportView {
    private String queryClientId;
    private String reportClientId;
    private String paramPanelId;
    private String condPanelClientId;

    public String getQueryClientId() {
        return queryClientId;
    }

    public void setQueryClientId(String queryClientId) {
        this.queryClientId = queryClientId;
    }

    public String getReportClientId() {
        return reportClientId;
    }

    public void setReportClientId(String reportClientId) {
        this.reportClientId = reportClientId;
    }

    public String getParamPanelId() {
        return paramPanelId;
    }

    public void setParamPanelId(String paramPanelId) {
        this.paramPanelId = paramPanelId;
    }

    public String getCondPanelClientId() {
        return condPanelClientId;
    }

    public void setCondPanelClientId(String condPanelClientId) {
        this.condPanelClientId = condPanelClientId;
    }
}
