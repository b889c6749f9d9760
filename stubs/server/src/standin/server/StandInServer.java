// Stands in for the app's own backend (the hosts its Retrofit clients name): a small working
// server on 127.0.0.1 over its data in stubs/server/data.json.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {

    public interface Route {
        Object handle(Call call) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final String FILES = "/standin/files/";

    final JsonObject data;
    private final Path file;
    private final boolean persist;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> marketStyle = new HashMap<>();
    private final QrCodeHandler rideCode;
    private LocalTime time;

    private StandInServer(int port, boolean persist) throws IOException {
        Path path = Paths.get("stubs/server/data.json");
        file = Files.exists(path) ? path : Paths.get("data.json");
        this.persist = persist;
        data = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!data.has("keys")) {
            data.add("keys", newKeys());
            changed();
        }
        new CommonHandler(this);
        new UserHandler(this);
        new BusCircleHandler(this);
        new BusTripHandler(this);
        new HomeHandler(this);
        rideCode = new QrCodeHandler(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    // Starts on port (0 = a free one), keeping changes in memory.
    public static StandInServer start(int port) {
        return start(port, false);
    }

    // Starts on port; with persist, every change is written back to data.json.
    public static StandInServer start(int port, boolean persist) {
        try {
            return new StandInServer(port, persist);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // The last verification code sent to phone, or null.
    public synchronized String lastCode(String phone) {
        JsonElement code = table("codes").get(phone);
        return code == null ? null : code.getAsString();
    }

    // Authorises userId for the ride code as the payment app would; returns the auth token it keeps in memory.
    public synchronized String authorizeRideCode(String userId) {
        return rideCode.authorize(userId);
    }

    // Fixes the clock of the live buses at hh:mm; null goes back to the real time.
    public synchronized void setTime(String hhmm) {
        time = hhmm == null ? null : LocalTime.parse(hhmm);
    }

    int nowSeconds() {
        return (time != null ? time : LocalTime.now()).toSecondOfDay();
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, true);
        System.out.println(server.baseUrl());
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    void marketRoute(String path, Route route) {
        routes.put(path, route);
        marketStyle.put(path, true);
    }

    JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    JsonObject table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    String key(String name) {
        return data.getAsJsonObject("keys").get(name).getAsString();
    }

    synchronized String nextId(String prefix) {
        int next = data.has("nextId") ? data.get("nextId").getAsInt() : 1;
        data.addProperty("nextId", next + 1);
        return prefix + next;
    }

    void changed() {
        if (!persist) {
            return;
        }
        StringBuilder out = new StringBuilder("{");
        String sep = " ";
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            out.append(sep).append(GSON.toJson(e.getKey())).append(": ");
            if (e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0) {
                String inner = "[\n";
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    out.append(inner).append("    ").append(GSON.toJson(item));
                    inner = ",\n";
                }
                out.append("\n  ]");
            } else {
                out.append(GSON.toJson(e.getValue()));
            }
            sep = ",\n  ";
        }
        try {
            Files.write(file, out.append("\n}\n").toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            JsonObject keys = new JsonObject();
            keys.addProperty("rsaPublicKey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
            keys.addProperty("rsaPrivateKey", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
            keys.addProperty("aesKey", randomText(16));
            keys.addProperty("aesIv", randomText(16));
            return keys;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomText(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return text.toString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        synchronized (this) {
            String name = path.startsWith(FILES) ? path.substring(FILES.length()) : "";
            JsonElement upload = name.isEmpty() ? null : table("uploads").get(name);
            JsonObject app = name.endsWith(".wgt") ? find("uniapps", "appId", name.substring(0, name.length() - 4)) : null;
            JsonObject article = name.endsWith(".html") ? find("articles", "releaseId", name.substring(0, name.length() - 5)) : null;
            if (upload != null) {
                out = Base64.getDecoder().decode(upload.getAsString());
                type = "image/png";
            } else if (app != null) {
                out = CommonHandler.wgt(app);
                type = "application/zip";
            } else if (article != null) {
                out = BusCircleHandler.page(article);
                type = "text/html;charset=UTF-8";
            } else if (!routes.containsKey(path)) {
                status = 404;
                out = envelope(path, false, null, "4040", "接口不存在");
            } else {
                out = answer(path, exchange, raw);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private byte[] answer(String path, HttpExchange exchange, byte[] raw) {
        try {
            return envelope(path, true, routes.get(path).handle(new Call(this, exchange, raw)), "0", "成功");
        } catch (ApiError e) {
            return envelope(path, false, null, e.code, e.getMessage());
        } catch (Exception e) {
            return envelope(path, false, null, "5000", "服务器错误: " + e);
        }
    }

    private byte[] envelope(String path, boolean success, Object result, String code, String message) {
        if (result instanceof RawJson) {
            return ((RawJson) result).json.getBytes(StandardCharsets.UTF_8);
        }
        JsonElement data = result == null ? JsonNull.INSTANCE : GSON.toJsonTree(result);
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.add("data", data);
        if (marketStyle.containsKey(path)) {
            body.addProperty("code", code);
            body.addProperty("msg", message);
        } else {
            JsonObject msg = new JsonObject();
            msg.addProperty("code", code);
            msg.addProperty("message", message);
            body.add("msg", msg);
        }
        // The data and the handlers name the stand-in's own files by path ("/standin/files/..."); they go out as this server's URLs.
        return GSON.toJson(body).replace("\"" + FILES, "\"" + baseUrl() + FILES.substring(1)).getBytes(StandardCharsets.UTF_8);
    }

    // An answer sent as it is, without the envelope.
    static final class RawJson {
        final String json;

        RawJson(String json) {
            this.json = json;
        }
    }

    // A failed answer: its code and message go into the envelope.
    static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // One request: its JSON body, query, multipart files and caller.
    static final class Call {
        final StandInServer server;
        final JsonObject body;
        final Map<String, String> query = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final String token;

        Call(StandInServer server, HttpExchange exchange, byte[] raw) {
            this.server = server;
            this.token = exchange.getRequestHeaders().getFirst("token");
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                // Unlike common multipart handling, where text fields arrive as form values, this
                // stub files every part by name as bytes and leaves the body empty, so str and
                // required find no multipart field.
                readParts(type.substring(type.indexOf("boundary=") + 9), raw);
                body = new JsonObject();
            } else {
                JsonElement json = raw.length == 0 ? null : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                body = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            }
        }

        private void readParts(String boundary, byte[] raw) {
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            String mark = "--" + boundary.replace("\"", "");
            for (String part : all.split(mark)) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                files.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }

        String str(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        String required(String name, String message) {
            String value = str(name);
            if (value.isEmpty()) {
                throw new ApiError("1001", message);
            }
            return value;
        }

        JsonObject userOrNull() {
            JsonElement userId = token == null ? null : server.table("tokens").get(token);
            return userId == null ? null : server.find("users", "userId", userId.getAsString());
        }

        JsonObject user() {
            JsonObject user = userOrNull();
            if (user == null) {
                throw new ApiError("4010", "登录已失效，请重新登录");
            }
            return user;
        }
    }

    JsonObject find(String listName, String field, String value) {
        for (JsonElement item : list(listName)) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }
}
