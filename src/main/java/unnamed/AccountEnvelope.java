/*
 * Sends one HTTP call to the member service and returns its status and text body as an
 * HttpResponse. The base URL is read from Settings under SETTING. send joins the base with the
 * path, adds a bearer token and a JSON body when they are given, and reads the answer from the
 * error stream for statuses of 400 and above.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kotlin.io.ByteStreamsKt;

/** One call to the member service, whose base URL is the setting lighthouse.account.url. */
public abstract class AccountEnvelope {
    public static final String SETTING = "lighthouse.account.url";

    /** The system property, else the manifest's meta-data of the same name, else "". */
    static String baseUrl() {
        return Settings.read(LighthouseAccount.INSTANCE.getAppContext(), SETTING);
    }

    /** Every status comes back as an answer; only a transport failure throws. */
    public static final HttpResponse send(String path, String method, String accessToken, String body)
            throws IOException {
        String base = baseUrl();
        // An empty setting fails before any connection is opened, with the same IOException type
        // as a transport failure.
        if (base.isEmpty()) {
            throw new IOException("no " + SETTING);
        }
        // A slash is added only when the base lacks one, so a base of "b" and a base of "b/" both
        // give "b/" followed by the path.
        HttpURLConnection conn = (HttpURLConnection) new URL(
                (base.endsWith("/") ? base : base + "/") + path).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setUseCaches(false);
            if (accessToken != null && !accessToken.isEmpty()) {
                conn.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The fixed length is the byte count, not the character count: "é" is one char but
                // two UTF-8 bytes.
                conn.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(bytes);
                }
            }
            int status = conn.getResponseCode();
            InputStream stream = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // Some statuses come without a body stream, and those give an empty body rather than a
            // failure.
            if (stream == null) {
                return new HttpResponse(status, "");
            }
            try (InputStream is = stream) {
                return new HttpResponse(status, new String(ByteStreamsKt.readBytes(is), StandardCharsets.UTF_8));
            }
        } finally {
            // The connection is disconnected only after the body is read, and also when writing or
            // reading throws.
            conn.disconnect();
        }
    }
}
