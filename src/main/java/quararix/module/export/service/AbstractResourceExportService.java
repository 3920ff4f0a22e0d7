/*
 * Base for services that export a catalog resource. Subclasses supply the exporter for each export
 * type, the function id for the permission check and the operation type for the log, and may
 * supply a screenshot selector. Both export paths check permission first, build options from the
 * request params, take pageId out as the resource id, run the exporter and then write the
 * operation log. The HTTP path writes to a temp file, keeps it in the session and redirects to a
 * download URL. The stream path writes straight to the caller's stream.
 */
package quararix.module.export.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quararix.QuararixException;
import quararix.catalogtree.ICatalogElement;
import quararix.freequery.util.OperationType;
import quararix.module.export.IExporter;
import quararix.module.export.util.ExportErrorCode;
import quararix.module.export.util.ExportUtil;
import quararix.net.sf.json.JSONObject;
import quararix.user.IFunction;
import quararix.usermanager.IUserManagerModule;
import quararix.util.CatalogElementType;
import quararix.util.CommonErrorCode;
import quararix.util.HttpUtil;
import quararix.util.MessageHelper;
import quararix.util.StringUtil;
import quararix.util.UUIDGenerator;

public abstract class AbstractResourceExportService implements IExportService {
    /**
     * 根据导出类型获取导出器
     * @param exportType
     * @return
     */
    protected abstract IExporter getExporter(String exportType);

    /**
     * 获取导出功能对应的功能id
     * @return
     */
    protected abstract String getExportFunctionId();

    /**
     * 获取导出功能的operationType
     * @return
     */
    protected abstract OperationType getExportOperationType();

    /**
     * 获取截图选择器，默认返回null
     * @param params
     * @return
     */
    protected String getScreenshotSelector(Map<String, String> params) {
        // Returning null means convertOptions adds no selector entry.
        return null;
    }

    @Override
    public void export(HttpServletRequest request, HttpServletResponse response, String resourceType, Map<String, String> params) {
        assertPermission();//验证当前用户该功能的权限
        JSONObject options = convertOptions(params);//生成请求参数
        // convertOptions has already rejected an empty pageId. Removing it here means the exporter
        // gets the id as its own argument and not inside options.
        String resourceId = (String) options.remove("pageId");
        IExporter exporter = getExporter(params.get("exportType"));
        File tmpFile = null;
        OutputStream fos = null;
        try {
            //获取导出文件名称
            String fileName = params.get("fileName");
            if (StringUtil.isNullOrEmpty(fileName)){//未指定文件名时使用New作为导出名称
                fileName = "New";
            }
            //设置相应中的文件类型及文件名称
            response.setContentType(exporter.getContentType());
            HttpUtil.setContentDisposition(request, response, fileName + "." + exporter.getExtension());
            // The suffix has no dot, so the name ends in "tmp". deleteOnExit is needed because the
            // file must outlive this request: the download request reads it later, so it is not
            // deleted on success.
            tmpFile = File.createTempFile("pageexport", "tmp");
            tmpFile.deleteOnExit();
            fos = new FileOutputStream(tmpFile);

            String fullName = StringUtil.strToHexStr(fileName + "." + exporter.getExtension());//转化为⼗六进制串

            // The id has the form FILE_DOWNLOAD_<hex name>_<uuid>. The UUID keeps two exports with
            // the same file name from overwriting each other's session entries.
            String id = "FILE_DOWNLOAD_" + fullName + "_" + UUIDGenerator.generate();
            exporter.export(resourceId, options, fos);//生成资源并写到本地
            // The session holds the file and its content type under the id, and the redirect URL
            // carries that id as fileName.
            request.getSession().setAttribute(id, tmpFile);
            request.getSession().setAttribute(id+"_ContentType", exporter.getContentType());
            // The stream is closed before the redirect so that all exported bytes are on disk
            // before the download can start.
            fos.close();

            // The session id goes into the URL as a ;jsessionid= path parameter, so the redirected
            // request reaches the session that holds the file. It comes from a jsessionid cookie,
            // matched case-insensitively, or else from the session itself.
            String jsessionid = "";
            if (request.getCookies() != null) {
                for (Cookie cookie : request.getCookies()) {
                    if (cookie.getName().equalsIgnoreCase("jsessionid")) {
                        jsessionid = cookie.getValue();
                        break;
                    }
                }
            }

            if (StringUtil.isNullOrEmpty(jsessionid)){
                jsessionid = request.getSession().getId();
            }

            String url = request.getContextPath() + "/vision/ExportHttpServlet;jsessionid=" + jsessionid + "?action=download&fileName=" + URLEncoder.encode(id, "UTF-8");
            response.sendRedirect(url);      

            // The log is written only after the redirect. If addOperationLog throws here, for
            // example because the catalog element is missing, the response is already committed,
            // so the catch keeps the temp file.
            addOperationLog(resourceId);
        } catch (Exception e) {
            // On any failure the temp file is closed, and deleted unless the redirect to it has
            // been sent. Errors from these are ignored so the original exception is the one
            // reported.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (tmpFile != null && !response.isCommitted()) {
                    tmpFile.delete();
                }
            } catch (Exception ne) {
                // do nothing
            }

