/*
 * Contract for sending a stored export file, found by its location id, back through an HTTP
 * response.
 */
package quararix.module.export.offline.downloader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IOfflineDownloader {
    void download(HttpServletRequest req, HttpServletResponse resp, String locationId) throws Exception;
}
