/*
 * Declares the share-extension index checks: login state read from a request, and whether an
 * install button shows.
 */
package quararix.module.socialcontact;

import javax.servlet.http.HttpServletRequest;

public interface IShareExtensionIndexHandler {

	public boolean isLogged(HttpServletRequest request);

	public boolean showInstallBtn();
}
