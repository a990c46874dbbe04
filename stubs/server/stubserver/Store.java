// Part of the stand-in for the app's backend server (stubs/server): see StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All in-memory state of the stand-in server, loaded from the seed file at start. The server
 * runs every route while holding this object's lock, so handlers may use the public collections
 * directly; code outside a handler (a test) should synchronize on the store when it reads them.
 */
public class Store {
    /** Users by raw userid. Each holds at least userid, phone, password (as the app sends it:
     *  plain), nickname, headpic, userrole ("0" user, "1" expert, "8" enterprise) and the profile
     *  fields (username, gender, email, company, position, area, areaname, coverpic, selfintro,
     *  industryid, attributeid, browsercount, authstatus, openid, interests, paypassword,
     *  alipay, weixin, online). */
    public final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    /** Industry tree: {id, name, parentid ("0" for the top level), imgurl}. */
    public final List<JsonObject> industries = new ArrayList<JsonObject>();
    /** Attribute tree: {id, name, parentid}. */
    public final List<JsonObject> attributes = new ArrayList<JsonObject>();
    /** Hot search keywords and how often each was searched. */
    public final Map<String, Integer> hotkeys = new LinkedHashMap<String, Integer>();
    /** News: {newsid, title, intro, content, taglist[], publisheruserid, industryid, thumbnail, time}. */
    public final List<JsonObject> news = new ArrayList<JsonObject>();
    /** Work experiences: {uuid, userid, company, position, starttime, endtime, describe, ...}. */
    public final List<JsonObject> experiences = new ArrayList<JsonObject>();
    /** Works (links): {uuid, userid, title, link, ...}. */
    public final List<JsonObject> works = new ArrayList<JsonObject>();
    /** Collected experts: {collid, userid, targetuserid, time}. */
    public final List<JsonObject> collections = new ArrayList<JsonObject>();
    /** Feedback sent through feedback.jsp: {userid, content, contact, time}. */
    public final List<JsonObject> feedback = new ArrayList<JsonObject>();
    /** Per-user notices (the Msglist fields plus "touserid"; "issee" "0" = unread). */
    public final List<JsonObject> notices = new ArrayList<JsonObject>();
    /** Per-user to-dos (the Todolist fields plus "touserid"; "issee" "0" = unread). */
    public final List<JsonObject> todos = new ArrayList<JsonObject>();

    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new SecureRandom();
    private long lastId = 10000;

