/*
 * Every request goes through post: a JSON POST to serverUrl plus a path, with 10-second connect
 * and read timeouts. Once UploadTask has set host, the X-Host, X-Project and X-User headers are
 * added. serverUrl is static and volatile, so a new value, like the local server the tests set,
 * applies to the next request.
 */
package upload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.dispatch.BackgroundTask;
import event.EventPoster;
import kotlin.io.ByteStreamsKt;

/** Talks to the upload and config server. */
public final class UploadManager {
    /** The config-update broadcast (log flags, quick upload). */
    public static final String ACTION_CONFIG = "com.miui.eldalin.onetrack.UPDATE_CONFIG";
    public static final UploadManager instance = new UploadManager();
    /** The server's base URL: a setting, pointing at this machine. */
    public static volatile String serverUrl = "http://127.0.0.1:8099";
    /** The quick-upload target set by the config-update broadcast, sent along with each request. */
    public volatile String host;
    public volatile String projectId;
    public volatile String user;

    /** POSTs the JSON body to serverUrl + path and gives the answer; each request is logged to the net-access log. */
    public static String post(String path, String body) throws IOException {
        // The net-access record is queued before connecting, so a request that later fails is
        // still logged.
        EventPoster.post(new BackgroundTask(path, body));
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // Only host is checked; a null projectId or user is sent as the text "null" by
            // String.valueOf.
            if (instance.host != null) {
                c.setRequestProperty("X-Host", instance.host);
                c.setRequestProperty("X-Project", String.valueOf(instance.projectId));
                c.setRequestProperty("X-User", String.valueOf(instance.user));
            }
            // Closing the output stream before reading the status ensures the whole body has been
            // written.
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 throws, so a caller such as EventFlushScheduler skips its
            // deletes and keeps the rows.
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                // The answer is decoded as UTF-8 whatever Content-Type the server sends.
                return new String(ByteStreamsKt.readBytes(in), StandardCharsets.UTF_8);
            }
        } finally {
            // Disconnect runs on every path, including the non-200 throw.
            c.disconnect();
        }
    }
}
