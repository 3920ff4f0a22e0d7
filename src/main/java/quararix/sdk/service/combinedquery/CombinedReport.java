/*
 * Holds one combined report session as a small state machine: initial, then open, executed and
 * closed, with most calls checking the current state. open fetches the view through
 * ClientCombinedReportService and reads write access from CatalogService. It also reads the
 * current report name and builds the TimeConsuming tracker for the report client id. Calls run in
 * the order open, parameter setting, execute, then getPage; export is allowed once open. Sorting,
 * aggregation, filtering and config methods skip the state check but still need open, because they
 * read view.
 */
package quararix.sdk.service.combinedquery;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import quararix.sdk.ClientConnector;
import quararix.sdk.catalog.CatalogService;
import quararix.sdk.service.simplereport.CustomFilterDataBean;
import quararix.sdk.service.simplereport.ReportData;
import quararix.sdk.service.timeconsuming.RunningInfo;
import quararix.sdk.service.timeconsuming.TimeConsuming;
import quararix.util.StringUtil;

public class CombinedReport {

    private String reportId;
    private ClientCombinedReportView view;

    private ClientConnector connector;
    private CatalogService catalogService;
    private ClientCombinedReportService reportService;
    private TimeConsuming timeConsuming;

    //getter
    private boolean readOnly;
    private String currentReportName;
    /**
     * Holds 100 until execute replaces it with the requested or server-side page size.
     */
    private int rowsPerPage = DEFAULT_ROWS_PER_PAGE;
    private static final int DEFAULT_ROWS_PER_PAGE = 100;

    /**
     * The int field starts at 0, so a new instance is in STATE_INITIAL. STATE_CLOSED is only set
     * by close, and no method leaves it.
     */
    private static final int STATE_INITIAL = 0;
    private static final int STATE_OPEN = 1;
    private static final int STATE_EXECUTED = 2;
    private static final int STATE_CLOSED = 3;
    private int state;

    public String getCurrentReportName() {
        return currentReportName;
    }

    /**
     * Package-private, like getState, so only same-package code reads these flags.
     */
    boolean isReadOnly() {
        return readOnly;
    }

    public int getRowsPerPage() {
        return rowsPerPage;
    }

    int getState() {
        return state;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nstate=" + state);
        sb.append("\ncurrentReportName=" + currentReportName);
        sb.append("\nreadOnly=" + readOnly);
        sb.append("\nreportId=" + reportId);
        return sb.toString();
    }

    /**
     * Makes no remote call, and the view stays null until open.
     */
    public CombinedReport(ClientConnector connector) {
        this.connector = connector;
        reportService = new ClientCombinedReportService(connector);
        catalogService = new CatalogService(connector);
    }

    /**
     * Returns the report parameters followed by any condition-panel parameters, in the order
     * openQuery built them.
     */
    public List getParameters() {
        return view.getReportBean().getParams();
    }

    public List getFields() {
        return view.getReportBean().getFields();
    }
    
    public void open(String reportId) {
        // Each instance can be opened only once, and a closed one cannot be reopened because it is
        // no longer in STATE_INITIAL.
        if (STATE_INITIAL != state) throw new IllegalStateException();

        this.reportId = reportId;
        view = reportService.openQuery(reportId);

        // readOnly is true when the catalog denies WRITE access to the report.
        readOnly = !catalogService.isCatalogElementAccessible(reportId, "WRITE");
        currentReportName = reportService.getFunctionValue(view.getReportClientId(), "CurrentReportName");
        state = STATE_OPEN;

        // The tracker is created only here, so getExecutingState throws until open succeeds.
        timeConsuming = new TimeConsuming(connector, view.getReportClientId());
    }

    /**
     * Can run again after executing, for example with a different page size. The page size is sent
     * to the server before the query runs (-1 keeps the server's), and the server's row count is
     * returned unchanged.
     */
    public int execute(int rowsPerPage) {
        if (STATE_OPEN != state && STATE_EXECUTED != state) throw new IllegalStateException();

        this.rowsPerPage = rowsPerPage == -1 ? reportService.getRowsPerPage(view.getReportClientId()) : rowsPerPage;
        if (rowsPerPage != -1) reportService.setRowsPerPage(view.getReportClientId(), rowsPerPage);
        int rows = reportService.executeQuery(view.getReportClientId());
        state = STATE_EXECUTED;
        return rows;
    }

    public ReportData getPage(int pageIndex) {
        // Pages are available only after execute. pageIndex is passed through unchecked.
        if (STATE_EXECUTED != state) throw new IllegalStateException();
        return reportService.getRawReportData(view.getReportClientId(), pageIndex);
    }

    public void close() {
        // No state check is made, but view must exist, so open must come first.
        reportService.removeFromSession(view.getQueryClientId());
        state = STATE_CLOSED;
    }

