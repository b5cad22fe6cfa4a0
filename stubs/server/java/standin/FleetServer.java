/*
 * Stand-in for the fleet back end (and the other HTTP servers the app names), for tests and the
 * start run. It is not the real server: a small in-memory replacement, started on a free local
 * port. The app's URLs stay as they are; start() points the JVM's standard proxy settings at this
 * server, which answers every host and dispatches on the request path. Answers use the envelope
 * that com.welvivik.oknet2.CommonMessage parses: {"code":200,"message":"...","data":...}.
 *
 * Each area's endpoints live in a class of their own in this package with a static
 * install(FleetServer) method; the list of those classes is API_CLASSES.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class FleetServer {

    /** Endpoint classes, each with a static install(FleetServer); absent ones are skipped. */
    static final String[] API_CLASSES = {
            "standin.AccountApi", "standin.HomeApi", "standin.CarApi", "standin.DriverApi", "standin.AdminApi",
            "standin.RouteApi", "standin.MonitorApi", "standin.AnalysisApi", "standin.SubscribeApi",
            "standin.GoodsApi", "standin.StatisticsApi", "standin.AuthApi", "standin.OcrApi",
            "standin.MessageApi", "standin.CouponApi", "standin.ButlerApi", "standin.SosApi",
            "standin.FinanceApi", "standin.MapApi", "standin.UpdateApi", "standin.H5Api", "standin.CommonApi",
    };

    public static final int OK = 200;
    /** Error code answered for a missing or unknown token. */
    public static final int BAD_TOKEN = 401;
    /** Error code answered for bad input. */
    public static final int BAD_INPUT = 400;

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Thrown by a handler to answer an error envelope. */
    public static final class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request as the handler sees it. */
    public static final class Req {
        public final String method;
        public final String host;
        public final String path;
        /** Query parameters and form fields. */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The JSON body, or an empty object. */
        public JsonObject json = new JsonObject();
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();
        final FleetServer server;

        Req(FleetServer server, String method, String host, String path, byte[] body) {
            this.server = server;
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
        }

        /** A parameter from the query, a form field or the JSON body; null when absent. */
        public String get(String name) {
            String v = params.get(name);
            if (v == null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return v;
        }

        /** A parameter that must be present and not empty, else a BAD_INPUT failure. */
        public String need(String name) {
            String v = get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail(BAD_INPUT, "缺少参数" + name);
            }
            return v;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The user of the request's token (parameter, JSON field or header "token"), else BAD_TOKEN. */
        public Store.User user() {
            String token = get("token");
            if (token == null) token = headers.get("token");
            Store.User u = token == null ? null : server.store.userByToken(token);
            if (u == null) {
                throw new Fail(BAD_TOKEN, "登录已失效，请重新登录");
            }
            return u;
        }
    }

    public interface Handler {
        /** Returns the envelope's data (any object Gson can write, or null). */
        Object handle(Req req) throws Exception;
    }

    /** Answers the whole response body itself (pages, files, other envelopes). */
    public interface RawHandler {
        /** Returns {contentType, bytes}. */
        Object[] handle(Req req) throws Exception;
    }

    public final Store store = new Store();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, RawHandler> rawHandlers = new ConcurrentHashMap<>();
    private HttpServer http;

    /** Registers a handler for a path (the URL's path, without query). */
    public void route(String path, Handler h) {
        handlers.put(path, h);
    }

    /** The handler registered for a path, or null: an area that shares a path hands other requests on to it. */
    public Handler handler(String path) {
        return handlers.get(path);
    }

    public void raw(String path, RawHandler h) {
        rawHandlers.put(path, h);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Starts on a free local port and points the JVM's proxy settings at it. */
    public static FleetServer start() throws IOException {
        FleetServer s = new FleetServer();
        for (String name : API_CLASSES) {
            try {
                Class.forName(name).getMethod("install", FleetServer.class).invoke(null, s);
            } catch (ClassNotFoundException absent) {
                // that area has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        System.setProperty("http.nonProxyHosts", "");
        TlsProxy.start(s.port());
        return s;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            Req req = new Req(this, ex.getRequestMethod(), host, uri.getPath(), readAll(ex.getRequestBody()));
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parseForm(uri.getRawQuery(), req.params);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            String text = req.bodyText().trim();
            if (ct != null && ct.contains("x-www-form-urlencoded")) {
                parseForm(text, req.params);
            } else if (text.startsWith("{")) {
                try {
                    req.json = new JsonParser().parse(text).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON after all
                }
            }
            RawHandler raw = rawHandlers.get(req.path);
            if (raw != null) {
                Object[] r = raw.handle(req);
                send(ex, 200, (String) r[0], (byte[]) r[1]);
                return;
            }
            Handler h = handlers.get(req.path);
            if (h == null) {
                send(ex, 404, "application/json;charset=utf-8", envelope(404, "no such endpoint: " + req.path, null));
                return;
            }
            byte[] out;
            try {
                out = envelope(OK, "成功", h.handle(req));
            } catch (Fail f) {
                out = envelope(f.code, f.getMessage(), null);
            }
            send(ex, 200, "application/json;charset=utf-8", out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", envelope(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    static byte[] envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? null : GSON.toJsonTree(data));
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    static void parseForm(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception ignored) {
                // skip a malformed pair
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }
}
