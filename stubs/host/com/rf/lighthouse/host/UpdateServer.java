/*
 * Stand-in for the update server: a small HTTP server on 127.0.0.1 that describes one release
 * (GET /latest.json) and serves its APK (GET /lighthouse-<versionCode>.apk). The release can be
 * replaced at any time. It stops on close() or by itself after the lifetime given at start.
 */
package com.rf.lighthouse.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

public final class UpdateServer implements Closeable {
    private final HttpServer server;
    private final Timer timer = new Timer("stop-update-server", true);
    private long versionCode;
    private String versionName;
    private int minSdk;
    private String notes;
    private byte[] apk;

    /** Listens on 127.0.0.1 at port (0: any free one) until close() or lifetimeMillis has passed. */
    public UpdateServer(int port, long lifetimeMillis) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                close();
            }
        }, lifetimeMillis);
    }

    /** The address of the release description, for the setting lighthouse.update.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/latest.json";
    }

    /** Offers a release whose APK is the given bytes (null: none). */
    public synchronized void release(long versionCode, String versionName, int minSdk, String notes, byte[] apk) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.minSdk = minSdk;
        this.notes = notes;
        this.apk = apk;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] bytes;
            String apkPath;
            String description;
            synchronized (this) {
                bytes = apk;
                apkPath = "/lighthouse-" + versionCode + ".apk";
                description = bytes == null || !path.equals("/latest.json") ? null : new JSONObject()
                        .put("versionCode", versionCode).put("versionName", versionName).put("minSdk", minSdk)
                        .put("notes", notes).put("url", apkPath).put("size", bytes.length)
                        .put("sha256", sha256(bytes)).toString();
            }
            if (!"GET".equals(exchange.getRequestMethod()) || bytes == null) {
                send(exchange, 404, null, new byte[0]);
            } else if (path.equals("/latest.json")) {
                send(exchange, 200, "application/json", description.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(apkPath)) {
                send(exchange, 200, "application/vnd.android.package-archive", bytes);
            } else {
                send(exchange, 404, null, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, null, new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Override
    public void close() {
        timer.cancel();
        server.stop(0);
    }
}
