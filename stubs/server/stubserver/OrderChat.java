// Part of the stand-in for the app's backend server: the consultation of a paid order (chat/) and
// its evaluation (evaluate/setordereva).
//
// Every chat call names the two sides (userid, targetuserid; raw or MD516 ids) and works on the
// oldest consultable order between them (OrderApis.consultable). The order's time is
// goodsnum x period minutes: acceptchat starts the clock, stopchat stops it, and the
// consultation ends when the time is used up or a side declines to continue (havecontinue
// dotype 1); then each side has an evaluation pending (getneedevaluation, setordereva).
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.OrderData.*;

final class OrderChat {
    private OrderChat() {
    }

    static void register(StubServer s) {
        OrderApis.on(s, "chat/getchatlist", OrderChat::chatList);
        OrderApis.on(s, "chat/getlefttime", OrderChat::leftTime);
        OrderApis.on(s, "chat/launchchat", OrderChat::launch);
        OrderApis.on(s, "chat/dochat", OrderChat::answer);
        OrderApis.on(s, "chat/acceptchat", OrderChat::accept);
        OrderApis.on(s, "chat/stopchat", OrderChat::stop);
        OrderApis.on(s, "chat/havecontinue", OrderChat::goOn);
        OrderApis.on(s, "chat/getmeetperson", OrderChat::meetPerson);
        OrderApis.on(s, "chat/getneedevaluation", OrderChat::needEvaluation);
        OrderApis.on(s, "evaluate/setordereva", OrderChat::evaluate);
    }

    static boolean between(JsonObject o, String a, String b) {
        return OrderApis.party(o, a) && OrderApis.party(o, b) && !a.equals(b);
    }

    /** The oldest order between a and b whose consultation may go on, or null. */
    static JsonObject active(OrderData d, String a, String b) {
        for (JsonObject o : d.orders.values()) {
            if (between(o, a, b) && OrderApis.consultable(o) && OrderApis.left(o) > 0) return o;
        }
        return null;
    }

    /** Caller and target as raw ids, or an error reply. */
    private static Object sides(OrderData d, Req r, String[] out) {
        JsonObject me = OrderApis.me(d, r), target = d.user(r.get("targetuserid"));
        if (me == null) return fail(OrderApis.LOGIN);
        if (target == null) return fail("对方用户不存在");
        out[0] = s(me, "userid");
        out[1] = s(target, "userid");
        return null;
    }

    private static JsonObject reply(JsonObject o) {
        JsonObject res = ok();
        res.addProperty("orderid", o == null ? "" : s(o, "orderid"));
        res.addProperty("lefttime", String.valueOf(o == null || !OrderApis.consultable(o) ? 0 : OrderApis.left(o)));
        res.addProperty("ischat", o != null && l(o, "runstartms") > 0 ? "1" : "0");
        return res;
    }

    private static final String NONE = "没有可咨询的订单";

    private static Object leftTime(OrderData d, Req r) {
        String[] id = new String[2];
        Object err = sides(d, r, id);
        return err != null ? err : reply(active(d, id[0], id[1]));
    }

    /** One side asks to start (or resume) the consultation: a to-do for the other side. */
    private static Object launch(OrderData d, Req r) {
        String[] id = new String[2];
        Object err = sides(d, r, id);
        if (err != null) return err;
        JsonObject o = active(d, id[0], id[1]);
        if (o == null) return fail(NONE);
        if (l(o, "runstartms") == 0) o.addProperty("chatstate", "launched");
        JsonObject me = d.user(id[0]);
        OrderMsgs.todo(d, id[1], "27", nick(me) + "发起了咨询", s(o, "content"), me, o);
        JsonObject res = reply(o);
        JsonObject t = d.user(id[1]);
        res.addProperty("targetuserid", id[1]);
        res.addProperty("targetnickname", nick(t));
        res.addProperty("targetheadpic", headpic(t));
        return res;
    }

