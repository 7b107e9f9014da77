/*
 * Stands in for the OneTrack upload and cloud-config server (the SDK maker's service, not to be had
 * here). A plain HTTP server on loopback: POST /track keeps the uploaded batch and accepts it,
 * POST /config answers the configs put into `configs` for the asked app_ids. Point the client at it
 * with upload.UploadManager.serverUrl = server.url().
 */
package onetrack;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrackServer implements Closeable {
    public final List<JSONObject> uploads = new CopyOnWriteArrayList<>();
    public final List<JSONObject> configRequests = new CopyOnWriteArrayList<>();
    public final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    public volatile Headers lastHeaders;
    final HttpServer server;

    public TrackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer;
            try {
                lastHeaders = exchange.getRequestHeaders();
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject reply = new JSONObject().put("code", 0);
                if (exchange.getRequestURI().getPath().equals("/config")) {
                    configRequests.add(body);
                    JSONArray found = new JSONArray();
                    JSONArray ids = body.getJSONArray("app_ids");
                    for (int i = 0; i < ids.length(); i++) {
                        if (configs.containsKey(ids.getString(i))) found.put(configs.get(ids.getString(i)));
                    }
                    reply.put("configs", found);
                } else {
                    uploads.add(body);
                }
                answer = reply.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
            } catch (Exception e) {
                answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(400, answer.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
