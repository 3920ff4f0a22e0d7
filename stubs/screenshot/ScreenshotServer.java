/*
 * A plain stand-in for the screenshot server (a headless browser that renders pages), for tests
 * and demos: it is not a browser. A form post of url=... (and rendering options, which it ignores)
 * to /pdf or /png fetches that page and answers its text, one line per table row, paragraph or
 * line break, with the cells of a row joined by " | ": as a PDF (OpenPDF) or a PNG drawn with
 * java.awt (headless). A page that cannot be fetched, or answers an error, gives status 500 and
 * the reason. Needs OpenPDF on the class path:
 *   java -cp "$(mvn -q dependency:build-classpath -Dmdep.outputFile=/dev/stdout)" stubs/screenshot/ScreenshotServer.java PORT
 */
package screenshot;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScreenshotServer {
	private static final int MARGIN = 20;
	private static final Pattern ENTITY = Pattern.compile("&(#\\d+|amp|lt|gt|quot|apos|nbsp);");
	private final HttpServer server;

	/**
	 * Starts the server on the loopback address (port 0: a free port).
	 */
	public ScreenshotServer(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/pdf", ex -> render(ex, true));
		server.createContext("/png", ex -> render(ex, false));
		server.start();
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new ScreenshotServer(Integer.parseInt(args[0])).getUrl());
	}

	/**
	 * @return the server URL, http://127.0.0.1:port/
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void render(HttpExchange ex, boolean pdf) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int status = 200;
		try {
			String url = null;
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				if (pair.startsWith("url=")) {
					url = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
				}
			}
			HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
			boolean failed = page.getResponseCode() != 200;
			String text;
			try (InputStream in = failed ? page.getErrorStream() : page.getInputStream()) {
				text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			if (failed) {
				throw new IOException("the page answered " + page.getResponseCode() + ": " + text);
			}
			List<String> lines = lines(text);
			if (pdf) {
				writePdf(lines, out);
			} else {
				writePng(lines, out);
			}
		} catch (Exception e) {
			status = 500;
			out.reset();
			out.write(String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", status != 200 ? "text/plain; charset=UTF-8" : pdf ? "application/pdf" : "image/png");
		ex.sendResponseHeaders(status, out.size());
		try (OutputStream body = ex.getResponseBody()) {
			out.writeTo(body);
		}
	}

	/**
	 * The text of the page's body, line by line.
	 */
	static List<String> lines(String html) {
		String text = html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", "")
				.replaceAll("(?i)</t[dh]>\\s*<t[dh][^>]*>", " | ")
				.replaceAll("(?i)<br\\s*/?>|</(tr|p|div|h[1-6]|li|table|caption)>", "\n")
				.replaceAll("<[^>]*>", "");
		List<String> lines = new ArrayList<String>();
		for (String line : text.split("\n")) {
			line = unescape(line).trim();
			if (!line.isEmpty()) {
				lines.add(line);
			}
		}
		return lines;
	}

	private static String unescape(String text) {
		Matcher m = ENTITY.matcher(text);
		StringBuilder buff = new StringBuilder();
		while (m.find()) {
			String name = m.group(1);
			String c = name.startsWith("#") ? String.valueOf((char) Integer.parseInt(name.substring(1)))
					: name.equals("amp") ? "&" : name.equals("lt") ? "<" : name.equals("gt") ? ">"
							: name.equals("quot") ? "\"" : name.equals("apos") ? "'" : " ";
			m.appendReplacement(buff, Matcher.quoteReplacement(c));
		}
		m.appendTail(buff);
		return buff.toString();
	}

	private static void writePdf(List<String> lines, OutputStream out) {
		Document document = new Document();
		PdfWriter.getInstance(document, out);
		document.open();
		for (String line : lines) {
			document.add(new Paragraph(line));
		}
		document.close();
	}

	private static void writePng(List<String> lines, OutputStream out) throws IOException {
		Font font = new Font(Font.MONOSPACED, Font.PLAIN, 14);
		FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font);
		int width = 1;
		for (String line : lines) {
			width = Math.max(width, metrics.stringWidth(line));
		}
		BufferedImage image = new BufferedImage(width + 2 * MARGIN, lines.size() * metrics.getHeight() + 2 * MARGIN,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.BLACK);
		g.setFont(font);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString(lines.get(i), MARGIN, MARGIN + i * metrics.getHeight() + metrics.getAscent());
		}
		g.dispose();
		ImageIO.write(image, "png", out);
	}
}
