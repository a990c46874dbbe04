// Part of the stand-in for the app's backend server (stubs/server): see StubServer.
// The content endpoints: common/ (industry and attribute trees), index/getindex, recommend/
// (news, interest industries), search/ (hot keys, quick, advanced and fallback search) and
// collection/ (favourite experts).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.Store.fail;
import static stubserver.Store.str;
import static stubserver.StubServer.okWith;

final class ContentApis {
    private ContentApis() {
    }

    static void register(StubServer s) {
        final Store st = s.store();

        // One level of a tree per call: the children of industryid (or, going up, of parentid);
        // the reply's parentid is the parent of that node, which the next "up" call sends.
        s.route("common/getindustry", r -> {
            String node = r.get("industryid", r.get("parentid", "0"));
            if (!"0".equals(node) && st.industry(node) == null) return fail("404", "行业不存在");
            JsonArray a = new JsonArray();
            for (JsonObject n : st.industries) {
                if (!node.equals(str(n, "parentid"))) continue;
                JsonObject x = new JsonObject();
                x.addProperty("industid", str(n, "id"));
                x.addProperty("industname", str(n, "name"));
                x.addProperty("industryid", str(n, "id"));
                x.addProperty("industryname", str(n, "name"));
                x.addProperty("imgurl", str(n, "imgurl"));
                x.addProperty("haschild", hasChild(st.industries, str(n, "id")) ? "1" : "0");
                a.add(x);
            }
            return okWith("industrylist", a, "parentid", parentOf(st.industries, node));
        });

        s.route("common/getattribute", r -> {
            String node = r.get("attributeid", r.get("parentid", "0"));
            if (!"0".equals(node) && st.attribute(node) == null) return fail("404", "属性不存在");
            JsonArray a = new JsonArray();
            for (JsonObject n : st.attributes) {
                if (!node.equals(str(n, "parentid"))) continue;
                JsonObject x = new JsonObject();
                x.addProperty("attriid", str(n, "id"));
                x.addProperty("attriname", str(n, "name"));
                x.addProperty("haschild", hasChild(st.attributes, str(n, "id")) ? "1" : "0");
                a.add(x);
            }
            return okWith("attrilist", a, "parentid", parentOf(st.attributes, node));
        });

        s.route("index/getindex", r -> {
            JsonObject me = st.user(r.get("userid"));
            String uid = me == null ? "" : str(me, "userid");
            int todo = 0, msg = 0;
            String latest = "";
            if (me != null) {
                for (JsonObject t : st.todos) {
                    if (!st.isUser(str(t, "touserid"), uid)) continue;
                    if ("0".equals(str(t, "issee"))) todo++;
                    if (str(t, "msgtime").compareTo(latest) > 0) latest = str(t, "msgtime");
                }
                for (JsonObject n : st.notices) {
                    if (st.isUser(str(n, "touserid"), uid) && "0".equals(str(n, "issee"))) msg++;
                }
            }
            List<JsonObject> experts = experts(st);
            if (me != null) {
                experts.remove(me);
                sortByInterest(st, experts, me);
            }
            JsonArray a = new JsonArray();
            for (JsonObject e : Store.page(experts, r, 10)) {
                JsonObject x = new JsonObject();
                x.addProperty("userid", str(e, "userid"));
                x.addProperty("headpic", str(e, "headpic"));
                x.addProperty("nickname", name(e));
                x.addProperty("selfintro", str(e, "selfintro"));
                List<JsonObject> ex = UserApis.experiences(st, str(e, "userid"));
                x.addProperty("latesttitle", ex.isEmpty() ? str(e, "position") : str(ex.get(0), "position"));
                x.addProperty("latestworkunit", ex.isEmpty() ? str(e, "company") : str(ex.get(0), "company"));
                a.add(x);
            }
            return okWith("todocount", todo, "msgcount", msg, "todolatesttime", latest, "expertlist", a);
        });

        s.route("recommend/getnewslist", r -> {
            JsonObject me = st.user(r.get("userid"));
            List<JsonObject> all = new ArrayList<JsonObject>(st.news);
            all.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
            if (me != null) {
                final List<String> like = interests(me);
                all.sort((a, b) -> Boolean.compare(!inAny(st.industries, str(a, "industryid"), like),
                        !inAny(st.industries, str(b, "industryid"), like)));
            }
            JsonArray a = new JsonArray();
            for (JsonObject n : Store.page(all, r, 10)) {
                JsonObject x = new JsonObject();
                for (String f : new String[]{"newsid", "title", "intro", "thumbnail", "time", "publisheruserid"}) {
                    x.addProperty(f, str(n, f));
                }
                x.add("taglist", n.has("taglist") ? n.get("taglist") : new JsonArray());
                x.addProperty("publisher", name(st.user(str(n, "publisheruserid"))));
                x.addProperty("industryname", str(st.industry(str(n, "industryid")), "name"));
                x.addProperty("msglocalpos", r.base() + "/news.jsp?newsid=" + str(n, "newsid"));
                a.add(x);
            }
            return okWith("newslist", a);
        });

        s.route("recommend/getinterestindustry", r -> {
            JsonObject me = st.user(r.get("userid"));
            List<String> like = me == null ? Collections.<String>emptyList() : interests(me);
            JsonArray a = new JsonArray();
            for (JsonObject n : st.industries) {
                if (!"0".equals(str(n, "parentid"))) continue;
                JsonObject x = new JsonObject();
                x.addProperty("industryid", str(n, "id"));
                x.addProperty("industryname", str(n, "name"));
                x.addProperty("imgurl", str(n, "imgurl"));
                x.addProperty("ischeck", like.contains(str(n, "id")) ? "1" : "0");
                a.add(x);
            }
            return okWith("industrylist", a);
        });

        s.route("search/gethotkeys", r -> {
            List<Map.Entry<String, Integer>> l = new ArrayList<Map.Entry<String, Integer>>(st.hotkeys.entrySet());
            l.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray a = new JsonArray();
            for (Map.Entry<String, Integer> e : l.subList(0, Math.min(10, l.size()))) {
                JsonObject x = new JsonObject();
                x.addProperty("keyname", e.getKey());
                x.addProperty("count", e.getValue());
                a.add(x);
            }
            return okWith("hotkeywordlist", a);
        });

        s.route("search/getresult", r -> {
            String kw = r.get("keyword", r.get("keywords", "")).trim();
            count(st, kw, r.getInt("start", 0));
            List<JsonObject> hits = new ArrayList<JsonObject>();
            List<String> why = new ArrayList<String>();
            for (JsonObject e : experts(st)) {
                String w = matches(st, e, kw);
                if (w != null) {
                    hits.add(e);
                    why.add(w);
                }
            }
            return okWith("resultlist", results(st, hits, why, r));
        });

        s.route("search/getseniorresult", r -> {
            String kw = r.get("keywords", r.get("keyword", "")).trim();
            String ind = r.get("industryid", "0");
            String comp = r.get("companyname", "").trim();
            count(st, kw, r.getInt("start", 0));
            List<JsonObject> hits = new ArrayList<JsonObject>();
            List<String> why = new ArrayList<String>();
            for (JsonObject e : experts(st)) {
                if (!"0".equals(ind) && !Store.under(st.industries, str(e, "industryid"), ind)) continue;
                if (!comp.isEmpty() && !worksAt(st, e, comp)) continue;
                String w = matches(st, e, kw);
                if (w == null) continue;
                StringBuilder b = new StringBuilder(w);
                if (!"0".equals(ind)) b.append(b.length() > 0 ? "；" : "").append("行业：").append(str(st.industry(ind), "name"));
                if (!comp.isEmpty()) b.append(b.length() > 0 ? "；" : "").append("任职于").append(comp);
                hits.add(e);
                why.add(b.toString());
            }
            return okWith("resultlist", results(st, hits, why, r));
        });

        s.route("search/getresultagain", r -> {
            // Fallback when a search found nobody: other experts, those of the target's
            // industry first.
            JsonObject me = st.user(r.get("userid"));
            JsonObject target = st.user(r.get("targetuserid"));
            String ind = str(target, "industryid");
            String top = topOf(st.industries, ind);
            List<JsonObject> hits = new ArrayList<JsonObject>();
            for (JsonObject e : experts(st)) if (e != me && e != target) hits.add(e);
            if (hits.isEmpty()) return fail("404", "暂无可推荐的专家");
            hits.sort((a, b) -> Boolean.compare(!Store.under(st.industries, str(a, "industryid"), top),
                    !Store.under(st.industries, str(b, "industryid"), top)));
            List<String> why = new ArrayList<String>();
            for (JsonObject e : hits) {
                why.add(!top.isEmpty() && Store.under(st.industries, str(e, "industryid"), top)
                        ? "同属" + str(st.industry(top), "name") + "行业" : "平台推荐专家");
            }
            return okWith("resultlist", results(st, hits, why, r));
        });

        s.route("collection/setexpertcoll", r -> {
            // dotype "0" collects targetuserid, "1" removes it.
            JsonObject me = st.user(r.get("userid"));
            if (me == null) return fail("404", "用户不存在");
            JsonObject t = st.user(r.get("targetuserid"));
            if (t == null) return fail("404", "专家不存在");
            if (me == t) return fail("400", "不能收藏自己");
            String uid = str(me, "userid"), tid = str(t, "userid");
            String dotype = r.get("dotype", "0");
            if ("0".equals(dotype)) {
                if (!collected(st, uid, tid)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("collid", st.nextId());
                    c.addProperty("userid", uid);
                    c.addProperty("targetuserid", tid);
                    c.addProperty("time", Store.now());
                    st.collections.add(c);
                }
                return okWith("msg", "收藏成功", "iscollect", "1");
            } else if ("1".equals(dotype)) {
                st.collections.removeIf(c -> uid.equals(str(c, "userid")) && tid.equals(str(c, "targetuserid")));
                return okWith("msg", "已取消收藏", "iscollect", "0");
            }
            return fail("400", "dotype 只能是 0（收藏）或 1（取消）");
        });

        s.route("collection/getmycoll", r -> {
            JsonObject me = st.user(r.get("userid"));
            if (me == null) return fail("404", "用户不存在");
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (int i = st.collections.size() - 1; i >= 0; i--) {
                JsonObject c = st.collections.get(i);
                if (str(me, "userid").equals(str(c, "userid")) && st.user(str(c, "targetuserid")) != null) mine.add(c);
            }
            JsonArray a = new JsonArray();
            for (JsonObject c : Store.page(mine, r, 20)) {
                JsonObject t = st.user(str(c, "targetuserid"));
                JsonObject x = new JsonObject();
                x.addProperty("collid", str(c, "collid"));
                x.addProperty("userid", str(t, "userid"));
                x.addProperty("headpic", str(t, "headpic"));
                x.addProperty("nickname", str(t, "nickname"));
                x.addProperty("username", str(t, "username"));
                x.addProperty("selfintro", str(t, "selfintro"));
                x.addProperty("company", str(t, "company"));
                x.addProperty("position", str(t, "position"));
                x.addProperty("colltime", str(c, "time"));
                a.add(x);
            }
            return okWith("colllist", a);
        });
    }

