package quararix.framework;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jasig.cas.client.util.CommonUtils;
import org.jasig.cas.client.validation.Cas20ServiceTicketValidator;
import org.jasig.cas.client.validation.TicketValidationException;

import quararix.framework.rmi.RMIModule;
import quararix.repository.DAOModule;
import quararix.state.StateModule;
import quararix.usermanager.User;
import quararix.util.StringUtil;

/**
 * Answers the web app's root with a redirect inside the web app. When the settings name a CAS
 * server (cas.serverUrl, e.g. http://host:port/cas), a session that nobody is logged in to is sent
 * first to its login page with this URL as the service; the service ticket that comes back is
 * validated with the CAS server (protocol 2.0, /serviceValidate) and the session is logged in as the
 * user the server names.
 */
public class RootServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final String HOME = "vision/index.html";

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String casServerUrl = FrameworkConfiguration.getInstance().getConfig("cas.serverUrl");
		String service = request.getRequestURL().toString();
		RMIModule rmiModule = RMIModule.getInstance();
		try {
			rmiModule.doStartRequest(request);
			boolean cas = !StringUtil.isNullOrEmpty(casServerUrl);
			if (cas && request.getParameter("ticket") != null) {
				String userName = new Cas20ServiceTicketValidator(casServerUrl)
						.validate(request.getParameter("ticket"), service).getPrincipal().getName();
				User user = (User) DAOModule.getInstance().findByNamedQueryUnique("User.getByName", userName);
				if (user == null || !user.isEnabled()) {
					response.sendError(HttpServletResponse.SC_FORBIDDEN);
					return;
				}
				StateModule.getInstance().setCurrentUser(user);
			} else if (cas && StateModule.getInstance().getCurrentUser() == null) {
				response.sendRedirect(CommonUtils.constructRedirectUrl(casServerUrl + "/login", "service", service, false, false));
				return;
			}
		} catch (TicketValidationException e) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		} finally {
			rmiModule.doEndRequest(request);
		}
		// a relative Location: the SDK's CASClientConnector reads it as "no CAS round trip"
		response.setStatus(HttpServletResponse.SC_FOUND);
		response.setHeader("Location", HOME);
	}
}
