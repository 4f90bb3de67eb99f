// Stand-in for the payment-risk API (the real one can't be had): a small HTTP server on this machine
// (127.0.0.1, a free port) with the two routes the risk SDK calls. frontend-config serves this
// merchant's checkout public key and Aldabex site id; client-info/collect issues a client-info token,
// an HMAC of what was posted (aldabexMobileUid and the SDK's headers), and keeps what it was issued
// for. It refuses a collect without a device id or from a blocked device. local() is the server that
// this process's SDK is pointed at through the setting osl.risk.baseUrl.
package com.calneren.pay.risk.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RiskApiServer {
    static final String CONFIG_PATH = "/v1/pluto-mix/public/me/ocbs/config/frontend-config";
    static final String COLLECT_PATH = "/v1/pluto-mix/public/me/ocbs/config/client-info/collect";
    /** The headers the SDK's HttpHeaderInterceptor adds; the token covers each of them. */
    static final List<String> HEADERS = List.of("sdkVersion", "sdkName", "deviceId", "terminalCode", "userAgent",
            "agentOS", "browserWidth", "browserHeight", "appVersion", "appname", "osVersion", "brand", "model",
            "browserTimezone", "plutoSiteCode", "locale", "lan", "appTheme", "terminalType", "terminalVersion",
            "terminalModel", "pfb", "deviceSessionId");

    private static RiskApiServer local;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final byte[] secret = new byte[32];
    private final Map<String, Map<String, String>> issued = new ConcurrentHashMap<>();
    private final Set<String> blockedDevices = ConcurrentHashMap.newKeySet();
    private final AtomicInteger configRequests = new AtomicInteger();
    private volatile String publicKey;
    private volatile String siteId;

    /** Starts a server whose merchant has a fresh public key and site id. */
    public RiskApiServer() throws IOException {
        SecureRandom random = new SecureRandom();
        random.nextBytes(secret);
        publicKey = "pk_sbox_" + hex(random.generateSeed(12));
        siteId = hex(random.generateSeed(6));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "risk-api-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server this process's SDK talks to: started on first use, its URL set as osl.risk.baseUrl. */
    public static synchronized RiskApiServer local() throws IOException {
        if (local == null) {
            local = new RiskApiServer();
            System.setProperty("osl.risk.baseUrl", local.baseUrl());
        }
        return local;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The merchant's frontend config; null for both leaves the merchant without one (refused). */
    public void setConfig(String publicKey, String siteId) {
        this.publicKey = publicKey;
        this.siteId = siteId;
    }

    public void setBlocked(String deviceId, boolean blocked) {
        if (blocked) {
            blockedDevices.add(deviceId);
        } else {
            blockedDevices.remove(deviceId);
        }
    }

    public int configRequests() {
        return configRequests.get();
    }

    /** What a token was issued for (aldabexMobileUid and the headers), or null for an unknown token. */
    public Map<String, String> collected(String token) {
        return issued.get(token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals(CONFIG_PATH) && method.equals("GET")) {
                frontendConfig(exchange);
            } else if (path.equals(COLLECT_PATH) && method.equals("POST")) {
                collect(exchange);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    private void frontendConfig(HttpExchange exchange) throws IOException {
        configRequests.incrementAndGet();
        String key = publicKey;
        String site = siteId;
        if (key == null && site == null) {
            reply(exchange, "40400", "no frontend config for this merchant", null);
            return;
        }
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("ckoPublicKey", key);
        config.put("aldabexSiteId", site);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("checkSum", hmac(gson.toJson(config)));
        data.put("config", config);
        reply(exchange, "200", null, data);
    }

    private void collect(HttpExchange exchange) throws IOException {
        JsonObject body;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            reply(exchange, "40000", "malformed body", null);
            return;
        }
        Map<String, String> posted = new TreeMap<>();
        if (body.has("aldabexMobileUid")) {
            posted.put("aldabexMobileUid", body.get("aldabexMobileUid").getAsString());
        }
        for (String header : HEADERS) {
            String value = exchange.getRequestHeaders().getFirst(header);
            if (value != null) {
                posted.put(header, value);
            }
        }
        String deviceId = posted.getOrDefault("deviceId", "");
        if (deviceId.isEmpty()) {
            reply(exchange, "40001", "deviceId missing", null);
            return;
        }
        if (blockedDevices.contains(deviceId)) {
            reply(exchange, "40300", "device blocked", null);
            return;
        }
        String token = "cit_" + hmac(posted.toString());
        issued.put(token, posted);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("clientInfoToken", token);
        reply(exchange, "200", null, data);
    }

    private void reply(HttpExchange exchange, String code, String msg, Object data) throws IOException {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("code", code);
        bean.put("msg", msg);
        bean.put("data", data);
        bean.put("requestTime", String.valueOf(System.currentTimeMillis()));
        byte[] bytes = gson.toJson(bean).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