    public void setParamValue(String paramId, String paramValue) {
        if (STATE_OPEN != state && STATE_EXECUTED != state) throw new IllegalStateException();

        // This overload always sends an empty display value.
        String paramDisplayValue = "";
        // With a parameter panel, the value goes to ParameterPanelService keyed by the panel id.
        // Otherwise it goes to the report service keyed by the report client id.
        if (view.getParamPanelId() != null) connector.remoteInvoke("ParameterPanelService", "setParamValue", new Object[] {view.getParamPanelId(), paramId, paramValue, paramDisplayValue});
        else reportService.setParamValue(view.getReportClientId(), paramId, paramValue, paramDisplayValue);

        // A condition panel exists only when openQuery initialised one, and it is refreshed after
        // every value change.
        if (view.getCondPanelClientId() != null) reportService.updateConditionPanel(view.getQueryClientId(), view.getCondPanelClientId());
    }

    public void setParamValueByName(String paramName, String paramValue, String paramDisplayValue) {
        if (STATE_OPEN != state && STATE_EXECUTED != state) throw new IllegalStateException();

        // Setting by name always uses the report service, even when a parameter panel id exists.
        reportService.setParamValueByName(view.getReportClientId(), paramName, paramValue, paramDisplayValue);

        if (view.getCondPanelClientId() != null) reportService.updateConditionPanel(view.getQueryClientId(), view.getCondPanelClientId());
    }
    
    public void setParamValue(String paramId, String paramValue, String displayValue) {
        if (STATE_OPEN != state && STATE_EXECUTED != state) throw new IllegalStateException();

        if (view.getParamPanelId() != null) connector.remoteInvoke("ParameterPanelService", "setParamValue", new Object[] {view.getParamPanelId(), paramId, paramValue, displayValue});
        else reportService.setParamValue(view.getReportClientId(), paramId, paramValue, displayValue);

        if (view.getCondPanelClientId() != null) reportService.updateConditionPanel(view.getQueryClientId(), view.getCondPanelClientId());
    }

    public void doExport(String type, String delimiter, String maxRow, OutputStream os) {
        doExport(type, delimiter, maxRow, os, null, null);
    }
    
    public void doExport(String type, String delimiter, String maxRow, OutputStream os, String resourceBasePath) {
        doExport(type, delimiter, maxRow, os, resourceBasePath, null);
    }
    
    public void doExport(String type, String delimiter, String maxRow, OutputStream os, String resourceBasePath, String valueType) {
    	doExport(type, delimiter, maxRow, os, resourceBasePath, valueType, null);
    }

    public void doExport(String type, String delimiter, String maxRow, OutputStream os, String resourceBasePath, String valueType, String postData) {
        if (STATE_OPEN != state && STATE_EXECUTED != state) throw new IllegalStateException();
        // The caller's postData comes first. Example: "a=1", type "csv", delimiter ",", maxRow
        // "500" gives "a=1&type=csv&clientId=R&delimiter=%2C&maxRow=500".
        if (StringUtil.isNullOrEmpty(postData)) postData = "";
        else postData += "&";
        postData += "type=" + type;
        postData += "&clientId=" + view.getReportClientId();
        postData += "&delimiter=" + URLEncoder.encode(delimiter);
        postData += "&maxRow=" + maxRow;
        // resourceBasePath is UTF-8 encoded and omitted when empty. valueType and maxRow are
        // appended without encoding.
        if (!StringUtil.isNullOrEmpty(resourceBasePath)) postData += "&resourceBasePath=" + URLEncoder.encode(resourceBasePath, StandardCharsets.UTF_8);
        if (!StringUtil.isNullOrEmpty(valueType)) postData += "&valueType=" + valueType;
        connector.download("/vision/ExportServlet", postData, os);
    }
    public void setOrderByType(String fieldId, String orderType){
	// Like the three methods below, this has no state check and needs open because it reads view.
	reportService.setOrderByType(view.getReportClientId(),fieldId,orderType);
	}

    public void setFieldAggregate(String fieldId, String aggregate) {
        reportService.setFieldAggregate(view.getReportClientId(), fieldId, aggregate);
    }

    public void setAutoCondition(String fieldId, String operator, String value) {
        reportService.setAutoCondition(view.getReportClientId(), fieldId, operator, value);
    }

    public boolean setCustomCondition(CustomFilterDataBean filterData) {
        return reportService.setCustomCondition(view.getReportClientId(), filterData);
    }
    
    public List getParamStandbyValue(String paramId) {
        return reportService.getParamStandbyValue(view.getReportClientId(), paramId);
    }

    public String getClientConfig() {
        // Returns the config captured at open. setClientConfig sends a new value to the server but
        // does not update this cached copy.
        return view.getReportBean().getClientConfig();
    }
    
    public void setClientConfig(String clientConfig) {
    	reportService.setClientConfig(view.getReportClientId(), clientConfig);
    }
    
    public RunningInfo getExecutingState() {
        // Throws before open, because the tracker is created only there.
        if (timeConsuming == null) throw new IllegalStateException();
        return timeConsuming.load();
    }
}