    /** Loads the seed file (JSON, see stubs/server/seed.json). */
    public static Store load(Path seed) {
        Store s = new Store();
        try (Reader r = new InputStreamReader(Files.newInputStream(seed), StandardCharsets.UTF_8)) {
            s.seed(JsonParser.parseReader(r).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed file " + seed.toAbsolutePath(), e);
        }
        return s;
    }

    /** The seed path: system property qingwen.seed, else stubs/server/seed.json (working dir). */
    public static Path seedPath() {
        return Paths.get(System.getProperty("qingwen.seed", "stubs/server/seed.json"));
    }

    private void seed(JsonObject o) {
        for (JsonElement e : arr(o, "industries")) industries.add(e.getAsJsonObject());
        for (JsonElement e : arr(o, "attributes")) attributes.add(e.getAsJsonObject());
        for (JsonElement e : arr(o, "hotkeys")) {
            JsonObject h = e.getAsJsonObject();
            hotkeys.put(str(h, "keyname"), h.has("count") ? h.get("count").getAsInt() : 0);
        }
        for (JsonElement e : arr(o, "users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(str(u, "userid"), u);
            bumpId(str(u, "userid"));
        }
        for (JsonElement e : arr(o, "experiences")) experiences.add(e.getAsJsonObject());
        for (JsonElement e : arr(o, "works")) works.add(e.getAsJsonObject());
        for (JsonElement e : arr(o, "news")) news.add(e.getAsJsonObject());
        for (JsonObject x : experiences) bumpId(str(x, "uuid"));
        for (JsonObject x : works) bumpId(str(x, "uuid"));
        for (JsonObject x : news) bumpId(str(x, "newsid"));
    }

    private void bumpId(String id) {
        try {
            lastId = Math.max(lastId, Long.parseLong(id));
        } catch (NumberFormatException ignored) {
            // not a number: no clash possible
        }
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    /** A new id, unique across everything the server makes (numbers above all seeded ids). */
    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    /** The user whose raw userid, md516(userid) or seeded "chatid" is idOrHash; null if none. */
    public synchronized JsonObject user(String idOrHash) {
        if (idOrHash == null || idOrHash.isEmpty()) return null;
        JsonObject u = users.get(idOrHash);
        if (u != null) return u;
        for (JsonObject x : users.values()) {
            if (idOrHash.equals(md516(str(x, "userid"))) || idOrHash.equals(str(x, "chatid"))) return x;
        }
        return null;
    }

    /** Whether idOrHash names the user with raw id userid. */
    public synchronized boolean isUser(String idOrHash, String userid) {
        JsonObject u = user(idOrHash);
        return u != null && str(u, "userid").equals(userid);
    }

    /** The user registered with this phone number; null if none. */
    public synchronized JsonObject userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (JsonObject x : users.values()) if (phone.equals(str(x, "phone"))) return x;
        return null;
    }

    public synchronized JsonObject industry(String id) {
        return node(industries, id);
    }

    public synchronized JsonObject attribute(String id) {
        return node(attributes, id);
    }

    static JsonObject node(List<JsonObject> tree, String id) {
        if (id == null) return null;
        for (JsonObject n : tree) if (id.equals(str(n, "id"))) return n;
        return null;
    }

    /** Whether node id lies in the subtree under ancestor (itself included) of a tree. */
    static boolean under(List<JsonObject> tree, String id, String ancestor) {
        for (int guard = 0; id != null && !id.isEmpty() && guard < 50; guard++) {
            if (id.equals(ancestor)) return true;
            JsonObject n = node(tree, id);
            id = n == null ? null : str(n, "parentid");
        }
        return false;
    }

    // --- SMS stand-in --------------------------------------------------------------------

    /** Makes a random 4-6 digit code for phone and purpose, prints it on the console (the SMS
     *  gateway's stand-in) and keeps it until checked. */
    public synchronized String makeCode(String phone, String dotype) {
        int digits = 4 + random.nextInt(3);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
        String code = b.toString();
        codes.put(phone + "|" + dotype, code);
        System.out.println("[stand-in SMS] to " + phone + " (dotype " + dotype + "): verification code " + code);
        return code;
    }

    /** Whether code is the last one made for phone and dotype (dotype null: any purpose). */
    public synchronized boolean checkCode(String phone, String dotype, String code) {
        if (phone == null || code == null || code.trim().isEmpty()) return false;
        for (Map.Entry<String, String> e : codes.entrySet()) {
            String[] k = e.getKey().split("\\|", 2);
            if (k[0].equals(phone) && (dotype == null || k[1].equals(dotype))
                    && e.getValue().equals(code.trim())) return true;
        }
        return false;
    }

    /** Forgets the codes of phone once one has been used. */
    public synchronized void useCodes(String phone) {
        codes.keySet().removeIf(k -> k.startsWith(phone + "|"));
    }

    /** The last code made for phone and dotype, or null (for tests, which cannot read SMS). */
    public synchronized String peekCode(String phone, String dotype) {
        return codes.get(phone + "|" + dotype);
    }

    // --- helpers shared by the handlers ----------------------------------------------------

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        o.addProperty("msg", "成功");
        return o;
    }

    public static JsonObject fail(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    /** Lowercase hex MD5 of the UTF-8 bytes, characters 8..24 (ToolString.MD516, UrlTools.Md16). */
    public static String md516(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x & 0xff));
            return b.substring(8, 24);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A member as a string: "" when absent or null. */
    public static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One page of a list: start is the page number (from 0), limit the page size. */
    public static <T> List<T> page(List<T> all, int start, int limit) {
        if (limit <= 0) limit = 10;
        if (start < 0) start = 0;
        long from = (long) start * limit;
        if (from >= all.size()) return Collections.emptyList();
        return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + limit)));
    }

    /** page(all, r's "start", r's "limit" (default defLimit)). */
    public static <T> List<T> page(List<T> all, Req r, int defLimit) {
        return page(all, r.getInt("start", 0), r.getInt("limit", defLimit));
    }

    public static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }
}
