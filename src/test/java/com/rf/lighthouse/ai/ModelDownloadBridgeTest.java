/*
 * Exercises ModelDownloadBridge's "download" request against a loopback HttpServer. The server
 * serves a fixed random 300 KiB model, a body of unknown length, redirect routes and a 404
 * fallback. Each test calls apply with a six-field request and checks the tab-separated answer: a
 * success flag, the HTTP status and a message. It also checks the bytes written to disk and the
 * nativeProgress lines that CoreLog recorded. The bridge is installed in setup, so the first
 * record a test takes still holds the install line.
 */
package com.rf.lighthouse.ai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rf.lighthouse.CoreLog;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelDownloadBridgeTest {
    @Rule public final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * 307200 is 300 × 1024 bytes. They are filled from a seeded Random, so comparing the file with
     * this array catches truncation or reordering.
     */
    private final byte[] model = new byte[307200];
    /**
     * Counts the requests that reach /loop, so the redirect test can check how many the bridge
     * made before giving up.
     */
    private final AtomicInteger loops = new AtomicInteger();
    /**
     * Volatile because the handler writes it on a server thread while the test thread reads it
     * afterwards.
     */
    private volatile String userAgent;
    private CoreLog core;
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // The CoreLog exists before install, so the nativeInstall call lands in a record the first
        // test can read.
        core = new CoreLog();
        ModelDownloadBridge.INSTANCE.install();
        new Random(42).nextBytes(model);
        // Port 0 lets the OS choose a free port; base is built from the port actually bound once
        // the server has started.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            byte[] body = new byte[0];
            int status = 404;
            // In sendResponseHeaders, -1 means no body, 0 means a chunked body of unknown length,
            // and a positive value is the exact Content-Length.
            long length = -1;
            if (path.equals("/model.bin")) {
                body = model;
                status = 200;
                length = model.length;
            } else if (path.equals("/stream.bin")) {
                body = new byte[1000];
                status = 200;
                // Length 0 makes the server answer chunked with no Content-Length, so any size
                // check must come from the caller's length argument.
                length = 0;
            } else if (path.equals("/old") || path.equals("/loop") || path.equals("/bare")) {
                if (path.equals("/loop")) loops.incrementAndGet();
                // /old points at the relative "model.bin", which must resolve beside /old. /loop
                // points back at itself. /bare answers 302 with no Location at all.
                if (!path.equals("/bare")) exchange.getResponseHeaders().set("Location", path.equals("/old") ? "model.bin" : "loop");
                status = 302;
            }
            exchange.sendResponseHeaders(status, length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * The fields go in this order: verb, id, full URL, destination path, expected length as text,
     * User-Agent.
     */
    private String download(String id, String path, File dest, String length) {
        return ModelDownloadBridge.INSTANCE.apply(
                new String[] {"download", id, base + path, dest.getPath(), length, "LighthouseTest/1"});
    }

    /**
     * Turns recorded lines such as "ModelDownloadBridge.nativeProgress(9101, 262144, 307200)" into
     * {done, total} pairs, skipping other ids and calls. The substring drops the prefix and the
     * closing parenthesis. take() drains the record, so a test calls this once per download.
     */
    private List<long[]> progress(String id) {
        String prefix = "ModelDownloadBridge.nativeProgress(" + id + ", ";
        List<long[]> found = new ArrayList<>();
        for (String line : core.take()) {
            if (!line.startsWith(prefix)) continue;
            String[] parts = line.substring(prefix.length(), line.length() - 1).split(", ");
            found.add(new long[] {Long.parseLong(parts[0]), Long.parseLong(parts[1])});
        }
        return found;
    }

    @Test
    public void downloadStreamsTheModelToDiskWithProgress() throws Exception {
        assertTrue(core.take().contains("ModelDownloadBridge.nativeInstall(com.rf.lighthouse.ai.ModelDownloadBridge)"));
        File dest = tmp.newFile();
        assertEquals("1\t200\t", download("9101", "/model.bin", dest, "307200"));
        assertArrayEquals(model, Files.readAllBytes(dest.toPath()));
        assertEquals("LighthouseTest/1", userAgent);
        List<long[]> steps = progress("9101");
        // At least three reports are expected: the first only after 256 KiB (262144) or more, and
        // the last two both at 307200 of 307200.
        assertTrue(steps.size() >= 3);
        assertTrue(steps.get(0)[0] >= 262144);
        int n = steps.size();
        assertArrayEquals(new long[] {307200, 307200}, steps.get(n - 2));
        assertArrayEquals(new long[] {307200, 307200}, steps.get(n - 1));
    }

    @Test
    public void sizeComesFromTheServerOrTheCaller() throws Exception {
        File dest = tmp.newFile();
        // An empty length and no Content-Length give a total of -1 in the last report, with 1000
        // bytes done.
        assertEquals("1\t200\t", download("9201", "/stream.bin", dest, ""));
        List<long[]> steps = progress("9201");
        assertArrayEquals(new long[] {1000, -1}, steps.get(steps.size() - 1));
        // The caller promises 4000 bytes but only 1000 arrive, so the answer fails even though the
        // status was 200.
        assertEquals("0\t200\tthe download stopped early (1000 of 4000 bytes)",
                download("9202", "/stream.bin", dest, "4000"));
    }

    @Test
    public void redirectsAreFollowedByHand() throws Exception {
        File dest = tmp.newFile();
        // With length "0", the download succeeds after the bridge follows the relative redirect to
        // /model.bin.
        assertEquals("1\t200\t", download("9301", "/old", dest, "0"));
        assertArrayEquals(model, Files.readAllBytes(dest.toPath()));
        assertEquals("0\t302\ttoo many redirects", download("9302", "/loop", dest, "0"));
        // Nine requests reach /loop before the bridge stops with "too many redirects" and the last
        // status, 302.
        assertEquals(9, loops.get());
        assertEquals("0\t302\ta redirect without Location", download("9303", "/bare", dest, "0"));
    }

    @Test
    public void failuresAreAnsweredAsResults() throws Exception {
        File dest = tmp.newFile();
        assertEquals("0\t404\tthe server answered HTTP 404", download("9401", "/missing", dest, "0"));
        // Binding and then closing a socket yields a port with no listener, so the connect is
        // refused and the answer reports status 0.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        closed.close();
        base = "http://127.0.0.1:" + closed.getLocalPort();
        String offline = download("9402", "/model.bin", dest, "0");
        assertTrue(offline, offline.startsWith("0\t0\tthis device may be offline (ConnectException"));
        // Drains whatever the failed downloads recorded, so the last check sees only what the
        // malformed requests add.
        core.take();
        // A five-field request and an unknown verb both answer "unknown request" and record
        // nothing in the core.
        assertEquals("0\t0\tunknown request", ModelDownloadBridge.INSTANCE.apply(
                new String[] {"download", "9403", base, dest.getPath(), "0"}));
        assertEquals("0\t0\tunknown request", ModelDownloadBridge.INSTANCE.apply(
                new String[] {"upload", "9404", base, dest.getPath(), "0", "LighthouseTest/1"}));
        assertEquals(Collections.emptyList(), core.take());
    }
}