    // --- helpers ---------------------------------------------------------------------------

    static boolean collected(Store st, String uid, String tid) {
        for (JsonObject c : st.collections) {
            if (uid.equals(str(c, "userid")) && tid.equals(str(c, "targetuserid"))) return true;
        }
        return false;
    }

    /** Users with the expert role ("1"), in seed / registration order. */
    static List<JsonObject> experts(Store st) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject u : st.users.values()) if ("1".equals(str(u, "userrole"))) l.add(u);
        return l;
    }

    static String name(JsonObject u) {
        if (u == null) return "";
        return !str(u, "nickname").isEmpty() ? str(u, "nickname") : str(u, "username");
    }

    private static boolean hasChild(List<JsonObject> tree, String id) {
        for (JsonObject n : tree) if (id.equals(str(n, "parentid"))) return true;
        return false;
    }

    private static String parentOf(List<JsonObject> tree, String id) {
        JsonObject n = Store.node(tree, id);
        return n == null ? "0" : str(n, "parentid");
    }

    /** The top-level ancestor of an industry, or "". */
    private static String topOf(List<JsonObject> tree, String id) {
        String top = "";
        for (int guard = 0; !id.isEmpty() && !"0".equals(id) && guard < 50; guard++) {
            top = id;
            id = parentOf(tree, id);
        }
        return top;
    }

    static List<String> interests(JsonObject u) {
        List<String> l = new ArrayList<String>();
        if (u.has("interests") && u.get("interests").isJsonArray()) {
            for (JsonElement e : u.getAsJsonArray("interests")) l.add(e.getAsString());
        }
        return l;
    }

    private static boolean inAny(List<JsonObject> tree, String id, List<String> roots) {
        for (String r : roots) if (Store.under(tree, id, r)) return true;
        return false;
    }

    private static void sortByInterest(Store st, List<JsonObject> experts, JsonObject me) {
        final List<String> like = interests(me);
        if (like.isEmpty()) return;
        experts.sort((a, b) -> Boolean.compare(!inAny(st.industries, str(a, "industryid"), like),
                !inAny(st.industries, str(b, "industryid"), like)));
    }

    /** Counts a searched keyword (first page only) towards the hot keywords. */
    private static void count(Store st, String kw, int start) {
        if (kw.isEmpty() || start != 0) return;
        Integer n = st.hotkeys.get(kw);
        st.hotkeys.put(kw, n == null ? 1 : n + 1);
    }

    /** Why expert e matches keyword kw (may be ""), or null if it does not. */
    private static String matches(Store st, JsonObject e, String kw) {
        if (kw.isEmpty()) return "";
        String k = kw.toLowerCase();
        String[][] fields = {{"nickname", "姓名"}, {"username", "姓名"}, {"company", "公司"}, {"position", "职位"},
                {"selfintro", "简介"}};
        for (String[] f : fields) if (str(e, f[0]).toLowerCase().contains(k)) return f[1] + "包含“" + kw + "”";
        String ind = str(e, "industryid");
        for (int guard = 0; !ind.isEmpty() && !"0".equals(ind) && guard < 50; guard++) {
            JsonObject n = st.industry(ind);
            if (n == null) break;
            if (str(n, "name").toLowerCase().contains(k)) return "行业：" + str(n, "name");
            ind = str(n, "parentid");
        }
        JsonObject a = st.attribute(str(e, "attributeid"));
        if (a != null && str(a, "name").toLowerCase().contains(k)) return "属性：" + str(a, "name");
        for (JsonObject x : UserApis.experiences(st, str(e, "userid"))) {
            for (String f : new String[]{"company", "position", "describe"}) {
                if (str(x, f).toLowerCase().contains(k)) return "工作经历：" + str(x, "company") + " " + str(x, "position");
            }
        }
        return null;
    }

    private static boolean worksAt(Store st, JsonObject e, String comp) {
        String c = comp.toLowerCase();
        if (str(e, "company").toLowerCase().contains(c)) return true;
        for (JsonObject x : UserApis.experiences(st, str(e, "userid"))) {
            if (str(x, "company").toLowerCase().contains(c)) return true;
        }
        return false;
    }

    /** One page of search hits as the Resultlist rows the app reads. */
    private static JsonArray results(Store st, List<JsonObject> hits, List<String> why, Req r) {
        List<Integer> idx = new ArrayList<Integer>();
        for (int i = 0; i < hits.size(); i++) idx.add(i);
        JsonArray a = new JsonArray();
        for (int i : Store.page(idx, r, 20)) {
            JsonObject e = hits.get(i);
            JsonObject x = new JsonObject();
            x.addProperty("userid", str(e, "userid"));
            x.addProperty("username", str(e, "username").isEmpty() ? str(e, "nickname") : str(e, "username"));
            x.addProperty("nickname", str(e, "nickname"));
            x.addProperty("headpic", str(e, "headpic"));
            x.addProperty("company", str(e, "company"));
            x.addProperty("position", str(e, "position"));
            x.addProperty("selfintro", str(e, "selfintro"));
            x.addProperty("industryname", str(st.industry(str(e, "industryid")), "name"));
            String w = why.get(i);
            x.addProperty("recomreason", w.isEmpty() ? "平台认证专家：" + str(e, "company") + " " + str(e, "position") : w);
            a.add(x);
        }
        return a;
    }
}
