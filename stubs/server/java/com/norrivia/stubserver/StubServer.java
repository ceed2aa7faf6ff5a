// Replacement for the app's backend, used by the tests and the start command (and runnable alone):
// answers the app's form-encoded API POSTs (path + METHOD, signed with SIGN = MD5(TOKEN+REQTIME)),
// multipart uploads, GETs of uploaded files and web pages, and the HTTP-DNS query of DnsServer.
// Handlers live in the Area classes of this package; state in State, seeded from the class path.
package com.norrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {

    private static final String PACKAGE_FOLDER = "com/norrivia/stubserver";
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;
    private final Routes routes = new Routes();
    private final ClassLoader loader = StubServer.class.getClassLoader();

    private StubServer(int port) throws IOException {
        state = State.load(loader);
        registerAreas();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        Log.i("listening at " + server.baseUrl());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        Log.i("stopped");
    }

    /** Starts alone: port from the first argument, 8080 by default; runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final StubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        new CountDownLatch(1).await();
    }

    // ---- areas ----

    private void registerAreas() throws IOException {
        for (String name : Classpath.list(loader, PACKAGE_FOLDER)) {
            if (!name.endsWith(".class") || name.contains("$")) {
                continue;
            }
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            Class<?> type;
            try {
                type = Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (Area.class.isAssignableFrom(type) && !type.isInterface()
                    && !Modifier.isAbstract(type.getModifiers())) {
                try {
                    ((Area) type.getDeclaredConstructor().newInstance()).register(routes);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create area " + className, e);
                }
                Log.i("area " + type.getSimpleName());
            }
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = Routes.normalize(exchange.getRequestURI().getPath());
            if ("POST".equals(exchange.getRequestMethod())) {
                servePost(exchange, path);
            } else {
                Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
                send(exchange, serveGet(path, query));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, Raw.notFound());
        } finally {
            exchange.close();
        }
    }

    private Raw serveGet(String path, Map<String, String> query) throws IOException {
        if ((path.equals("d") || path.endsWith("/d")) && query.containsKey("host")) {
            return dns(query.get("host"));
        }
        GetHandler handler = routes.findGet(path);
        if (handler != null) {
            synchronized (state) {
                return handler.get(new Ctx(this, path, query, null, null));
            }
        }
        if (path.startsWith("files/")) {
            String name = path.substring("files/".length());
            Raw raw = uploaded(name);
            return raw != null ? raw : resource("stubserver/files/" + name);
        }
        if (path.startsWith("pages/")) {
            return resource("stubserver/" + path);
        }
        Raw raw = uploaded(path);
        return raw != null ? raw : Raw.notFound();
    }

    /** HTTP-DNS: every host is served here, on the loopback address. */
    private Raw dns(String host) {
        // Every host gets the loopback address, so whatever host the app asks for, its requests
        // land on this server; a DNS service outside this stub answers with each host's own
        // addresses.
        JsonObject answer = new JsonObject();
        answer.addProperty("host", host);
        JsonArray ips = new JsonArray();
        ips.add(InetAddress.getLoopbackAddress().getHostAddress());
        answer.add("ips", ips);
        // The TTL is fixed at 60 for every host, where a DNS answer outside this stub carries each
        // record's own TTL.
        answer.addProperty("ttl", 60);
        Log.i("DNS " + host);
        return Raw.json(answer.toString());
    }

    private Raw uploaded(String name) {
        Ctx.FilePart part;
        synchronized (state) {
            part = state.file(name);
        }
        if (part == null) {
            return null;
        }
        return new Raw(200, contentType(name, part.contentType), part.bytes);
    }

    private Raw resource(String name) throws IOException {
        if (name.contains("..")) {
            return Raw.notFound();
        }
        InputStream in = loader.getResourceAsStream(name);
        if (in == null) {
            return Raw.notFound();
        }
        try {
            return new Raw(200, contentType(name, null), readAll(in));
        } finally {
            in.close();
        }
    }

    private static String contentType(String name, String fallback) {
        String type = URLConnection.guessContentTypeFromName(name);
        if (type == null && name.toLowerCase().endsWith(".pdf")) {
            type = "application/pdf";
        }
        if (type == null) {
            type = fallback != null ? fallback : "application/octet-stream";
        }
        return type.startsWith("text/") && !type.contains("charset") ? type + "; charset=utf-8" : type;
    }

    private void servePost(HttpExchange exchange, String path) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new HashMap<>();
        List<Ctx.FilePart> files = new ArrayList<>();
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            String boundary = Multipart.boundary(contentType);
            if (boundary != null) {
                Multipart.parse(body, boundary, fields, files);
            }
        } else {
            fields.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        String method = fields.get("METHOD");

        int status = 200;
        String code = Codes.OK;
        String msg = "成功";
        JsonElement data = new JsonObject();
        try {
            JsonObject recdata = parseRecdata(fields.get("RECDATA"));
            checkSign(fields);
            Handler handler = routes.find(path, method);
            if (handler == null) {
                if (!routes.hasPath(path)) {
                    status = 404;
                    throw new ApiError(Codes.UNKNOWN_METHOD, "未知的接口: " + path);
                }
                throw new ApiError(Codes.UNKNOWN_METHOD, "未知的METHOD: " + method);
            }
            Ctx ctx = new Ctx(this, path, fields, files, recdata);
            Object result;
            synchronized (state) {
                result = handler.handle(ctx);
            }
            data = toJson(result);
        } catch (ApiError e) {
            code = e.code;
            msg = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            code = Codes.INTERNAL;
            msg = "服务器内部错误: " + e;
        }
        Log.i("POST " + path + " " + method + " -> " + code + (Codes.OK.equals(code) ? "" : " " + msg));
        send(exchange, new Raw(status, "application/json; charset=utf-8",
                envelope(code, msg, data).getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonObject parseRecdata(String recdata) {
        if (recdata == null || recdata.trim().length() == 0) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(recdata);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (JsonParseException ignored) {
            // answered below
        }
        throw new ApiError(Codes.MISSING_PARAM, "RECDATA不是JSON对象");
    }

    /** SIGN must be the lower-case hex MD5 of TOKEN followed by REQTIME. */
    private static void checkSign(Map<String, String> fields) {
        String token = fields.get("TOKEN");
        String reqTime = fields.get("REQTIME");
        String sign = fields.get("SIGN");
        if (token == null || reqTime == null || sign == null || !sign.equals(md5Hex(token + reqTime))) {
            throw new ApiError(Codes.BAD_SIGN, "签名错误");
        }
    }

    private static JsonElement toJson(Object result) {
        if (result == null) {
            return new JsonObject();
        }
        if (result instanceof JsonElement) {
            return (JsonElement) result;
        }
        return GSON.toJsonTree(result);
    }

    /** {"code","msg","data","resptime","sign"}; data is sent as a JSON value. */
    static String envelope(String code, String msg, JsonElement data) {
        String resptime = new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date());
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data != null ? data : JsonNull.INSTANCE);
        envelope.addProperty("resptime", resptime);
        envelope.addProperty("sign", md5Hex(code + resptime));
        return envelope.toString();
    }

    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null) {
            return fields;
        }
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
                String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
                fields.put(key, value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, Raw raw) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(raw.status, head ? -1 : (raw.body.length == 0 ? -1 : raw.body.length));
        if (!head && raw.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(raw.body);
            out.close();
        }
    }
}
