package quararix.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class HttpUtil {
	private static final int CONNECT_TIMEOUT = 3000;

	private HttpUtil() {
	}

	/**
	 * Whether the url's host accepts a connection on its port, without sending a request.
	 */
	public static boolean testUrlWithoutRequest(String url) {
		try (Socket socket = new Socket()) {
			URL u = new URL(url);
			int port = u.getPort() == -1 ? u.getDefaultPort() : u.getPort();
			socket.connect(new InetSocketAddress(u.getHost(), port), CONNECT_TIMEOUT);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Offers the response as a download under the file name (UTF-8, RFC 6266).
	 */
	public static void setContentDisposition(HttpServletRequest request, HttpServletResponse response, String fileName) {
		String encoded = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
	}
}
