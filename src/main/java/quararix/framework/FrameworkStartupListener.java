/*
 * Hands the servlet context to the configuration before activating the framework, because without
 * the quararix.config property the settings are read from a resource of that context. Shutdown
 * does nothing.
 */
package quararix.framework;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts the server when the web app starts.
 */
public class FrameworkStartupListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent event) {
		FrameworkConfiguration.getInstance().setContext(event.getServletContext());
		Framework.getInstance().activate();
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
	}
}
