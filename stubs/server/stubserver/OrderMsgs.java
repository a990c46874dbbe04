// Part of the stand-in for the app's backend server: to-dos (index/gethandled, gettododetail) and
// notices (msg/getmsglist, readmsg, getnotviewcount), kept in Store.todos and Store.notices.
//
// To-do msgtypes and their status (what TodoAdapter and MyTodoActivity act on), for the
// recipient: 26 new order for the expert (00 to confirm, 01 confirmed, else the order's code);
// 24 payment for the asker (05 to pay, 06 paid, 21 expired); 27 a consultation the other side
// launched (the recipient's order code); 28 evaluation (11 to do, 10 only I did, 12 both did);
// 29 experts recommended for a custom requirement (0 no order yet, 1 ordered).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.OrderData.*;

final class OrderMsgs {
    private OrderMsgs() {
    }

    static void register(StubServer s) {
        OrderApis.on(s, "index/gethandled", (d, r) -> list(d, r, d.store.todos, "todolist"));
        OrderApis.on(s, "msg/getmsglist", (d, r) -> list(d, r, d.store.notices, "msglist"));
        OrderApis.on(s, "msg/readmsg", OrderMsgs::read);
        OrderApis.on(s, "msg/getnotviewcount", OrderMsgs::count);
        OrderApis.on(s, "index/gettododetail", OrderMsgs::detail);
    }

    /** A record from `from` about order o (either may be null) for user `to`. */
    private static JsonObject make(OrderData d, String to, String msgtype, String title, String content, JsonObject from, JsonObject o) {
        JsonObject m = new JsonObject();
        m.addProperty("msgid", d.store.nextId());
        m.addProperty("touserid", to);
        m.addProperty("msgtype", msgtype);
        m.addProperty("msgtitle", title);
        m.addProperty("contitle", title);
        m.addProperty("content", content);
        m.addProperty("msgfromid", from == null ? "" : s(from, "userid"));
        m.addProperty("msgusername", from == null ? "轻问" : nick(from));
        m.addProperty("msgusercompany", from == null ? "" : company(from));
        m.addProperty("msguserposition", from == null ? "" : position(from));
        m.addProperty("couponid", "");
        m.addProperty("coupontitle", "");
        m.addProperty("couponcontent", "");
        m.addProperty("msgtime", Store.now());
        m.addProperty("qaid", o == null ? "" : s(o, "qaid"));
        m.addProperty("orderid", o == null ? "" : s(o, "orderid"));
        m.addProperty("status", "");
        m.addProperty("issee", "0");
        return m;
    }

    static JsonObject todo(OrderData d, String to, String msgtype, String title, String content, JsonObject from, JsonObject o) {
        JsonObject m = make(d, to, msgtype, title, content, from, o);
        d.store.todos.add(m);
        status(d, m);
        return m;
    }

    /** A notice; its status is the recipient's order code when it was sent. */
    static JsonObject notice(OrderData d, String to, String msgtype, String title, String content, JsonObject from, JsonObject o) {
        JsonObject m = make(d, to, msgtype, title, content, from, o);
        if (o != null) m.addProperty("status", OrderApis.code(o, OrderApis.isAsker(o, to)));
        d.store.notices.add(m);
        return m;
    }

    /** Sets a to-do's status from the current state of its order or requirement. */
    private static void status(OrderData d, JsonObject t) {
        String to = s(t, "touserid"), type = s(t, "msgtype");
        if (type.equals("29")) {
            JsonObject qa = d.qas.get(s(t, "qaid"));
            t.addProperty("status", qa != null && "1".equals(s(qa, "ordered")) ? "1" : "0");
            return;
        }
        JsonObject o = d.orders.get(s(t, "orderid"));
        if (o == null) return;
        boolean asker = OrderApis.isAsker(o, to);
        String code = OrderApis.code(o, asker), st = s(o, "state");
        String v;
        switch (type) {
            case "26":
                v = st.equals("new") ? "00" : st.equals("confirmed") || st.equals("ended") ? "01" : code;
                break;
            case "24":
                v = OrderApis.paid(o) ? "06" : st.equals("confirmed") ? "05" : code;
                break;
            case "28":
                boolean mine = "1".equals(s(o, asker ? "askereva" : "experteva"));
                boolean theirs = "1".equals(s(o, asker ? "experteva" : "askereva"));
                v = !mine ? "11" : theirs ? "12" : "10";
                break;
            default:
                v = code;
        }
        t.addProperty("status", v);
    }

