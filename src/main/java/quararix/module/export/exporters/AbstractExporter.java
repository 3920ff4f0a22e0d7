/*
 * Produces screenshot-based exports. export resets progress, has the screenshot service render a
 * server page for the resource as PDF or PNG into the caller's stream, and then marks progress
 * complete. generateScreenshot checks that the server base URL is reachable and logs in with a
 * one-time token, which it logs out afterwards. It moves the language and operation-log batch ids
 * from the options into the page URL and adds a wait time taken from the resource or from the
 * system settings.
 */
package quararix.module.export.exporters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import quararix.QuararixException;
import quararix.catalogtree.ICatalogElement;
import quararix.catalogtree.ICatalogTreeModule;
import quararix.config.ISystemConfigService;
import quararix.export.ExportStatus;
import quararix.module.export.IExporter;
import quararix.module.export.service.IScreenshotService;
import quararix.module.export.util.ExportErrorCode;
import quararix.module.export.util.ExportUtil;
import quararix.net.sf.json.JSONObject;
import quararix.usermanager.IUserManagerModule;
import quararix.util.ExportType;
import quararix.util.HttpUtil;
import quararix.util.StringUtil;

/**
 * Subclasses supply the export type, which decides the content type and the extension, and through
 * the extension the render format.
 */
public abstract class AbstractExporter implements IExporter {
    protected double progress;

    public abstract ExportType getExportType();

    public String getContentType() {
        return getExportType().getContentType();
    }

    public String getExtension() {
        return getExportType().getExtension();
    }

    /**
     * Values outside 0..1 are ignored, including the session update. A value lower than the stored
     * one is not kept unless it is 0, so 0.2 after 0.7 leaves 0.7. The session status still
     * receives the value passed in.
     */
    protected void setProgress(double progress){
        if (progress < 0 || progress > 1) return;
        if (progress == 0 || progress > this.progress){
            this.progress = progress;
        }

        // The status is looked up in the current session on each call, so without an ExportStatus
        // only the field changes.
        ExportStatus exportStatus = (ExportStatus) ExportUtil.getExportModule().getStateModule().getSessionAttribute("ExportStatus");
        if (exportStatus != null){
            exportStatus.setProgress(progress);
        }
    }

    @Override
    public void export(String resourceId, JSONObject options, OutputStream outputStream) throws IOException {
        // Progress goes 0, then 0.2 and 0.7 inside generateScreenshot, then 1. If rendering
        // throws, 1 is never set.
        setProgress(0);
        // The extension doubles as the format, so only "pdf" or "png" render and anything else
        // ends in UNSUPPORTED_FORMAT_TYPE.
        generateScreenshot(resourceId, options, outputStream, getExtension());
        setProgress(1);
    }

    protected void generateScreenshot(String resourceId, JSONObject options, OutputStream outputStream, String format) throws IOException {
        //检查smartbiServerUrl
        ISystemConfigService configService = ExportUtil.getExportModule().getSystemConfigService();
        String quararixUrl = configService.getValue("QUARARIX_SERVER_URL");
        if (StringUtil.isNullOrEmpty(quararixUrl)) {
            quararixUrl = "http://localhost:18080/quararix/";
        }
        quararixUrl = quararixUrl.trim();
        if (!quararixUrl.endsWith("/")) {
            quararixUrl = quararixUrl + "/";
        }
        // Fails with the URL in the error detail before any login token is created.
        if (!HttpUtil.testUrlWithoutRequest(quararixUrl)) {
            throw new QuararixException(ExportErrorCode.QUARARIX_SERVER_URL_CONNECT_FAIL) .setDetail(quararixUrl);
        }

        IUserManagerModule userModule = ExportUtil.getExportModule().getUserManagerModule();
        ICatalogTreeModule treeModule = ExportUtil.getExportModule().getCatalogTreeModule();
        IScreenshotService screenshot = ExportUtil.getExportModule().getScreenshotService();
        // The token lets the rendering side open the page as the current user. The finally block
        // logs it out whether rendering succeeds or throws.
        String token = userModule.generateLoginToken();
        // remove takes the language out of the options so it travels only in the URL.
        String language = (String) options.remove("l");
        try {
            setProgress(0.2);
            String url = quararixUrl + "vision/export.jsp?resid=" +resourceId + "&token=" + token + "&l=" + language;
            String opLogHeaders = getOpLogHeaders(options);
            if(StringUtil.isNotNullAndEmpty(opLogHeaders)) url += "&opLogHeaders=" + opLogHeaders;
            /**** 获取导出等待时间：先取资源扩展属性，再取系统参数  begin*******/
            ICatalogElement elem = treeModule.getCatalogElementById(resourceId);
            // This lookup sits inside the try, so the token is still logged out when it fails.
            if (elem == null) throw new QuararixException(ExportErrorCode.CATALOG_ELEMENT_NOT_FOUND).setDetail(resourceId);
            String exportDelay = null;
            String extended = elem.getExtended();
            // A resource-level exportDelay in the element's extended JSON wins over the
            // EXPORT_DELAY system setting.
            if (!StringUtil.isNullOrEmpty(extended)) {
                JSONObject json = new JSONObject(extended);
                exportDelay = json.optString("exportDelay");
            }
            if (StringUtil.isNullOrEmpty(exportDelay)) {
                exportDelay = ExportUtil.getExportModule().getSystemConfigService().getValue("EXPORT_DELAY");
            }
            if (!StringUtil.isNullOrEmpty(exportDelay)) {
                try {
                    // Seconds become milliseconds, e.g. "3" gives waitforTime "3000". Non-numeric
                    // values are ignored and no wait is set.
                    int seconds = Integer.parseInt(exportDelay);
                    String waitfor = seconds * 1000 + "";
                    options.put("waitforTime", waitfor);
                } catch (NumberFormatException e) {
                }
            }
            /**** 获取导出等待时间  end*******/

            if ("pdf".equals(format)) {
                screenshot.generatePdf(url, options, outputStream);
            } else if ("png".equals(format)){
                screenshot.generatePng(url, options, outputStream);
            }
            else {
                throw new QuararixException(ExportErrorCode.UNSUPPORTED_FORMAT_TYPE).setDetail(format);
            }
            setProgress(0.7);
        } finally {
            userModule.logoutByToken(token);
        }
    }

    /**
     * Returns null when no batch id is present, so no opLogHeaders parameter is added. Otherwise
     * both ids move from the options into a JSON object that is URL-encoded as one query value.
     */
    private String getOpLogHeaders(JSONObject options) throws UnsupportedEncodingException {
        String batchId = "sm-oplog-batch-id";
        if(!options.has(batchId))
            return null;
        JSONObject opLogHeaders = new JSONObject();
        opLogHeaders.put(batchId, options.get(batchId));
        options.remove(batchId);
        String refreshBatchId = "sm-oplog-refresh-batch-id";
        if(options.has(refreshBatchId)){
            opLogHeaders.put(refreshBatchId, options.getString(refreshBatchId));
            options.remove(refreshBatchId);
        }
        return URLEncoder.encode(opLogHeaders.toString(),"UTF-8");
    }
}
