package quararix.test;

import java.nio.file.Files;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web app in this JVM on a free port, with its H2 repository in a temporary folder (one per
 * JVM, as the modules are singletons).
 */
public class WebAppServer {
	private final Server server;
	private Handler front;

	public WebAppServer() {
		this(0);
	}

	/**
	 * @param port
	 *            0 for a free one
	 */
	public WebAppServer(int port) {
		server = new Server(port);
	}

	/**
	 * @param front
	 *            answers before the web app; what it leaves unhandled goes on to the web app
	 */
	public void setFront(Handler front) {
		this.front = front;
	}

	/**
	 * @return the base URL, http://localhost:port/quararix
	 */
	public String start() throws Exception {
		if (System.getProperty("quararix.repository.dir") == null) {
			System.setProperty("quararix.repository.dir", Files.createTempDirectory("quararix-repository").toString());
		}
		WebAppContext context = new WebAppContext("src/main/webapp", "/quararix");
		// JSP pages (vision/export.jsp), as the jetty plugin serves them
		context.addBean(new ServletContextHandler.Initializer(context, new JettyJasperInitializer()));
		server.setHandler(front == null ? context : new HandlerList(front, context));
		server.start();
		return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/quararix";
	}

	public void stop() throws Exception {
		server.stop();
	}
}