    static void refresh(OrderData d) {
        for (JsonObject t : d.store.todos) status(d, t);
    }

    /** The records of the caller, newest first. */
    private static List<JsonObject> mine(OrderData d, List<JsonObject> all, String rawId) {
        List<JsonObject> res = new ArrayList<>();
        for (JsonObject m : all) if (d.store.isUser(s(m, "touserid"), rawId)) res.add(0, m);
        return res;
    }

    private static Object list(OrderData d, Req r, List<JsonObject> all, String name) {
        JsonObject me = OrderApis.me(d, r);
        if (me == null) return fail(OrderApis.LOGIN);
        List<JsonObject> items = mine(d, all, s(me, "userid"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : Store.page(items, r, 20)) {
            JsonObject c = m.deepCopy();
            c.remove("touserid");
            out.add(c);
        }
        JsonObject res = ok();
        res.addProperty("total", items.size());
        res.add(name, Store.toArray(out));
        return res;
    }

    private static int unread(OrderData d, List<JsonObject> all, String rawId) {
        int n = 0;
        for (JsonObject m : mine(d, all, rawId)) if ("0".equals(s(m, "issee"))) n++;
        return n;
    }

    /** numtype 0 notices, 1 to-dos, 2 both; dbsx = unread to-dos, xtxx = unread notices. */
    private static Object count(OrderData d, Req r) {
        JsonObject me = OrderApis.me(d, r);
        if (me == null) return fail(OrderApis.LOGIN);
        String id = s(me, "userid"), type = r.get("numtype", "2");
        JsonObject res = ok();
        res.addProperty("dbsx", String.valueOf(type.equals("0") ? 0 : unread(d, d.store.todos, id)));
        res.addProperty("xtxx", String.valueOf(type.equals("1") ? 0 : unread(d, d.store.notices, id)));
        return res;
    }

    /** msgtype 1 notices, 2 to-dos, absent both; an empty msgid marks all of them read. */
    private static Object read(OrderData d, Req r) {
        JsonObject me = OrderApis.me(d, r);
        if (me == null) return fail(OrderApis.LOGIN);
        String id = s(me, "userid"), type = r.get("msgtype", ""), msgid = r.get("msgid", "");
        List<JsonObject> pool = new ArrayList<>();
        if (!type.equals("2")) pool.addAll(mine(d, d.store.notices, id));
        if (!type.equals("1")) pool.addAll(mine(d, d.store.todos, id));
        int n = 0;
        for (JsonObject m : pool) {
            if (msgid.isEmpty() || s(m, "msgid").equals(msgid)) {
                if ("0".equals(s(m, "issee"))) n++;
                m.addProperty("issee", "1");
                if (!msgid.isEmpty()) break;
            }
        }
        if (!msgid.isEmpty() && pool.stream().noneMatch(m -> s(m, "msgid").equals(msgid))) return fail("消息不存在");
        JsonObject res = ok();
        res.addProperty("count", String.valueOf(n));
        return res;
    }

    private static Object detail(OrderData d, Req r) {
        JsonObject me = OrderApis.me(d, r);
        if (me == null) return fail(OrderApis.LOGIN);
        String id = s(me, "userid"), msgid = r.get("msgid", "");
        List<JsonObject> pool = mine(d, d.store.notices, id);
        pool.addAll(mine(d, d.store.todos, id));
        for (JsonObject m : pool) {
            if (!s(m, "msgid").equals(msgid)) continue;
            m.addProperty("issee", "1");
            JsonObject res = ok();
            res.addProperty("msgid", msgid);
            res.addProperty("title", s(m, "msgtitle"));
            res.addProperty("content", s(m, "content"));
            res.addProperty("msgtime", s(m, "msgtime"));
            res.addProperty("msgtype", s(m, "msgtype"));
            res.addProperty("orderid", s(m, "orderid"));
            res.addProperty("qaid", s(m, "qaid"));
            return res;
        }
        return fail("消息不存在");
    }
}
