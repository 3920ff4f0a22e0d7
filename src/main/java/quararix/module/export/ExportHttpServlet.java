/*
 * Serves three export actions chosen by the action parameter, all funneling any exception into
 * ActionServlet.fail: a one-time download of a file held in the HTTP session, a JSON snapshot of
 * the session's export progress, and the offline download, which alone runs inside an RMI
 * repository request.
 */
package quararix.module.export;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Hex;

import quararix.QuararixException;
import quararix.export.ExportStatus;
import quararix.framework.rmi.RMIModule;
import quararix.json.QuararixObjectMapper;
import quararix.module.export.service.OfflineExportService;
import quararix.module.export.util.Constants;
import quararix.module.export.util.ExportErrorCode;
import quararix.util.HttpUtil;

/**
 * /vision/ExportHttpServlet?action=...: download streams, once, the exported file that
 * AbstractResourceExportService kept in the session under fileName (FILE_DOWNLOAD_<hex name>_<id>);
 * getExportStatus answers the session's ExportStatus as JSON ({"progress":0..1,...}, {} without an
 * export); OFFLINE_DOWNLOAD gives the file of the user's finished offline export of the record id
 * "id" (ScheduleSDK). Errors answer as ActionServlet's do.
 */
public class ExportHttpServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Read before the try so that fail can name the action, including a missing one.
        String action = request.getParameter(Constants.PARAM_ACTION);
        try {
            HttpSession session = request.getSession();
            if (Constants.ACTION_DOWNLOAD.equals(action)) {
                String id = request.getParameter(Constants.PARAM_FILE_NAME);
                Object file = id == null ? null : session.getAttribute(id);
                // A missing name, an unknown key or a value that is not a File all fail the same
                // way.
                if (!(file instanceof File)) {
                    throw new QuararixException(ExportErrorCode.EXPORT_ERROR).setDetail(id);
                }
                // The third underscore-separated part is the hex-encoded file name:
                // FILE_DOWNLOAD_6162_7 yields bytes 61 62, which decode as UTF-8 to "ab".
                String name = new String(Hex.decodeHex(id.split("_")[2]), StandardCharsets.UTF_8);
                response.setContentType((String) session.getAttribute(id + "_ContentType"));
                HttpUtil.setContentDisposition(request, response, name);
                // Copied before cleanup: if copying throws, the attributes and file stay and the
                // download can be retried.
                Files.copy(((File) file).toPath(), response.getOutputStream());
                // Removing the entries only after a full copy is what makes the download work
                // once.
                session.removeAttribute(id);
                session.removeAttribute(id + "_ContentType");
                ((File) file).delete();
            } else if (Constants.ACTION_GET_EXPORT_STATUS.equals(action)) {
                ExportStatus status = (ExportStatus) session.getAttribute("ExportStatus");
                response.setContentType("application/json; charset=UTF-8");
                response.getWriter().write(status == null ? "{}" : QuararixObjectMapper.getInstance().writeValueAsString(status));
            } else if (Constants.ACTION_OFFLINE_DOWNLOAD.equals(action)) {
                RMIModule rmiModule = RMIModule.getInstance();
                try {
                    // Unlike ActionServlet, no commit or rollback happens here; the request is
                    // only started and ended.
                    rmiModule.doStartRequest(request);
                    ((OfflineExportService) ExportModule.getInstance().getOfflineExportService()).download(request, response,
                            request.getParameter("id"));
                } finally {
                    rmiModule.doEndRequest(request);
                }
            } else {
                // A null action also lands here.
                throw new QuararixException(ExportErrorCode.UNKNOWN_ACTION).setDetail(action);
            }
        } catch (Exception e) {
            ActionServlet.fail(request, response, action, e);
        }
    }
}
