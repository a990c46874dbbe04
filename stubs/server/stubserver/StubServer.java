// Part of the stand-in for the app's backend server (stubs/server). The real backend can't be
// had, so this plain JDK HTTP server implements each endpoint the app calls (every URL in
// URLdefind, under /app_server/) on in-memory state loaded from stubs/server/seed.json.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server on 127.0.0.1. Start it with {@link #start(int)} (tests) or
 * {@code java -cp <classes>:<gson.jar> stubserver.StubServer [port]} (default port 8080).
 * The app reaches it through the system property qingwen.server = the printed base URL.
 */
public class StubServer {
    public static final String PREFIX = "/app_server/";

    private final HttpServer http;
    private final Store store;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Loads the seed, registers every endpoint and starts serving; port 0 = any free port. */
    public static StubServer start(int port) {
        HttpServer h;
        try {
            h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        StubServer s = new StubServer(h, Store.load(Store.seedPath()));
        UserApis.register(s);
        ContentApis.register(s);
        Pages.register(s);
        OrderApis.register(s);
        h.createContext("/", s::serve);
        h.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's URLdefind.SERVER_URL should get. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/app_server";
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** Registers a handler for a path relative to /app_server/ (e.g. "uc/userlogin"). */
    public void route(String path, Route r) {
        routes.put(path, r);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String full = ex.getRequestURI().getPath();
            String rel = full.startsWith(PREFIX) ? full.substring(PREFIX.length()) : null;
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/app_server";
            Req req = new Req(ex.getRequestMethod(), rel, base, ex.getRequestURI().getRawQuery(),
                    new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            Route r = rel == null ? null : routes.get(rel);
            Object out;
            if (r == null) {
                out = Store.fail("404", "no such endpoint: " + full);
            } else {
                try {
                    synchronized (store) {
                        out = r.handle(req);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    out = Store.fail("500", "server error: " + e);
                }
            }
            if (out instanceof String) {
                send(ex, "text/html; charset=utf-8", (String) out);
            } else {
                send(ex, "application/json; charset=utf-8",
                        out == null ? Store.fail("500", "no reply").toString() : out.toString());
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    public static void main(String[] a) {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 8080;
        StubServer s = start(port);
        System.out.println("Stand-in server running: " + s.baseUrl()
                + "  (run the app with -Dqingwen.server=" + s.baseUrl() + ")");
    }

    /** Reply helper used by the route classes: ok() plus the given members. */
    static JsonObject okWith(Object... kv) {
        JsonObject o = Store.ok();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v instanceof com.google.gson.JsonElement) o.add(k, (com.google.gson.JsonElement) v);
        else o.addProperty(k, v == null ? "" : String.valueOf(v));
    }
}
