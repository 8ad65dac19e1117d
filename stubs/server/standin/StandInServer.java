package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's server and its sign-in (identity) service, which can't be had here.
 * One small local HTTP server: each area registers its routes (see the *Routes classes beside
 * this file) and keeps what requests change in {@link World}. Every answer is computed from the
 * request and that state. Started by the README's start command, by .ci/run's tests and
 * in-process by the tests; the app reaches it through the base URL in res (localhost:8089).
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 8089;

    /** One route: computes the answer to a call. */
    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    /** What a request brought: method, path, query and form parameters, body, cookies. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> cookies = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final String body;

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            body = read(ex.getRequestBody());
            parse(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length() > 0 && (type == null || type.contains("form")) && !body.trim().startsWith("{")
                    && !body.trim().startsWith("[") && !body.trim().startsWith("<")) {
                parse(body, params);
            }
            List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String pair : header.split(";")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            cookies.put(pair.substring(0, eq).trim(), unquote(pair.substring(eq + 1).trim()));
                        }
                    }
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The signed-in player: the ipid cookie (or parameter) with its fingerprint, or null. */
        public World.User user() {
            String ipid = cookies.containsKey("ipid") ? cookies.get("ipid") : param("ipid");
            String fprt = cookies.containsKey("fprt") ? cookies.get("fprt") : param("fprt");
            return World.get().userBySession(ipid, fprt);
        }

        private static String unquote(String value) {
            return value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")
                    ? value.substring(1, value.length() - 1) : value;
        }
    }

    /** An answer: status, content type, body and cookies to set. */
    public static class Reply {
        public final int code;
        public final String type;
        public final String body;
        public final List<String> setCookies = new ArrayList<>();
        /** A binary body (an image), sent instead of body when set. */
        public byte[] bytes;

        public Reply(int code, String type, String body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object body) {
            return new Reply(200, "application/json", String.valueOf(body));
        }

        public static Reply xml(String body) {
            return new Reply(200, "text/xml", body);
        }

        public static Reply text(int code, String body) {
            return new Reply(code, "text/plain", body);
        }

        public Reply cookie(String name, String value) {
            setCookies.add(name + "=" + value + "; Path=/");
            return this;
        }
    }

    private final Map<String, Route> routes = new TreeMap<>();
    private HttpServer server;

    public StandInServer() {
        // each area's routes; a route is keyed by the path the request configs name
        SignInRoutes.register(this);
        PicksRoutes.register(this);
        ControlPlaneRoutes.register(this);
        GroupsRoutes.register(this);
        LeadersRoutes.register(this);
        ContestsRoutes.register(this);
        PushRoutes.register(this);
        ExtrasRoutes.register(this);
    }

    /** Adds a route for a path (an exact path, or a prefix ending in "*"). */
    public void on(String path, Route route) {
        routes.put(path, route);
    }

    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private Route find(String path) {
        Route route = routes.get(path);
        if (route != null) {
            return route;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex);
            Route route = find(call.path);
            reply = World.get().outage.contains(call.path) ? Reply.text(503, "outage")
                    : route == null ? Reply.text(404, "no route for " + call.path) : route.handle(call);
        } catch (Exception e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
        for (String cookie : reply.setCookies) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        ex.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {keys[0]: {keys[1]: ... value}}: the objects the app's JSON answers nest their data in. */
    static JsonObject wrap(JsonElement value, String... keys) {
        for (int i = keys.length - 1; i >= 0; i--) {
            JsonObject outer = new JsonObject();
            outer.add(keys[i], value);
            value = outer;
        }
        return (JsonObject) value;
    }

    /** A lookup's rows with their count: {totalSize, row}. */
    static JsonObject queryResults(JsonArray rows) {
        JsonObject results = new JsonObject();
        results.addProperty("totalSize", String.valueOf(rows.size()));
        results.add("row", rows);
        return results;
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
