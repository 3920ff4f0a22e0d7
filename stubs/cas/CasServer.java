/*
 * A plain stand-in for a CAS sign-on server, for tests and demos: it is not a CAS server. It serves
 * what a CAS client walks through: the login page (form fields lt, execution and _eventId, a session
 * cookie), the credential post checked against the user list it is started with (sets the
 * ticket-granting cookie CASTGC), login?service=... for a known CASTGC (a redirect back with a
 * service ticket), and /serviceValidate (CAS protocol 2.0). Only the JDK is needed:
 *   java stubs/cas/CasServer.java PORT USER=PASSWORD...
 */
package cas;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CasServer {
	private final HttpServer server;
	private final Map<String, String> users;
	private volatile boolean loginTickets = true;
	/** session cookie -> {execution, lt} of its login page */
	private final Map<String, String[]> flows = new ConcurrentHashMap<String, String[]>();
	/** ticket-granting cookie -> user */
	private final Map<String, String> grants = new ConcurrentHashMap<String, String>();
	/** service ticket -> {user, service} */
	private final Map<String, String[]> tickets = new ConcurrentHashMap<String, String[]>();

	/**
	 * Starts the server on the loopback address (port 0: a free port).
	 */
	public CasServer(int port, Map<String, String> users) throws IOException {
		this.users = users;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/cas/login", this::login);
		server.createContext("/cas/serviceValidate", this::serviceValidate);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> users = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			users.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		}
		System.out.println(new CasServer(Integer.parseInt(args[0]), users).getUrl());
	}

	/**
	 * @return the server URL, http://127.0.0.1:port/cas (its login page is getUrl() + "/login")
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/cas";
	}

	/**
	 * False serves login pages without the lt field (as later CAS versions do) and checks no lt.
	 */
	public void setLoginTickets(boolean loginTickets) {
		this.loginTickets = loginTickets;
	}

	public void stop() {
		server.stop(0);
	}

	private void login(HttpExchange ex) throws IOException {
		Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
		String service = query.get("service");
		if ("POST".equals(ex.getRequestMethod())) {
			Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			service = service == null ? form.get("service") : service;
			String[] flow = flows.remove(String.valueOf(cookies(ex).get("JSESSIONID")));
			String user = form.get("username");
			if (flow == null || !flow[0].equals(form.get("execution")) || loginTickets && !flow[1].equals(form.get("lt"))
					|| !"submit".equals(form.get("_eventId")) || user == null || users.get(user) == null
					|| !users.get(user).equals(form.get("password"))) {
				loginPage(ex, 401, service, "The credentials were refused.");
				return;
			}
			String grant = "TGT-" + UUID.randomUUID();
			grants.put(grant, user);
			ex.getResponseHeaders().add("Set-Cookie", "CASTGC=" + grant + "; Path=/cas; HttpOnly");
			if (service == null) {
				send(ex, 200, "text/html", "<html><body>Signed on as " + escape(user) + ".</body></html>");
				return;
			}
			redirect(ex, user, service);
			return;
		}
		String user = grants.get(String.valueOf(cookies(ex).get("CASTGC")));
		if (user != null && service != null) {
			redirect(ex, user, service);
		} else {
			loginPage(ex, 200, service, "");
		}
	}

	private void redirect(HttpExchange ex, String user, String service) throws IOException {
		String ticket = "ST-" + UUID.randomUUID();
		tickets.put(ticket, new String[] { user, service });
		ex.getResponseHeaders().add("Location", service + (service.indexOf('?') < 0 ? '?' : '&') + "ticket=" + ticket);
		send(ex, 302, "text/plain", "");
	}

	private void loginPage(HttpExchange ex, int status, String service, String message) throws IOException {
		String session = UUID.randomUUID().toString();
		String[] flow = { "e" + UUID.randomUUID(), "LT-" + UUID.randomUUID() };
		flows.put(session, flow);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/cas; HttpOnly");
		send(ex, status, "text/html", "<html><body><p>" + message + "</p><form action=\"login\" method=\"post\">"
				+ "<input name=\"username\"/> <input type=\"password\" name=\"password\"/>"
				+ (service == null ? "" : " <input type=\"hidden\" name=\"service\" value=\"" + escape(service) + "\" />")
				+ (loginTickets ? " <input type=\"hidden\" name=\"lt\" value=\"" + flow[1] + "\" />" : "")
				+ " <input type=\"hidden\" name=\"execution\" value=\"" + flow[0] + "\" />"
				+ " <input type=\"hidden\" name=\"_eventId\" value=\"submit\" />"
				+ " <input type=\"submit\" value=\"Sign on\" /></form></body></html>");
	}

	/**
	 * A service ticket is good once, for the service it was given to.
	 */
	private void serviceValidate(HttpExchange ex) throws IOException {
		Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
		String[] ticket = tickets.remove(String.valueOf(query.get("ticket")));
		String answer = ticket != null && ticket[1].equals(query.get("service"))
				? "<cas:authenticationSuccess><cas:user>" + escape(ticket[0]) + "</cas:user></cas:authenticationSuccess>"
				: "<cas:authenticationFailure code=\"INVALID_TICKET\">The ticket is not valid for this service.</cas:authenticationFailure>";
		send(ex, 200, "text/xml", "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">" + answer + "</cas:serviceResponse>");
	}

	private static Map<String, String> cookies(HttpExchange ex) {
		Map<String, String> cookies = new HashMap<String, String>();
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String pair : header.split(";")) {
				if (pair.indexOf('=') > 0) {
					cookies.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
				}
			}
		}
		return cookies;
	}

	private static Map<String, String> parse(String text) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			ex.getResponseBody().write(bytes);
		}
		ex.close();
	}
}
