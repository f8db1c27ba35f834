/*
 * Posts a text payload over HTTP to the address in Settings.mqttWebhock, classifies the reply into
 * a ResponseStatus, appends the request and response to webhook.log and passes the reply to a
 * single statically registered handler. sendWebhook drives all of this: it writes the body, reads
 * the success or error stream and builds a status string. Whenever a handler is registered,
 * sendWebhook notifies it before returning, on connection failures and timeouts as well. The two
 * request-log builders render a connection and its payload as HTTP-style text, one on several
 * lines and one on a single line.
 */
package jalnetor;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Scanner;

import util.Settings;
import util.XPrintF;

public class WebhookSender {

    /**
     * When true, the payload and the raw response are printed through XPrintF.
     */
    private static boolean dbg = true;
    private static ResponseHandler handler = null;

    /**
     * Replaces any earlier handler; passing null stops notifications.
     */
    public static void registerHandler(ResponseHandler h) {
        handler = h;
    }

    private static String buildHttpRequestLog(HttpURLConnection conn, String payload) {
        StringBuilder log = new StringBuilder();
        try {
            URL url = conn.getURL();
            log.append(conn.getRequestMethod()).append(" ").append(url.getPath()).append(" HTTP/1.1").append("\n");
            log.append("Host: ").append(url.getHost()).append("\n");
            // getRequestProperties throws IllegalStateException once the connection is open; in
            // that case the catch returns only the error text.
            for (String key : conn.getRequestProperties().keySet()) {
                for (String value : conn.getRequestProperties().get(key)) {
                    log.append(key).append(": ").append(value).append("\n");
                }
            }
            int len = payload.getBytes(StandardCharsets.UTF_8).length;
            log.append("Content-Length: ").append(len).append("\n");
            log.append("\n");
            log.append(payload);
        } catch (Exception e) {
            return "LOG_ERROR: " + e.getMessage();
        }
        return log.toString();
    }
    /**
     * Holds the same content as buildHttpRequestLog on one line with " | " separators; on failure
     * the error is appended to whatever was already built.
     */
    private static String buildHttpRequestLog2(HttpURLConnection conn, String payload) {
        StringBuilder log = new StringBuilder();
        try {
            URL url = conn.getURL();
            // Pierwsza linia zapytania HTTP
            log.append(conn.getRequestMethod()).append(" ").append(url.getPath()).append(" HTTP/1.1");
            // Host
            log.append(" | Host: ").append(url.getHost());
            // Nagłówki
            for (String key : conn.getRequestProperties().keySet()) {
                for (String value : conn.getRequestProperties().get(key)) {
                    log.append(" | ").append(key).append(": ").append(value);
                }
            }
            // Content-Length
            int len = payload.getBytes(StandardCharsets.UTF_8).length;
            log.append(" | Content-Length: ").append(len);
            // Body
            log.append(" | PAYLOAD: ").append(payload.replace("\n", " ").replace("\r", " "));
        } catch (Exception e) {
            log.append("LOG_ERROR: ").append(e.getMessage());
        }
        return log.toString();
    }

    public static String sendWebhook(String payload) {

        String urlAddress = Settings.mqttWebhock;
        String statusMessage = "";
        String responseText = "";
        ResponseStatus status = ResponseStatus.UNKNOWN;
        HttpURLConnection connection = null;

        try {

            // A null payload sends about a kilobyte of generated text instead.
            if (payload == null) payload = createTestData();

            if (dbg) {
                XPrintF.xprintfn("DBG payload:");
                XPrintF.xprintfn(payload);
            }

            URL url = new URL(urlAddress);
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading each time out after 5000 ms, which surfaces as
            // SocketTimeoutException.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");

            byte[] dataBytes = payload.getBytes(StandardCharsets.UTF_8);
            // Fixed-length mode must be set before getOutputStream, and the body written must be
            // exactly this many bytes.
            connection.setFixedLengthStreamingMode(dataBytes.length);

            // A second copy of the body, used only for the log line.
            ByteArrayOutputStream copy = new ByteArrayOutputStream();
            try (OutputStream os = connection.getOutputStream()) {

                os.write(dataBytes);
                copy.write(dataBytes);

                os.flush();
                os.close();
            }

            String payloadLog = copy.toString(StandardCharsets.UTF_8);

            int responseCode = connection.getResponseCode();

            // Status 400 and above puts the body on the error stream; getErrorStream may return
            // null, which readStream turns into an empty string.
            responseText = readStream(responseCode < 400 ? connection.getInputStream() : connection.getErrorStream());
            status = parseResponse(responseCode);

            statusMessage = buildStatusMessage(status, responseCode, responseText);

            logCommunication(payloadLog, responseText);

            if (dbg) {
                XPrintF.xprintfn("DBG raw response:");
                XPrintF.xprintfn(responseText);
            }

            connection.disconnect();

        } catch (ConnectException e) {
            // On these failures responseText stays empty and the message text is fixed for each
            // exception type.
            status = ResponseStatus.SERVER_UNAVAILABLE;
            statusMessage = "BLAD: serwer niedostepny";
        } catch (SocketTimeoutException e) {
            status = ResponseStatus.TIMEOUT;
            statusMessage = "BLAD: timeout";
        } catch (Exception e) {
            status = ResponseStatus.ERROR;
            statusMessage = "BLAD: " + e.getMessage();
        } finally {
            // Releases the connection on the exception paths too.
            if (connection != null) connection.disconnect();
        }

        // The handler runs after success and failure alike and receives the reply body and the
        // status.
        if (handler != null) {
            handler.onResponse(responseText, status);
        }

        return statusMessage;
    }

    private static ResponseStatus parseResponse(int code) {
        // 1xx and 3xx codes, such as 302, fall through to UNKNOWN.
        if (code >= 200 && code < 300) return ResponseStatus.OK;
        if (code >= 400 && code < 500) return ResponseStatus.CLIENT_ERROR;
        if (code >= 500) return ResponseStatus.SERVER_ERROR;
        return ResponseStatus.UNKNOWN;
    }

    private static String buildStatusMessage(ResponseStatus status, int code, String body) {
        // For example: STATUS=OK HTTP=200 BODY=done.
        return "STATUS=" + status + " HTTP=" + code + " BODY=" + body;
    }

    private static void logCommunication(String request, String response) {
        try (FileWriter fw = new FileWriter("webhook.log", true)) {
            // Newlines are flattened so each entry stays on one line; the file is opened in append
            // mode.
            fw.write(LocalDateTime.now() + " REQUEST: " + request.replace("\n", " ") + "\n");
            fw.write(LocalDateTime.now() + " RESPONSE: " + response.replace("\n", " ") + "\n");
            fw.close();
        } catch (Exception e) {
            XPrintF.xprintfn("LOG ERROR: " + e.getMessage());
        }
    }

    private static String readStream(InputStream is) throws Exception {
        if (is == null) return "";
        Scanner scanner = new Scanner(is, "UTF-8");
        // The \\A delimiter matches only at the start of input, so next() returns the whole
        // stream.
        String text = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        scanner.close();
        return text;
    }

    private static String createTestData() {

        StringBuilder builder = new StringBuilder();

        // Appends 12-character chunks until the length reaches at least 1024, giving 1032
        // characters.
        while (builder.length() < 1024) {
            builder.append("TEST PULSON ");
        }

        return builder.toString();
    }
}
