/*
 * Subclasses name a resource type. process maps it to a registered export service and fails if
 * none exists. It then creates an export status, puts it in the session, and passes control to
 * doExport, which by default hands the whole request to the service.
 */
package quararix.module.export.actions;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quararix.QuararixException;
import quararix.export.ExportStatus;
import quararix.module.export.IAction;
import quararix.module.export.service.IExportService;
import quararix.module.export.util.ExportErrorCode;
import quararix.module.export.util.ExportUtil;
import quararix.redis.RedisUtil;

public abstract class AbstractExportAction implements IAction {
    protected abstract String getResourceType();

    @Override
    public void process(HttpServletRequest request, HttpServletResponse response, Map<String, String> actionParams) throws Exception {
        response.setContentType("text/plain; charset=UTF-8");

        String resourceType = getResourceType();
        // A null resource type skips the lookup, so it fails the same way as an unregistered type.
        // The unsupported-type error then carries the null as its detail.
        final IExportService exportService = resourceType == null ? null : ExportUtil.getExportModule().getExportService(resourceType);
        if (exportService == null) {
            throw new QuararixException(ExportErrorCode.UNSUPPORTED_RESOURCE_TYPE).setDetail(resourceType);
        }
        
        // The status is in the session under "ExportStatus" before doExport starts, so it exists
        // for the whole export.
        ExportStatus status = RedisUtil.getInstance().createDirectSave(ExportStatus.class);
        ExportUtil.getExportModule().getStateModule().setSessionAttribute("ExportStatus", status);

        doExport(request, response, actionParams, exportService);
    }

    protected void doExport(HttpServletRequest request, HttpServletResponse response, Map<String, String> actionParams,
                            IExportService exportService) throws Exception {
        // getResourceType is called again here, so a subclass must return the same value on every
        // call.
        exportService.export(request, response, getResourceType(), actionParams);
    }

}