    /** The other side answers a launch: dotype 0 accept, 1 decline. */
    private static Object answer(OrderData d, Req r) {
        String[] id = new String[2];
        Object err = sides(d, r, id);
        if (err != null) return err;
        JsonObject o = active(d, id[0], id[1]);
        if (o == null) return fail(NONE);
        String dotype = r.get("dotype", "0");
        JsonObject me = d.user(id[0]);
        if (dotype.equals("0")) {
            if (l(o, "runstartms") == 0) o.addProperty("chatstate", "accepted");
            OrderMsgs.notice(d, id[1], "27", "对方已接受咨询", nick(me) + "已接受咨询“" + s(o, "content") + "”。", me, o);
        } else if (dotype.equals("1")) {
            if (l(o, "runstartms") > 0) return fail("咨询进行中");
            o.addProperty("chatstate", "refused");
            OrderMsgs.notice(d, id[1], "27", "对方暂时无法咨询", nick(me) + "拒绝了本次咨询“" + s(o, "content") + "”。", me, o);
        } else {
            return fail("操作类型错误");
        }
        return reply(o);
    }

    /** Both sides are in the call: the clock runs; countdown = seconds left. */
    private static Object accept(OrderData d, Req r) {
        String[] id = new String[2];
        Object err = sides(d, r, id);
        if (err != null) return err;
        JsonObject o = active(d, id[0], id[1]);
        if (o == null) return fail(NONE);
        if (l(o, "runstartms") == 0) o.addProperty("runstartms", now());
        o.addProperty("chatstate", "running");
        JsonObject res = reply(o);
        res.addProperty("countdown", String.valueOf(OrderApis.left(o)));
        return res;
    }

    /** The order between a and b whose clock runs, else the active one, else the latest ended. */
    private static JsonObject current(OrderData d, String a, String b) {
        JsonObject ended = null;
        for (JsonObject o : d.orders.values()) {
            if (!between(o, a, b)) continue;
            if (OrderApis.consultable(o) && l(o, "runstartms") > 0) return o;
            if ("ended".equals(s(o, "state"))) ended = o;
        }
        JsonObject o = active(d, a, b);
        return o != null ? o : ended;
    }

    private static void pause(JsonObject o) {
        long start = l(o, "runstartms");
        if (start == 0) return;
        long used = l(o, "usedsecs") + (now() - start) / 1000;
        o.addProperty("usedsecs", Math.min(l(o, "totalsecs"), used));
        o.addProperty("runstartms", 0);
        o.addProperty("chatstate", "stopped");
    }

    private static Object stop(OrderData d, Req r) {
        String[] id = new String[2];
        Object err = sides(d, r, id);
        if (err != null) return err;
        JsonObject o = current(d, id[0], id[1]);
        if (o == null) return fail(NONE);
        if (OrderApis.consultable(o)) {
            pause(o);
            if (OrderApis.left(o) == 0) OrderApis.end(d, o);
        }
        JsonObject res = reply(o);
        res.addProperty("orderstatus", OrderApis.code(o, OrderApis.isAsker(o, id[0])));
        return res;
    }

    /** havecontinue "1" while time is left; dotype 1 ends the consultation now. */
    private static Object goOn(OrderData d, Req r) {
        String[] id = new String[2];
        Object err = sides(d, r, id);
        if (err != null) return err;
        JsonObject o = active(d, id[0], id[1]);
        if (o != null && "1".equals(r.get("dotype"))) {
            pause(o);
            OrderApis.end(d, o);
        }
        JsonObject res = reply(o);
        res.addProperty("havecontinue", o != null && OrderApis.consultable(o) && OrderApis.left(o) > 0 ? "1" : "0");
        return res;
    }

    private static Object meetPerson(OrderData d, Req r) {
        JsonObject t = d.user(r.get("targetuserid"));
        if (t == null) return fail("对方用户不存在");
        JsonObject res = ok();
        res.addProperty("targetuserid", s(t, "userid"));
        res.addProperty("targetnickname", nick(t));
        res.addProperty("targetheadpic", headpic(t));
        return res;
    }

