// Part of the stand-in for the app's backend server (stubs/server): see StubServer.
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: the parameters of the query string and of an application/x-www-form-urlencoded
 * body merged into one map (the body wins on a clash), URL-decoded as UTF-8.
 */
public class Req {
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final String method;
    private final String path;
    private final String base;

    public Req(String method, String path, String base, String rawQuery, String body) {
        this.method = method;
        this.path = path;
        this.base = base;
        parseForm(rawQuery);
        if (body != null && !body.trim().isEmpty()) {
            String b = body.trim();
            // Tolerates a body that still carries the URL in front ("http://...?a=1&b=2").
            if (b.startsWith("http") && b.indexOf('?') > 0 && b.indexOf('?') < b.indexOf('=')) {
                b = b.substring(b.indexOf('?') + 1);
            }
            if (b.startsWith("{")) {
                try {
                    com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(b).getAsJsonObject();
                    for (Map.Entry<String, com.google.gson.JsonElement> e : o.entrySet()) {
                        com.google.gson.JsonElement v = e.getValue();
                        params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                    return;
                } catch (RuntimeException ignored) {
                    // not JSON after all: read it as a form
                }
            }
            parseForm(b);
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value, or null if the parameter is absent. */
    public String get(String n) {
        return params.get(n);
    }

    /** The value, or def if the parameter is absent or empty (also the text "null"). */
    public String get(String n, String def) {
        String v = params.get(n);
        return v == null || v.isEmpty() || "null".equals(v) ? def : v;
    }

    public int getInt(String n, int def) {
        try {
            return Integer.parseInt(get(n, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Map<String, String> all() {
        return Collections.unmodifiableMap(params);
    }

    /** "GET" or "POST". */
    public String method() {
        return method;
    }

    /** The path relative to /app_server/, e.g. "uc/userlogin". */
    public String path() {
        return path;
    }

    /** The server's base URL as the client reached it, e.g. "http://127.0.0.1:8080/app_server". */
    public String base() {
        return base;
    }
}
