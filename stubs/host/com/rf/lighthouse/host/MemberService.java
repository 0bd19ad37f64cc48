/*
 * Stand-in for the member service (the account's sign-in service, which is not rebuilt): a small
 * HTTP server on 127.0.0.1 that keeps accounts, e-mail codes, sessions and devices in memory and
 * answers the account calls from them. Its threads are daemons; stop() ends it.
 */
package com.rf.lighthouse.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class MemberService {
    /** What GET /config answers; replaceable. */
    public volatile JSONObject config = defaultConfig();

    private final SecureRandom random = new SecureRandom();
    private final List<String> calls = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> codeRequests = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private int accountCount;
    private HttpServer server;

    private static final class Account {
        final String id;
        final String email;
        boolean general = true;
        final Map<String, String> devices = new LinkedHashMap<>();

        Account(String id, String email) {
            this.id = id;
            this.email = email;
        }
    }

    private static final class Session {
        final Account account;
        final String deviceId;
        String access;
        String refresh;
        boolean ended;
        boolean expired;

        Session(Account account, String deviceId) {
            this.account = account;
            this.deviceId = deviceId;
        }
    }

    /** Thrown to answer with an error status and code. */
    private static final class Answer extends Exception {
        final int status;

        Answer(int status, String code) {
            super(code);
            this.status = status;
        }
    }

    public static JSONObject defaultConfig() {
        try {
            return new JSONObject()
                    .put("privacyUrl", "https://list.vendor.example/privacy")
                    .put("preferencesUrl", "https://list.vendor.example/preferences")
                    .put("accountUrl", "https://list.vendor.example/account")
                    .put("accountMethods", new JSONObject().put("web",
                            new JSONObject().put("apple", true).put("google", true).put("microsoft", false)))
                    .put("apps", new JSONArray().put(new JSONObject().put("slug", "lighthouse")
                            .put("platforms", new JSONArray().put("android"))
                            .put("channels", new JSONObject().put("android", new JSONArray().put("direct")))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Listens on 127.0.0.1 at port (0: any free one). */
    public MemberService start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "member-service");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The calls so far, as "METHOD /path". */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The last code sent to the address. */
    public synchronized String codeFor(String email) {
        return codes.get(email);
    }

    /** The access tokens issued so far answer 401 token_expired from now on. */
    public synchronized void expireAccessTokens() {
        for (Session session : byAccess.values()) {
            session.expired = true;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                calls.add(method + " " + path);
                answer = answer(method, path, body, auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null);
            }
        } catch (Answer e) {
            status = e.status;
            answer = error(e.getMessage());
        } catch (JSONException e) {
            status = 400;
            answer = error("invalid_json");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject error(String code) {
        try {
            return new JSONObject().put("error", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject answer(String method, String path, JSONObject body, String token)
            throws Answer, JSONException {
        String call = method + " " + path;
        switch (call) {
            case "GET /config":
                return config;
            case "POST /account/signin/email/start":
                return startEmail(body.optString("email"));
            case "POST /account/signin/email/verify":
                return verifyEmail(body);
            case "POST /account/session/refresh":
                return refresh(body);
            default:
                break;
        }
        Session session = session(token);
        Account account = session.account;
        if (call.equals("GET /account/me")) {
            JSONArray devices = new JSONArray();
            for (Map.Entry<String, String> device : account.devices.entrySet()) {
                devices.put(new JSONObject().put("id", device.getKey()).put("name", device.getValue())
                        .put("current", device.getKey().equals(session.deviceId)));
            }
            return new JSONObject().put("account", account(account))
                    .put("email", new JSONObject().put("general", account.general))
                    .put("devices", devices).put("manageUrl", manageUrl());
        } else if (call.equals("POST /account/session/signout")) {
            session.ended = true;
        } else if (call.equals("POST /account/session/signout-all")) {
            endSessions(account, null);
        } else if (call.equals("DELETE /account")) {
            endSessions(account, null);
            accounts.remove(account.email);
        } else if (method.equals("DELETE") && path.startsWith("/account/devices/")) {
            String id = path.substring("/account/devices/".length());
            if (account.devices.remove(id) == null) {
                throw new Answer(404, "not_found");
            }
            endSessions(account, id);
        } else if (call.equals("POST /account/preferences")) {
            JSONObject email = body.optJSONObject("email");
            if (email != null && email.has("general")) {
                account.general = email.getBoolean("general");
            }
            return new JSONObject().put("email", new JSONObject().put("general", account.general));
        } else {
            throw new Answer(404, "not_found");
        }
        return new JSONObject();
    }

    private JSONObject startEmail(String email) throws Answer {
        if (!email.contains("@")) {
            throw new Answer(400, "invalid_email");
        }
        int count = codeRequests.merge(email, 1, Integer::sum);
        if (count > 5) {
            throw new Answer(429, "rate_limited");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email, code);
        System.out.println("[member-service] code for " + email + ": " + code);
        return new JSONObject();
    }

    private JSONObject verifyEmail(JSONObject body) throws Answer, JSONException {
        String email = body.optString("email");
        String code = codes.get(email);
        if (code == null) {
            throw new Answer(400, "expired");
        }
        if (!code.equals(body.optString("code"))) {
            throw new Answer(400, "invalid_code");
        }
        codes.remove(email);
        Account account = accounts.get(email);
        if (account == null) {
            account = new Account("acc_" + ++accountCount, email);
            accounts.put(email, account);
        }
        JSONObject device = body.optJSONObject("device");
        String deviceId = device != null ? device.optString("id") : "";
        account.devices.put(deviceId, device != null ? device.optString("name") : "");
        Session session = new Session(account, deviceId);
        issue(session);
        return new JSONObject().put("session", tokens(session)).put("account", account(account))
                .put("manageUrl", manageUrl());
    }

    private JSONObject refresh(JSONObject body) throws Answer, JSONException {
        Session session = byRefresh.get(body.optString("refreshToken"));
        if (session == null || session.ended || !session.deviceId.equals(body.optString("deviceId"))) {
            throw new Answer(401, "invalid_token");
        }
        byAccess.remove(session.access);
        byRefresh.remove(session.refresh);
        session.expired = false;
        issue(session);
        return new JSONObject().put("session", tokens(session));
    }

    private Session session(String token) throws Answer {
        Session session = token != null ? byAccess.get(token) : null;
        if (session == null) {
            throw new Answer(401, "invalid_token");
        }
        if (session.ended) {
            throw new Answer(401, "session_revoked");
        }
        if (session.expired) {
            throw new Answer(401, "token_expired");
        }
        return session;
    }

    /** Ends the account's sessions, or only those of the device when one is named. */
    private void endSessions(Account account, String deviceId) {
        for (Session session : byAccess.values()) {
            if (session.account == account && (deviceId == null || deviceId.equals(session.deviceId))) {
                session.ended = true;
            }
        }
    }

    private void issue(Session session) {
        session.access = token();
        session.refresh = token();
        byAccess.put(session.access, session);
        byRefresh.put(session.refresh, session);
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private String manageUrl() {
        return "https://list.vendor.example/account?link=" + token();
    }

    private static JSONObject tokens(Session session) throws JSONException {
        return new JSONObject().put("accessToken", session.access).put("refreshToken", session.refresh);
    }

    private static JSONObject account(Account account) throws JSONException {
        return new JSONObject().put("id", account.id).put("displayName", account.email.split("@")[0])
                .put("verified", true).put("email", account.email);
    }
}
