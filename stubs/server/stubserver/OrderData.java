// Part of the stand-in for the app's backend server: the in-memory state of orders, custom
// requirements and wallet records of one StubServer, and the helpers the Order* files share.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reached through OrderApis.data(server); code outside a request (a test) synchronizes on
 *  server.store() while it touches these. */
public final class OrderData {
    /** Orders by orderid, oldest first. Field "paystatus" ("0"/"1") is the paid state. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Custom requirements (setcustomorder) by qaid. */
    public final Map<String, JsonObject> qas = new LinkedHashMap<>();
    /** Wallet records (each with "userid"); recharges count once their "paystatus" is "1". */
    public final List<JsonObject> ledger = new ArrayList<>();

    final Store store;

    OrderData(Store store) {
        this.store = store;
    }

    static final long HOUR = 3600_000L;
    /** An order waits this long for the expert's answer, a confirmed one this long for payment. */
    static final long CONFIRM_WINDOW = 48 * HOUR, PAY_WINDOW = 48 * HOUR;

    static long now() {
        return System.currentTimeMillis();
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String s(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String name) {
        try {
            return Long.parseLong(s(o, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** First non-empty field among names. */
    static String any(JsonObject o, String... names) {
        for (String n : names) {
            String v = s(o, n);
            if (!v.isEmpty()) return v;
        }
        return "";
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** The user a raw or MD516 id names, or null. */
    JsonObject user(String idOrHash) {
        return idOrHash == null || idOrHash.isEmpty() ? null : store.user(idOrHash);
    }

    static String nick(JsonObject u) {
        return any(u, "nickname", "username", "phone");
    }

    static String headpic(JsonObject u) {
        return s(u, "headpic");
    }

    static String company(JsonObject u) {
        return any(u, "company", "usercompany");
    }

    static String position(JsonObject u) {
        return any(u, "position", "userpostion", "userposition");
    }

    static JsonObject ok() {
        return Store.ok();
    }

    static JsonObject fail(String msg) {
        return Store.fail("400", msg);
    }
}