            // A QuararixException with UNKOWN_ERROR has the localized "server response code 500:"
            // prefix removed from its detail. For example, "<prefix>Navigation failed because
            // browser has disconnected!" becomes EXPORT_ENGINE_DISCONNECTED with the bare message
            // as detail, and any other detail becomes EXPORT_ERROR. Other error codes are rethrown
            // unchanged.
            if (e instanceof QuararixException) {
                QuararixException ex = (QuararixException) e;
                if (ex.getErrorCode() == CommonErrorCode.UNKOWN_ERROR) {
                    String errPrefix = StringUtil.replaceLanguage("${Severresponsecode}500${Colon}", MessageHelper.getCurrentLocale());
                    String detail = ex.getDetail();
                    if (detail != null && detail.startsWith(errPrefix)) {
                        detail = detail.substring(errPrefix.length());
                    }
                    if (detail != null && detail.contains("Navigation failed because browser has disconnected!")) {
                        throw new QuararixException(ExportErrorCode.EXPORT_ENGINE_DISCONNECTED, ex.getCause()).setDetail(detail);
                    }
                    throw new QuararixException(ExportErrorCode.EXPORT_ERROR, ex.getCause()).setDetail(detail);
                }
                throw ex;
            }
            throw new QuararixException(ExportErrorCode.EXPORT_ERROR, e);
        }
    }

    /**
     * The caller owns the stream, which is neither closed here nor removed on failure. Unlike the
     * HTTP path, UNKOWN_ERROR is not remapped.
     */
    @Override
    public void export(OutputStream outputStream, String resourceType, Map<String, String> params) {
        assertPermission();
        JSONObject options = convertOptions(params);
        String resourceId = (String) options.remove("pageId");
        IExporter exporter = getExporter(params.get("exportType"));
        try {
            exporter.export(resourceId, options, outputStream);
            addOperationLog(resourceId);
        } catch (Exception e) {
            if (e instanceof QuararixException) {
                throw (QuararixException) e;
            }
            throw new QuararixException(ExportErrorCode.EXPORT_ERROR, e);
        }
    }

    /**
     * 记录用户导出资源的操作记录
     * @param resourceId
     */
    protected void addOperationLog(String resourceId) {
        // An id with no catalog element fails with CATALOG_ELEMENT_NOT_FOUND and the id as detail.
        ICatalogElement elem = ExportUtil.getExportModule().getCatalogTreeModule().getCatalogElementById(resourceId);
        if (elem == null) {
            throw new QuararixException(ExportErrorCode.CATALOG_ELEMENT_NOT_FOUND).setDetail(resourceId);
        }
        CatalogElementType elemType = null;
        try {
            // A type string that names no CatalogElementType constant leaves elemType null, and
            // the log entry is still written.
            elemType = CatalogElementType.valueOf(elem.getType());
        } catch (Exception e) {
            // do nothing
        }
        ExportUtil.getExportModule().addOperationLog(elemType, elem.getId(), elem.getName(), elem.getAlias(), elem.getDesc(), getExportOperationType());
    }

    protected void assertPermission() {
        String funcId = getExportFunctionId();
        IUserManagerModule userManagerService = ExportUtil.getExportModule().getUserManagerModule();
        // The detail reads "<function alias>(id:<funcId>)", without the alias for an unknown function.
        if (!userManagerService.isCurUserFuncTypeAccessible(funcId)) {
            IFunction func = userManagerService.getFunctionById(funcId);
            throw new QuararixException(ExportErrorCode.NO_EXPORT_PERMISSION).setDetail((func == null ? "" : func.getAlias()) + "(id:" + funcId + ")");
        }
    }

    /**
     * 生成请求参数
     * @param params
     * @return
     */
    protected JSONObject convertOptions(Map<String, String> params) {
        JSONObject options = new JSONObject();
        // A null params map fails here as an empty pageId. exportType is only checked, not copied
        // into options.
        String resourceId = params == null ? null : params.get("pageId");
        if (StringUtil.isNullOrEmpty(resourceId)) {
            throw new QuararixException(ExportErrorCode.PAGE_ID_CANNOT_BE_EMPTY);
        }

        String exportType = params.get("exportType");
        if (StringUtil.isNullOrEmpty(exportType)) {
            throw new QuararixException(ExportErrorCode.EXPORT_TYPE_CANNOT_BE_EMPTY);
        }

        options.put("pageId", resourceId);
        String selector = getScreenshotSelector(params);
        if (StringUtil.isNotNullAndEmpty(selector)) {
            options.put("selector", selector);
        }

        // Only these keys are copied, and only when non-empty. For example, params {pageId:"p1",
        // exportType:"pdf", width:"800", height:""} give options {pageId:"p1", width:"800"}, plus
        // selector if the subclass returns one.
        String[] keys = new String[] {"pageState", "maxPortletId", "portletId", "width", "height",
                "waitforTime", "detectLoadedSelector", "detectFailedSelector", "l", "queryOptions",
                "sm-oplog-batch-id", "sm-oplog-refresh-batch-id", "userAgent"};
        for (String key : keys) {
            if (params.containsKey(key) && !StringUtil.isNullOrEmpty(params.get(key))) {
                options.put(key, params.get(key));
            }
        }

        return options;
    }
}
