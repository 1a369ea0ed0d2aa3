/*
 * Stand-in for the app's cloud backend (Cloud Endpoints "backendAssistant/v1"), which cannot be had
 * here. A small HTTP server that keeps notes and contacts per account (read from the bearer token
 * the GoogleAuthUtil stand-in gives: "stub-token:" + account name), gives each saved record a new
 * growing timestamp and lists the records newer than a timestamp. Point the app at it with
 * -Dcallnote.backend.url=<getUrl()>. Alone: java ... StubBackendServer [port]
 */
package ru.fendavex.callnote.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubBackendServer {
    private static final String SERVICE_PATH = "/_ah/api/backendAssistant/v1/";
    private static final String AUTH_PREFIX = "Bearer stub-token:";

    private final HttpServer mServer;
    // account -> "note" / "contact" -> record id -> record, in the order of their timestamps
    private final Map<String, Map<String, Map<String, JsonObject>>> mRecords = new HashMap<>();
    private long mLastTimestamp;

    private StubBackendServer(HttpServer server) {
        mServer = server;
        mServer.createContext(SERVICE_PATH, this::handle);
        mServer.start();
    }

    public static StubBackendServer start(int port) throws IOException {
        return new StubBackendServer(HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getUrl());
    }

    /** The root url for the client: the service path "backendAssistant/v1/" follows it. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/_ah/api/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String[] path = exchange.getRequestURI().getPath().substring(SERVICE_PATH.length()).split("/");
            String call = exchange.getRequestMethod() + " " + String.join("/", path);
            // Any bearer token made of this prefix and a non-empty account name is accepted as
            // that account, and the name is never checked with Google, unlike Cloud Endpoints,
            // which verifies the OAuth token of a signed-in user.
            if (auth == null || !auth.startsWith(AUTH_PREFIX) || auth.length() == AUTH_PREFIX.length()) {
                status = 401;
                body = error(status, "No valid token");
            } else if (!call.matches("GET (note|contact)/get|POST (note|contact)/put")) {
                status = 404;
                body = error(status, "No such call: " + call);
            } else {
                Map<String, JsonObject> records = mRecords
                        .computeIfAbsent(auth.substring(AUTH_PREFIX.length()), a -> new HashMap<>())
                        .computeIfAbsent(path[0], k -> new LinkedHashMap<>());
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                body = path[1].equals("get")
                        ? list(records, Long.parseLong(query.get("timestamp")))
                        : save(records, query.get(path[0]));
            }
        } catch (RuntimeException e) {
            status = 400;
            body = error(status, e.toString());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String list(Map<String, JsonObject> records, long timestamp) {
        JsonArray items = new JsonArray();
        for (JsonObject record : records.values()) {
            if (record.get("timestamp").getAsLong() > timestamp) {
                items.add(record);
            }
        }
        JsonObject collection = new JsonObject();
        collection.add("items", items);
        return collection.toString();
    }

    private String save(Map<String, JsonObject> records, String json) {
        JsonObject record = JsonParser.parseString(json).getAsJsonObject();
        String id = record.get("id").getAsString();
        // int64 goes over the wire as a JSON string, as Cloud Endpoints sends it
        record.addProperty("timestamp", String.valueOf(++mLastTimestamp));
        records.remove(id);
        records.put(id, record);
        return record.toString();
    }

    private static String error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body.toString();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
