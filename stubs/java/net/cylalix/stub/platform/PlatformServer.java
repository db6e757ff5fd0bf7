// Stand-in for the platform's HTTP services (login gateway, edu_messenger, aamif, eduopen, microapp, ...):
// one plain server on 127.0.0.1 that answers every host's paths from an in-memory store seeded from seed.json.
package net.cylalix.stub.platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Routes: a path (as the app's hosts + paths give it, with "//" collapsed) maps to a {@link Handler}.
 * A key ending in "/*" matches every path below it ({@link Call#tail}); a key "/index.php?r=..." matches
 * that r parameter. Data: named collections of JSON objects ({@link #store}), filled from seed.json at start.
 * An area adds its calls with {@link #route} in its own XxxRoutes.register(), called from {@link #start}.
 */
public final class PlatformServer {
    public static final String PORT_SETTING = "eyu.server.port";
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, List<JsonObject>> STORE = new ConcurrentHashMap<>();
    private static HttpServer server;

    private PlatformServer() {
    }

    /** Starts the server once (port from -Deyu.server.port, else a free one) and returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                reset();
                StartRoutes.register();
                LoginRoutes.register();
                ContactRoutes.register();
                WorkRoutes.register();
                MessageRoutes.register();
                NoticeRoutes.register();
                CircleRoutes.register();
                DiskRoutes.register();
                WorkbenchRoutes.register();
                ClassRoutes.register();
                ChatRoutes.register();
                ArticleRoutes.register();
                MainRoutes.register();
                ScanRoutes.register();
                SingSoundRoutes.register();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        Integer.getInteger(PORT_SETTING, 0)), 0);
                server.createContext("/", PlatformServer::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "platform-stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            } catch (Exception e) {
                server = null;
                throw new IllegalStateException("platform stand-in did not start", e);
            }
        }
        return baseUrl();
    }

    /** Drops what jobs posted and reloads the seed data. */
    public static synchronized void reset() throws Exception {
        STORE.clear();
        loadSeed();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** http://127.0.0.1:PORT, no trailing slash; null when not started. */
    public static String baseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** The handler now registered for path (null when none), for a caller that wraps it and puts it back. */
    public static Handler handler(String path) {
        return ROUTES.get(path);
    }

    /** The named collection (created empty on first use); callers synchronize on it while iterating. */
    public static List<JsonObject> store(String collection) {
        return STORE.computeIfAbsent(collection, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Keeps item in the collection, giving it an "id" when it has none; returns it. */
    public static JsonObject add(String collection, JsonObject item) {
        if (!item.has("id")) {
            item.addProperty("id", UUID.randomUUID().toString());
        }
        store(collection).add(item);
        return item;
    }

    /** First item whose field equals value (as a string), or null. */
    public static JsonObject find(String collection, String field, String value) {
        List<JsonObject> list = store(collection);
        synchronized (list) {
            for (JsonObject o : list) {
                if (value != null && o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) {
                    return o;
                }
            }
        }
        return null;
    }

    /** {"result":"000000","desc":"成功"} plus the given name/value pairs. */
    public static JsonObject ok(Object... pairs) {
        JsonObject o = reply("000000", "成功");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    public static JsonObject reply(String result, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("desc", desc);
        o.addProperty("resultDesc", desc); // the gateway beans read this name
        return o;
    }

    private static void loadSeed() throws Exception {
        InputStream in = PlatformServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/java/net/cylalix/stub/platform/seed.json");
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(r).getAsJsonObject().entrySet()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    store(e.getKey()).add(item.getAsJsonObject());
                }
            }
        }
    }

    private static void serve(HttpExchange ex) {
        try {
            Call call = new Call(ex);
            Handler h = call.query.containsKey("r") ? ROUTES.get(call.path + "?r=" + call.query.get("r")) : null;
            if (h == null) {
                h = ROUTES.get(call.path);
            }
            for (String p = call.path; h == null && p.lastIndexOf('/') > 0; ) {
                p = p.substring(0, p.lastIndexOf('/'));
                h = ROUTES.get(p + "/*");
                if (h != null) {
                    call.tail = call.path.substring(p.length() + 1);
                }
            }
            Object out = h == null ? null : h.handle(call);
            if (h == null) {
                System.err.println("[platform stand-in] not served: " + call.method + " " + ex.getRequestURI());
            }
            if (out instanceof byte[]) {
                byte[] image = (byte[]) out;
                send(ex, 200, image, image.length > 1 && image[1] == 'P' ? "image/png" : "image/jpeg");
                return;
            }
            send(ex, h == null ? 404 : 200, out == null ? reply("404404", "not served").toString()
                    : out instanceof String ? (String) out : GSON.toJson(out));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, reply("999999", String.valueOf(e)).toString());
        }
    }

    private static void send(HttpExchange ex, int status, String body) {
        send(ex, status, body.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    /** One request: method, path, headers, the parameters of query, form and top-level JSON fields, the JSON body. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Headers headers;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> params = new HashMap<>();
        public final JsonObject json;
        /** The part of the path below a "/*" route. */
        public String tail = "";

        Call(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            headers = ex.getRequestHeaders();
            parseForm(ex.getRequestURI().getRawQuery(), query);
            params.putAll(query);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            try (InputStream in = ex.getRequestBody()) {
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            String type = headers.getFirst("Content-Type");
            boolean multipart = type != null && type.startsWith("multipart/form-data");
            String body = multipart ? "" : new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
            if (multipart) {
                parseMultipart(buf.toByteArray(), type.substring(type.indexOf("boundary=") + 9), params);
            } else if (type != null && (type.startsWith("image/") || type.startsWith("application/octet-stream"))) {
                params.put("bodyFile", keep("upload", buf.toByteArray()));
                body = "";
            }
            JsonObject parsed = new JsonObject();
            if (body.startsWith("{")) {
                parsed = new JsonParser().parse(body).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : parsed.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } else if (body.contains("=")) {
                parseForm(body, params);
            }
            json = parsed;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        /** Keeps an uploaded file under target/platform-uploads; returns its path. */
        private static String keep(String name, byte[] bytes) throws Exception {
            java.io.File dir = new java.io.File("target/platform-uploads");
            dir.mkdirs();
            java.io.File kept = new java.io.File(dir, UUID.randomUUID() + "-" + name);
            java.nio.file.Files.write(kept.toPath(), bytes);
            return kept.getAbsolutePath();
        }

        /** Text parts become params; file parts are kept (keep) and given as their paths. */
        private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) throws Exception {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary.replace("\"", "")))) {
                int head = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (head < 0 || !name.find() || name.start() > head) {
                    continue;
                }
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                String key = name.group(1);
                for (int i = 1; into.containsKey(key); i++) {
                    key = name.group(1) + i;
                }
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
                if (file.find() && file.start() < head) {
                    into.put(key, keep(new java.io.File(file.group(1)).getName(), value.getBytes(StandardCharsets.ISO_8859_1)));
                } else {
                    into.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static void parseForm(String raw, Map<String, String> into) throws Exception {
            if (raw == null) {
                return;
            }
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
    }

    /** Runs the stand-in alone: prints its base URL and serves until stopped. */
    public static void main(String[] args) throws Exception {
        System.out.println("platform stand-in at " + start() + "  (give the app -Deyu.server=" + baseUrl() + " -Deyu.singsound=" + baseUrl() + ")");
        Thread.currentThread().join();
    }
}
