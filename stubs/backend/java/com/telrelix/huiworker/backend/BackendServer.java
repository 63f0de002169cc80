package com.telrelix.huiworker.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's HTTP backend: the API under ApiHttpClient.API_URL, the version check at
 * VERSION_UPDATE and the image/download files under IMG_URL (served here under /img/), for runs and tests.
 * State is a JSON model in memory (named tables of a JsonObject), seeded from backend-seed.json; every reply
 * {"code","msg","data"} is computed from that state and the request. An endpoint is one line in the
 * constructor plus a handler method that reads and changes the state.
 */
public class BackendServer {

    static final String LOGIN = "/Manage/Login/login";

    /** An endpoint: computes the reply for a request whose worker is already known (null only for LOGIN). */
    interface Handler {
        JsonObject handle(Request request);
    }

    /** The seed files; each names its own tables. */
    private static final String[] SEEDS = {"/backend-seed.json", "/seed-workorder.json", "/seed-inspect.json", "/seed-message.json"};
    private static final SecureRandom RANDOM = new SecureRandom();
    private static BackendServer shared;
    private static final byte[] PNG = placeholderPng();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject state;
    private HttpServer server;

    public BackendServer() {
        routes.put(LOGIN, this::login);
        routes.put("/worker/site/logout", this::logout);
        routes.put("/worker/site/index", this::siteIndex);
        routes.put("/AppUpdateInfo/checkUpApp", this::checkUpApp);
        new WorkOrderApi(this);
        new InspectApi(this);
        new MessageApi(this);
        new QualityApi(this);
        new PassApi(this);
        new OfflineApi(this);
        new HomeApi(this);
        reset();
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + backend.url());
    }

    /**
     * The one server of a test run, started on a free port; the app's URLs (system properties read by
     * ApiHttpClient) point at it.
     */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            shared = start(0);
            System.setProperty("huiworker.api_url", shared.url());
            System.setProperty("huiworker.img_url", shared.url() + "/img/");
            System.setProperty("huiworker.version_update", shared.url() + "/AppUpdateInfo/checkUpApp");
        }
        return shared;
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) {
        BackendServer backend = new BackendServer();
        try {
            backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        return backend;
    }

    /** Adds an endpoint; each part of the app registers its own from its *Api class. */
    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Drops all changes and sessions: the state is the seed again. */
    public synchronized void reset() {
        state = new JsonObject();
        for (String seed : SEEDS) {
            try (InputStream in = BackendServer.class.getResourceAsStream(seed)) {
                JsonObject tables = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                    state.add(table.getKey(), table.getValue());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        files.clear();
        for (JsonElement e : table("versions")) {
            JsonObject v = e.getAsJsonObject();
            files.put(v.get("path").getAsString(),
                    ("placeholder apk " + v.get("version").getAsString()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Keeps an upload's bytes under path, which /img/ then serves; returns path. */
    String keep(String path, Multipart.Upload upload) {
        files.put(path, upload.bytes());
        return path;
    }

    public JsonObject state() {
        return state;
    }

    public JsonArray table(String name) {
        return state.getAsJsonArray(name);
    }

    /** The first row of table whose key reads as value, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    // ---- endpoints ----

    private JsonObject login(Request r) {
        String username = r.param("username");
        String password = r.param("password");
        if (username.isEmpty() || password.isEmpty()) {
            return fail(0, "请输入用户名和密码");
        }
        JsonObject worker = find("workers", "username", username);
        if (worker == null || !worker.get("password").getAsString().equals(password)) {
            return fail(0, "用户名或密码错误");
        }
        JsonObject session = new JsonObject();
        session.addProperty("token", randomHex());
        session.addProperty("tokenSecret", randomHex());
        session.add("worker_id", worker.get("id"));
        session.addProperty("tokenTime", (int) (System.currentTimeMillis() / 1000));
        table("sessions").add(session);

        JsonObject user = new JsonObject();
        user.add("id", worker.get("id"));
        user.add("token", session.get("token"));
        user.add("tokenSecret", session.get("tokenSecret"));
        user.add("head_img", worker.get("head_img"));
        user.add("tokenTime", session.get("tokenTime"));
        user.add("username", worker.get("username"));
        user.addProperty("pwdmd5", md5(password));
        user.add("company_id", worker.get("company_id"));
        user.add("name", worker.get("name"));
        user.add("domain", worker.get("domain"));
        return ok("登录成功", user);
    }

    private JsonObject logout(Request r) {
        table("sessions").remove(find("sessions", "token", r.header("token")));
        return ok("退出成功", null);
    }

    private JsonObject siteIndex(Request r) {
        JsonObject data = new JsonObject();
        data.add("name", r.worker.get("name"));
        data.add("head_img", r.worker.get("head_img"));
        data.add("hotline", state.getAsJsonObject("site").get("hotline"));
        return ok("获取成功", data);
    }

    private JsonObject checkUpApp(Request r) {
        JsonObject latest = find("versions", "app_type", r.param("app_type"));
        if (latest == null || compareVersions(latest.get("version").getAsString(), r.param("version")) <= 0) {
            return fail(0, "已是最新版本");
        }
        return ok("发现新版本", latest.deepCopy());
    }

    // ---- protocol ----

    static JsonObject ok(String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("msg", msg);
        reply.add("data", data == null ? JsonNull.INSTANCE : data);
        return reply;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject reply = ok(msg, null);
        reply.addProperty("code", code);
        return reply;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") && ex.getRequestMethod().equals("GET")) {
                String name = path.substring("/img/".length());
                byte[] bytes;
                synchronized (this) {
                    bytes = files.getOrDefault(name, PNG);
                }
                String type = files.containsKey(name) ? URLConnection.guessContentTypeFromName(name) : "image/png";
                send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(ex, 404, "application/json;charset=utf-8", bytes(fail(404, "接口不存在")));
                return;
            }
            Request request = new Request(ex);
            JsonObject reply;
            synchronized (this) {
                request.worker = sessionWorker(request);
                reply = request.worker == null && !path.equals(LOGIN) ? fail(401, "请重新登录") : handler.handle(request);
            }
            send(ex, 200, "application/json;charset=utf-8", bytes(reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", bytes(fail(500, e.toString())));
        } finally {
            ex.close();
        }
    }

    /** The worker whose session matches the token and tokenSecret headers, or null. */
    private JsonObject sessionWorker(Request r) {
        JsonObject session = find("sessions", "token", r.header("token"));
        if (session == null || !session.get("tokenSecret").getAsString().equals(r.header("tokenSecret"))) {
            return null;
        }
        return find("workers", "id", session.get("worker_id").getAsString());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] bytes(JsonObject reply) {
        return reply.toString().getBytes(StandardCharsets.UTF_8); // toString keeps "data":null
    }

    /** A request's parameters: query string, then a form-encoded or multipart body. */
    static final class Request {
        final Headers headers;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Multipart.Upload> files = new HashMap<>();
        /** The worker of the request's session; null when the token pair is missing or unknown. */
        JsonObject worker;

        Request(HttpExchange ex) throws IOException {
            headers = ex.getRequestHeaders();
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = header("Content-Type").toLowerCase();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                Multipart.parse(header("Content-Type"), body, params, files);
            }
        }

        String param(String name) {
            return params.getOrDefault(name, "");
        }

        String header(String name) {
            String value = headers.getFirst(name);
            return value == null ? "" : value;
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- helpers ----

    /** Compares "v1.2.8"-style versions number by number; missing numbers count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0;
    }

    private static String randomHex() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return String.format("%032x", new BigInteger(1, b));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] placeholderPng() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xB0BEC5));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
