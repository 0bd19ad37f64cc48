/*
 * Robolectric tests of FeedbackBridge covering four things: the crash file written for an uncaught
 * Java exception, the text built from the system's last recorded process exit, the HTTP requests
 * run for the core, and the crash probe. install() sets a recording handler as the default
 * uncaught handler before installing the bridge. Each crash test can then check that the pending
 * file is written first and the crash is then passed on to that handler with the same thread and
 * error. HTTP tests run a loopback server that records what arrived, then poll the log for the
 * nativeHttpDone call that carries the answer.
 */
package com.rf.lighthouse.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.os.Build;

import com.rf.lighthouse.CoreLog;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FeedbackBridgeTest {
    /**
     * The crashing thread and the server thread write here while the test thread reads, hence a
     * concurrent map.
     */
    private final Map<String, Object> received = new ConcurrentHashMap<>();
    private CoreLog core;
    private Application app;
    private File pending;
    private HttpServer server;

    @Before
    public void install() throws Exception {
        core = new CoreLog();
        app = RuntimeEnvironment.getApplication();
        pending = new File(app.getFilesDir(), FeedbackBridge.PENDING);
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            received.put("thread", thread);
            received.put("error", error);
            // Whether the crash file already existed when this handler ran shows the bridge wrote
            // it before passing the crash on.
            received.put("fileExisted", pending.exists());
        });
        // Resetting installed lets install take effect again in each test, as statics outlive a
        // test.
        ReflectionHelpers.setStaticField(FeedbackBridge.class, "installed", false);
        FeedbackBridge.INSTANCE.install(app);
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    private String crash(String message) throws Exception {
        IllegalStateException error = new IllegalStateException(message);
        Thread thread = new Thread(() -> { throw error; }, "crash-test");
        // The error and its thread are kept so the handler's arguments can be compared by
        // identity.
        received.put("thrown", error);
        received.put("started", thread);
        thread.start();
        // The uncaught handler runs on the dying thread before it ends, so after join the file can
        // be read at once.
        thread.join();
        return new String(Files.readAllBytes(pending.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void javaCrashIsWrittenThenHandedOn() throws Exception {
        assertTrue(core.take().contains("FeedbackBridge.nativeInstall()"));
        String report = crash("first\nsecond");
        String[] lines = report.split("\n", -1);
        // The message's line break becomes a space in the header, while the trace below keeps
        // "first" on its own line.
        assertEquals("Lighthouse (Android) - CRASH java: java.lang.IllegalStateException: first second", lines[0]);
        // The time is UTC to the second, ending in Z.
        assertTrue(lines[1], lines[1].matches("time: \\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
        assertEquals("thread: crash-test", lines[2]);
        assertEquals("android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")", lines[3]);
        // A blank line separates the header from the stack trace.
        assertEquals("", lines[4]);
        assertEquals("java.lang.IllegalStateException: first", lines[5]);
        assertSame(received.get("started"), received.get("thread"));
        assertSame(received.get("thrown"), received.get("error"));
        assertEquals(true, received.get("fileExisted"));
    }

    @Test
    public void crashFileKeepsOnlyTheLatestCrashAndCutsTheTrace() throws Exception {
        crash("one");
        String report = crash("two");
        assertTrue(report.startsWith("Lighthouse (Android) - CRASH java: java.lang.IllegalStateException: two\n"));
        // Each crash replaces the file, so nothing of the first one remains.
        assertFalse(report.contains(": one"));

        char[] xs = new char[70000];
        Arrays.fill(xs, 'x');
        report = crash(new String(xs));
        // Everything after the first blank line is cut to 60000 characters, though the message
        // alone is 70000.
        assertEquals(60000, report.substring(report.indexOf("\n\n") + 2).length());
    }

    private void addExit(int reason, String description, String trace) {
        ApplicationExitInfoBuilder exit = ApplicationExitInfoBuilder.newBuilder()
                .setTimestamp(1700000000000L).setReason(reason).setStatus(0)
                .setProcessName("com.rf.lighthouse.direct").setDescription(description);
        // With no trace, no stream is set.
        if (trace != null) exit.setTraceInputStream(new ByteArrayInputStream(trace.getBytes(StandardCharsets.UTF_8)));
        shadowOf(app.getSystemService(ActivityManager.class)).addApplicationExitInfo(exit.build());
    }

    @Test
    public void lastExitGivesTheNewestRecordAndItsTrace() {
        // Fields are joined by tabs: timestamp, reason 6 for an ANR, status, process name and the
        // description with its tab and newline turned to spaces; the trace follows on a new line.
        addExit(ApplicationExitInfo.REASON_ANR, "input\tdispatching\ntimed out", "main thread blocked");
        assertEquals("1700000000000\t6\t0\tcom.rf.lighthouse.direct\tinput dispatching timed out\nmain thread blocked",
                FeedbackBridge.lastExit());
    }

    @Test
    public void lastExitRules() {
        // With no recorded exit the answer is empty.
        assertEquals("", FeedbackBridge.lastExit());
        addExit(ApplicationExitInfo.REASON_EXIT_SELF, null, null);
        // A null description leaves the last field empty, and no trace leaves nothing after the
        // newline.
        assertTrue(FeedbackBridge.lastExit().endsWith("\tcom.rf.lighthouse.direct\t\n"));
        addExit(ApplicationExitInfo.REASON_CRASH_NATIVE, "tombstone", null);
        // A native crash with no trace gets a fixed note where the trace would be.
        assertTrue(FeedbackBridge.lastExit().endsWith(
                "\n(the native tombstone is a protobuf: not decoded by Lighthouse for Android yet)"));
    }

    private String serve(int status, String body, String retryAfter) throws Exception {
        // Port 0 takes any free loopback port, and the handler records each request's method,
        // headers and body.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received.put("method", exchange.getRequestMethod());
            received.put("headers", exchange.getRequestHeaders());
            received.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            if (retryAfter != null) exchange.getResponseHeaders().set("Retry-After", retryAfter);
            // For status 200, a length of 0 makes the server send the body chunked with no
            // Content-Length; other statuses declare the body's exact length.
            exchange.sendResponseHeaders(status, status == 200 ? 0 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private String done(long ctx) throws InterruptedException {
        String prefix = "FeedbackBridge.nativeHttpDone(" + ctx + ", ";
        // Polls up to 100 times at 100 ms, about ten seconds, and returns the arguments after ctx
        // without the closing parenthesis.
        for (int i = 0; i < 100; i++) {
            for (String line : core.take()) {
                if (line.startsWith(prefix)) return line.substring(prefix.length(), line.length() - 1);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no nativeHttpDone for " + ctx);
    }

    @Test
    public void requestSendsTheCoresRequestAndReportsTheAnswer() throws Exception {
        String url = serve(429, "slow down", "120") + "/feedback";
        // Headers come as name and value pairs; the trailing "X-Odd" has no value and is left out.
        FeedbackBridge.request(7001, "POST", url, new String[] {"X-Trace", "abc", "X-Odd"},
                "{\"a\":1}".getBytes(StandardCharsets.UTF_8), "LighthouseTest/1", 5000);
        // The fields are the failure flag, error, status, body and Retry-After value, then a field
        // that is 9 here, where the server declared a 9-byte body, and 0 in transportRules, where
        // "ok" came chunked.
        assertEquals("false, \"\", 429, \"slow down\", \"120\", 9", done(7001));
        Headers headers = (Headers) received.get("headers");
        assertEquals("POST", received.get("method"));
        assertEquals("abc", headers.getFirst("X-Trace"));
        assertNull(headers.getFirst("X-Odd"));
        assertEquals("LighthouseTest/1", headers.getFirst("User-Agent"));
        // The JSON content type comes with a body; the GET with a null body sends none.
        assertEquals("application/json; charset=utf-8", headers.getFirst("Content-Type"));
        assertEquals("{\"a\":1}", received.get("body"));
    }

    @Test
    public void transportRules() throws Exception {
        String url = serve(200, "ok", null);
        FeedbackBridge.request(7002, "GET", url + "/ping", new String[0], null, "LighthouseTest/1", 5000);
        assertEquals("false, \"\", 200, \"ok\", \"\", 0", done(7002));
        assertNull(((Headers) received.get("headers")).getFirst("Content-Type"));

        // Opening and at once closing a socket leaves a port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        closed.close();
        FeedbackBridge.request(7003, "GET", "http://127.0.0.1:" + closed.getLocalPort() + "/", new String[0], null,
                "LighthouseTest/1", 5000);
        String line = done(7003);
        // A transport failure sets the flag to true, with a non-empty error and status 0.
        assertTrue(line, line.matches("true, \"[^\"]+\", 0, \"\", \"\", 0"));
    }

    @Test
    public void crashProbeCrashesNativelyOrInJava() {
        core.take();
        // "native" asks the core to crash, seen here as one logged call; "java" throws in Java
        // instead.
        FeedbackBridge.INSTANCE.crashProbe("native");
        assertEquals(Collections.singletonList("FeedbackBridge.nativeCrashProbe()"), core.take());
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> FeedbackBridge.INSTANCE.crashProbe("java"));
        assertEquals("crash probe (debug): a Java exception on purpose", e.getMessage());
    }
}
