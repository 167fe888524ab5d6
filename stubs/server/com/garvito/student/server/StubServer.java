/*
 * Stand-in for the app's backend server, which can't be had here. A small HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) holding its data in memory, loaded at start from seed.json beside it. It
 * answers the paths of com.garvito.student.http.ApiHelper: a request's JSON body holds the call's map, the
 * "token" header names the student; replies carry apiCode 0 on success, another code and a message on refusal.
 */
package com.garvito.student.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    /** A call: the request's map and the student whose token came with it. */
    interface Call {
        JsonObject answer(JsonObject request, JsonObject student);
    }

    private final HttpServer http;
    private final Map<String, Call> calls = new HashMap<>();
    private final java.util.Set<String> open = new java.util.HashSet<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject data;
    private long lastId;
    /** Paths whose next call fails (HTTP 404), as a call that the network loses; the path is then taken off. */
    public final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** When the last call was answered (System.currentTimeMillis). */
    public volatile long lastAnswer;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.createContext("/files/", this::serveFile);
        http.createContext("/file/upload", this::upload);
        reset();
        ClassCalls.register(this);
        ReadingCalls.register(this);
        DubbingCalls.register(this);
        MineCalls.register(this);
        CircleCalls.register(this);
        StudyCalls.register(this);
        AccountCalls.register(this);
        HomeCalls.register(this);
        WxCalls.register(this);
    }

    void register(String path, Call call) {
        calls.put(path, call);
    }

    /** A call that needs no login: its student is null. */
    void registerOpen(String path, Call call) {
        register(path, call);
        open.add(path);
    }

    /** Starts on the port (0: any free one) of the loopback address. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Stores a file and answers the address that serves it back; the extension of the given name is kept. */
    public synchronized String store(String name, byte[] content) {
        int dot = name.lastIndexOf('.');
        String stored = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : name.substring(dot));
        files.put(stored, content);
        return baseUrl() + "files/" + stored;
    }

    /** The content of a stored file, by its address; null when there is none. */
    public synchronized byte[] file(String url) {
        return files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed data and its files; issued tokens and stored files are dropped. */
    public synchronized void reset() {
        data = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        files.clear();
        failing.clear();
        lastId = 1000;
        try {
            for (JsonElement name : data.getAsJsonArray("files")) {
                files.put(name.getAsString(), readAll(StubServer.class.getResourceAsStream("files/" + name.getAsString())));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A list of the data, by its name in the seed. */
    public JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    /** The element of the list whose key has this number, or null. */
    static JsonObject find(JsonArray list, String key, long value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsLong() == value) return e.getAsJsonObject();
        }
        return null;
    }

    /** The reply of a paged call: the page ("page", "size" of the request) of the items, and the count of pages. */
    static JsonObject page(java.util.List<? extends JsonElement> items, JsonObject request) {
        int page = request.get("page").getAsInt(), size = request.get("size").getAsInt();
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, items.size()); i++) records.add(items.get(i));
        JsonObject data = new JsonObject();
        data.add("records", records);
        data.addProperty("pages", (items.size() + size - 1) / size);
        return ok(data);
    }

    /** A new id for something the server makes. */
    long nextId() {
        return ++lastId;
    }

    /** The address of a seed file ("files/x.png"). */
    String url(String path) {
        return baseUrl() + path;
    }

    /** The token for the student with this phone number and md5 password hash, or null. */
    public synchronized String login(String mobile, String passwordMd5) {
        for (JsonElement e : data.getAsJsonArray("students")) {
            JsonObject student = e.getAsJsonObject();
            if (student.get("mobile").getAsString().equals(mobile)
                    && student.get("password").getAsString().equalsIgnoreCase(passwordMd5)) {
                return tokenFor(student);
            }
        }
        return null;
    }

    /** The student of a session, or null. */
    synchronized JsonObject studentOf(String token) {
        return tokens.get(token);
    }

    /** A new session of the student. */
    synchronized String tokenFor(JsonObject student) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, student);
        return token;
    }

    /** The classes that the student of this token belongs to. */
    public synchronized JsonArray classIdsOf(String token) {
        return tokens.get(token).getAsJsonArray("classIds").deepCopy();
    }

    private synchronized JsonObject answer(String path, String token, JsonObject request) {
        Call call = calls.get(path);
        if (call == null) return null;
        JsonObject student = token == null ? null : tokens.get(token);
        if (student == null && !open.contains(path)) return refuse(401, "请先登录");
        return call.answer(request, student);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String query = exchange.getRequestURI().getQuery();
        if (query != null) for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) request.addProperty(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject reply = failing.remove(path) ? null : answer(path, exchange.getRequestHeaders().getFirst("token"), request);
        reply(exchange, reply);
        lastAnswer = System.currentTimeMillis();
    }

    private static void reply(HttpExchange exchange, JsonObject reply) throws IOException {
        byte[] bytes = reply == null ? new byte[0] : new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] content = file(exchange.getRequestURI().getPath());
        exchange.sendResponseHeaders(content == null ? 404 : 200, content == null ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (content != null) out.write(content);
        }
    }

    /** A multipart form: each part with a file name is stored; the reply lists their addresses in order. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        JsonArray urls = new JsonArray();
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, boundary, at + boundary.length);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, at, headersEnd - at, StandardCharsets.UTF_8);
            int name = headers.indexOf("filename=\"");
            if (name >= 0) {
                String fileName = headers.substring(name + 10, headers.indexOf('"', name + 10));
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                JsonObject file = new JsonObject();
                file.addProperty("url", store(fileName, content));
                urls.add(file);
            }
            at = next;
        }
        reply(exchange, ok(urls));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static JsonObject ok(JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("apiCode", 0);
        reply.addProperty("message", "成功");
        if (payload != null) reply.add("data", payload);
        return reply;
    }

    static JsonObject refuse(int apiCode, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("apiCode", apiCode);
        reply.addProperty("message", message);
        return reply;
    }
}
