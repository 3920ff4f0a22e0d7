/*
 * Both public methods delegate to render, which differs only in the format path. render resolves
 * the server base URL from configuration on each call and checks that the server is reachable. It
 * then posts a form-encoded body, with url first and then each option, and streams a successful
 * answer into the caller's output. A non-200 answer becomes a QuararixException that carries the
 * status and the server's error body.
 */
package quararix.module.export.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import quararix.QuararixException;
import quararix.module.export.util.Constants;
import quararix.module.export.util.ExportErrorCode;
import quararix.module.export.util.ExportUtil;
import quararix.net.sf.json.JSONObject;
import quararix.util.CommonErrorCode;
import quararix.util.HttpUtil;
import quararix.util.MessageHelper;
import quararix.util.StringUtil;

/**
 * Client of the screenshot server named by the setting NODEJS_SERVER_URL (default
 * http://localhost:3003/): posts the page URL and the options as form fields to its path "pdf" or
 * "png" and copies the rendered file it answers to out. See stubs/screenshot/ScreenshotServer.java.
 */
public class ScreenshotService implements IScreenshotService {

    @Override
    public void generatePdf(String url, JSONObject options, OutputStream out) throws IOException {
        render(Constants.FORMAT_PDF, url, options, out);
    }

    @Override
    public void generatePng(String url, JSONObject options, OutputStream out) throws IOException {
        render(Constants.FORMAT_PNG, url, options, out);
    }

    /**
     * @throws QuararixException NODEJS_SERVER_URL_CONNECT_FAIL when the server does not answer;
     *             UNKOWN_ERROR with "Server response code N: " and its answer for an error answer
     */
    private void render(String format, String url, JSONObject options, OutputStream out) throws IOException {
        // Read on every render, so a changed setting applies to the next export without a restart.
        String server = ExportUtil.getExportModule().getSystemConfigService().getValue(Constants.CONFIG_KEY_NODEJS_URL);
        // Empty or missing falls back to the default address; otherwise surrounding spaces are
        // trimmed.
        server = StringUtil.isNullOrEmpty(server) ? Constants.SERVER_DEFAULT_URL_NODEJS : server.trim();
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        // Checked before any form is built, so an unreachable server fails fast with the base URL
        // as detail.
        if (!HttpUtil.testUrlWithoutRequest(server)) {
            throw new QuararixException(ExportErrorCode.NODEJS_SERVER_URL_CONNECT_FAIL).setDetail(server);
        }
        // URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c" and cannot split the form.
        StringBuilder form = new StringBuilder(Constants.PARAM_URL + "=" + URLEncoder.encode(url, Constants.ENCODING_UTF8));
        for (Iterator<String> keys = options.keys(); keys.hasNext();) {
            String key = keys.next();
            // Each option key and its String.valueOf value are encoded separately, so numbers and
            // booleans go out as their text. They follow url in the JSONObject's key order.
            form.append('&').append(URLEncoder.encode(key, Constants.ENCODING_UTF8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(options.get(key)), Constants.ENCODING_UTF8));
        }
        // A new connection is opened for each render; nothing is pooled or reused here.
        HttpURLConnection conn = (HttpURLConnection) new URL(server + format).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The body stream is closed by try-with-resources before getResponseCode is called, which
        // completes the request body.
        try (OutputStream body = conn.getOutputStream()) {
            body.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // This sends the request if it has not been sent yet, then blocks until the status line
        // arrives.
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            InputStream error = conn.getErrorStream();
            // getErrorStream can be null when the server sends no body, in which case the detail
            // ends with an empty answer.
            String answer = error == null ? "" : StringUtil.readFromStream(error, Constants.ENCODING_UTF8);
            // The placeholders are localized for the current locale before the status and the
            // server's answer are joined to them.
            throw new QuararixException(CommonErrorCode.UNKOWN_ERROR).setDetail(
                    StringUtil.replaceLanguage("${Severresponsecode}" + status + "${Colon}", MessageHelper.getCurrentLocale()) + answer);
        }
        // Only a 200 answer reaches here. The input is closed afterwards, while out is left open
        // for the caller.
        try (InputStream in = conn.getInputStream()) {
            in.transferTo(out);
        }
    }
}