    /** One row per person the caller has orders with (latest order first); targetuserid raw. */
    private static Object chatList(OrderData d, Req r) {
        JsonObject me = OrderApis.me(d, r);
        if (me == null) return fail(OrderApis.LOGIN);
        String meId = s(me, "userid");
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject o : OrderApis.ordersOf(d, meId)) {
            String other = OrderApis.other(o, meId);
            if (rows.containsKey(other)) continue;
            JsonObject u = d.user(other);
            JsonObject c = new JsonObject();
            c.addProperty("userid", meId);
            c.addProperty("targetuserid", other);
            c.addProperty("username", nick(u));
            c.addProperty("nickname", nick(u));
            c.addProperty("headpic", headpic(u));
            c.addProperty("usertype", s(u, "userrole"));
            c.addProperty("orderid", s(o, "orderid"));
            c.addProperty("qaid", s(o, "qaid"));
            c.addProperty("latestmsg", s(o, "content"));
            c.addProperty("latesttime", any(o, "updatetime", "createtime"));
            c.addProperty("createtime", s(o, "createtime"));
            c.addProperty("leavetime", "");
            c.addProperty("sessionid", "");
            c.addProperty("note", "");
            c.addProperty("msgtype", "0");
            c.addProperty("isdelete", 0);
            c.addProperty("ischat", OrderApis.consultable(o) && l(o, "runstartms") > 0 ? 1 : 0);
            c.addProperty("status", 0);
            rows.put(other, c);
        }
        JsonObject res = ok();
        res.add("chatlist", Store.toArray(Store.page(new java.util.ArrayList<>(rows.values()), r, 10)));
        return res;
    }

    /** The oldest ended order between the caller (and target, if given) not yet evaluated by the caller. */
    private static JsonObject pending(OrderData d, String meId, String targetId) {
        for (JsonObject o : d.orders.values()) {
            if (!"ended".equals(s(o, "state")) || !OrderApis.party(o, meId)) continue;
            if (targetId != null && !between(o, meId, targetId)) continue;
            if (!"1".equals(s(o, OrderApis.isAsker(o, meId) ? "askereva" : "experteva"))) return o;
        }
        return null;
    }

    /** orderid "null" when nothing waits; role 0 = the caller asked, 1 = the caller is the expert. */
    private static Object needEvaluation(OrderData d, Req r) {
        JsonObject me = OrderApis.me(d, r);
        if (me == null) return fail(OrderApis.LOGIN);
        String meId = s(me, "userid");
        JsonObject o = pending(d, meId, null);
        JsonObject res = ok();
        res.addProperty("orderid", o == null ? "null" : s(o, "orderid"));
        res.addProperty("role", o == null ? "" : OrderApis.isAsker(o, meId) ? "0" : "1");
        res.addProperty("targetuserid", o == null ? "" : OrderApis.other(o, meId));
        res.addProperty("targetnickname", o == null ? "" : nick(d.user(OrderApis.other(o, meId))));
        return res;
    }

    private static Object evaluate(OrderData d, Req r) {
        String[] id = new String[2];
        Object err = sides(d, r, id);
        if (err != null) return err;
        JsonObject o = pending(d, id[0], id[1]);
        if (o == null) return fail("没有待评价的订单");
        boolean asker = OrderApis.isAsker(o, id[0]);
        String text = r.get("evacontent", "").trim();
        if (text.isEmpty()) return fail("请填写评价内容");
        JsonObject eva = new JsonObject();
        for (String k : new String[]{"speciality", "punctuality", "compliance", "expression"}) {
            if (!asker && k.equals("speciality")) continue;
            double v = num(r.get(k, ""));
            if (!(v >= 0 && v <= 5)) return fail("请填写完整评价");
            eva.addProperty(k, r.get(k));
        }
        eva.addProperty("evacontent", text);
        eva.addProperty("time", Store.now());
        o.add(asker ? "askerevaluation" : "expertevaluation", eva);
        o.addProperty(asker ? "askereva" : "experteva", "1");
        o.addProperty("updatetime", Store.now());
        JsonObject me = d.user(id[0]);
        OrderMsgs.notice(d, id[1], "28", "对方已评价", nick(me) + "评价了订单“" + s(o, "content") + "”：" + text, me, o);
        OrderMsgs.refresh(d);
        JsonObject res = ok();
        res.addProperty("orderid", s(o, "orderid"));
        res.addProperty("orderstatus", OrderApis.code(o, asker));
        return res;
    }
}
