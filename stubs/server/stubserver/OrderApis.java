// Part of the stand-in for the app's backend server: orders (order/) and payment (pay/), and the
// order life cycle shared by OrderChat, OrderWallet and OrderMsgs.
//
// Order records are JsonObjects in OrderApis.orders(server) (by orderid). Payment is a billing
// service the stand-in cannot reach: setorderpay only hands out a prepay request and
// getorderresult reports the record's "paystatus"; nothing here ever sets it to "1".
//
// Life cycle ("state" of a record): new -> confirmed (or refused / expired) -> paid by billing
// -> consultation (chat/) -> ended -> both sides evaluate. The code each side is shown comes from
// code(order, asker?): see the table in code().
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static stubserver.OrderData.*;

public final class OrderApis {
    private OrderApis() {
    }

    private static final Map<StubServer, OrderData> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    /** The order, requirement and wallet state of a server. */
    public static OrderData data(StubServer s) {
        return DATA.computeIfAbsent(s, k -> new OrderData(k.store()));
    }

    /** Orders by orderid; a test marks one paid with get(id).addProperty("paystatus", "1"). */
    public static Map<String, JsonObject> orders(StubServer s) {
        return data(s).orders;
    }

    interface H {
        Object handle(OrderData d, Req r) throws Exception;
    }

    /** Registers a route on this server's order state (StubServer runs it under the store's lock). */
    static void on(StubServer s, String path, H h) {
        OrderData d = data(s);
        s.route(path, r -> {
            refresh(d);
            return h.handle(d, r);
        });
    }

    public static void register(StubServer s) {
        on(s, "order/interviewExpert", OrderApis::interview);
        on(s, "order/setorder", OrderApis::setOrder);
        on(s, "order/setcustomorder", OrderApis::setCustomOrder);
        on(s, "order/getcustomexperts", OrderApis::customExperts);
        on(s, "order/getorderlist", OrderApis::orderList);
        on(s, "order/getorderdetail", OrderApis::orderDetail);
        on(s, "order/confirmorder", OrderApis::confirm);
        on(s, "pay/setorderpay", OrderApis::setOrderPay);
        on(s, "pay/getorderresult", OrderApis::orderResult);
        OrderChat.register(s);
        OrderWallet.register(s);
        OrderMsgs.register(s);
    }

    // ---- life cycle ----

    static boolean paid(JsonObject o) {
        return "1".equals(s(o, "paystatus"));
    }

    static boolean isAsker(JsonObject o, String rawId) {
        return s(o, "askuserid").equals(rawId);
    }

    static boolean party(JsonObject o, String rawId) {
        return !rawId.isEmpty() && (isAsker(o, rawId) || s(o, "expertuserid").equals(rawId));
    }

    static String other(JsonObject o, String rawId) {
        return isAsker(o, rawId) ? s(o, "expertuserid") : s(o, "askuserid");
    }

    /** Seconds of consultation left, counting a running session. */
    static long left(JsonObject o) {
        long used = l(o, "usedsecs");
        if (l(o, "runstartms") > 0) used += (now() - l(o, "runstartms")) / 1000;
        return Math.max(0, l(o, "totalsecs") - used);
    }

    /** Paid, confirmed, not ended and not in refund: the consultation may go on. */
    static boolean consultable(JsonObject o) {
        return "confirmed".equals(s(o, "state")) && paid(o) && s(o, "refundstate").isEmpty();
    }

    /** Codes shown to the asker and to the expert:
     * new 00/01; refused 19; expired 21; confirmed unpaid 04/03;
     * paid: not consulted 06/05, expert declined before any time was used 16/05, session launched
     * or running 07/07, stopped with time left 08/08; refund asked 17, granted 23/18, denied 22;
     * ended: I have not evaluated 11 (asker) / 14 (expert), only I have 13 (asker) / 10 (expert),
     * both have 20. */
    static String code(JsonObject o, boolean asker) {
        switch (s(o, "state")) {
            case "new":
                return asker ? "00" : "01";
            case "refused":
                return "19";
            case "expired":
                return "21";
            case "ended": {
                boolean mine = "1".equals(s(o, asker ? "askereva" : "experteva"));
                boolean theirs = "1".equals(s(o, asker ? "experteva" : "askereva"));
                if (mine && theirs) return "20";
                if (!mine) return asker ? "11" : "14";
                return asker ? "13" : "10";
            }
            default: // confirmed
                if (!paid(o)) return asker ? "04" : "03";
                switch (s(o, "refundstate")) {
                    case "1":
                        return "17";
                    case "2":
                        return asker ? "23" : "18";
                    case "3":
                        return "22";
                    default:
                }
                String chat = s(o, "chatstate");
                if (l(o, "usedsecs") == 0 && l(o, "runstartms") == 0) {
                    if (chat.isEmpty()) return asker ? "06" : "05";
                    if (chat.equals("refused")) return asker ? "16" : "05";
                }
                return "stopped".equals(chat) ? "08" : "07";
        }
    }

    static final Set<String> FINISHED = new HashSet<>(Arrays.asList("18", "19", "20", "21", "22", "23"));

    /** Ends the consultation: evaluation to-dos for both sides, the fee to the expert's wallet. */
    static void end(OrderData d, JsonObject o) {
        if (l(o, "runstartms") > 0) {
            o.addProperty("usedsecs", Math.min(l(o, "totalsecs"), l(o, "usedsecs") + (now() - l(o, "runstartms")) / 1000));
            o.addProperty("runstartms", 0);
        }
        o.addProperty("state", "ended");
        o.addProperty("chatstate", "stopped");
        o.addProperty("endms", now());
        o.addProperty("updatetime", time(now()));
        JsonObject asker = d.user(s(o, "askuserid")), expert = d.user(s(o, "expertuserid"));
        OrderMsgs.todo(d, s(o, "askuserid"), "28", "咨询已结束，请评价专家", s(o, "content"), expert, o);
        OrderMsgs.todo(d, s(o, "expertuserid"), "28", "咨询已结束，请评价用户", s(o, "content"), asker, o);
        OrderWallet.record(d, s(o, "expertuserid"), "咨询收入", "3", "1", num(s(o, "goodsamount")));
    }

    /** Brings the state up to date with the clock and with what billing (a test) changed. */
    static void refresh(OrderData d) {
        long now = now();
        for (JsonObject o : d.orders.values()) {
            String st = s(o, "state");
            if (st.equals("new") && now - l(o, "createdms") > CONFIRM_WINDOW
                    || st.equals("confirmed") && !paid(o) && now - l(o, "confirmedms") > PAY_WINDOW) {
                o.addProperty("state", "expired");
                OrderMsgs.notice(d, s(o, "askuserid"), "21", "订单已失效", "订单“" + s(o, "content") + "”已超时失效。", null, o);
            }
            if (consultable(o) && !"1".equals(s(o, "paidseen"))) {
                o.addProperty("paidseen", "1");
                OrderMsgs.notice(d, s(o, "expertuserid"), "24", "用户已付款", "订单“" + s(o, "content") + "”已付款，请等待用户发起咨询。", d.user(s(o, "askuserid")), o);
            }
            if (consultable(o) && l(o, "runstartms") > 0 && left(o) == 0) end(d, o);
        }
        OrderWallet.refresh(d);
        OrderMsgs.refresh(d);
    }

    // ---- order/ ----

    static JsonObject me(OrderData d, Req r) {
        return d.user(r.get("userid"));
    }

    static final String LOGIN = "请先登录";

    static Object interview(OrderData d, Req r) {
        JsonObject me = me(d, r), target = d.user(r.get("targetuserid"));
        if (me == null) return fail(LOGIN);
        if (target == null) return fail("专家不存在");
        JsonObject active = OrderChat.active(d, s(me, "userid"), s(target, "userid"));
        JsonObject res = ok();
        res.addProperty("intertype", active == null ? "0" : "1");
        res.addProperty("orderid", active == null ? "" : s(active, "orderid"));
        res.addProperty("targetuserid", s(target, "userid"));
        res.addProperty("username", nick(target));
        res.addProperty("headpic", headpic(target));
        return res;
    }

    static JsonArray targets(String raw) {
        try {
            JsonElement e = JsonParser.parseString(raw);
            if (e.isJsonObject()) e = e.getAsJsonObject().get("targetuserlist");
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    static Object setOrder(OrderData d, Req r) {
        JsonObject me = me(d, r);
        if (me == null) return fail(LOGIN);
        String meId = s(me, "userid");
        String content = r.get("content", "").trim();
        if (content.isEmpty()) return fail("请填写问题描述");
        JsonArray list = targets(r.get("targetuserlist", ""));
        if (list == null) return fail("专家列表格式错误");
        List<JsonObject> chosen = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            JsonObject t = e.getAsJsonObject();
            JsonObject expert = d.user(s(t, "userid"));
            int n = (int) Math.floor(num(s(t, "goodsnum")));
            if (expert == null || s(expert, "userid").equals(meId) || !(n > 0)) continue;
            chosen.add(t);
            counts.add(n);
        }
        if (chosen.isEmpty()) return fail("请选择专家");
        String qaid = r.get("qaid", "");
        JsonObject qa = d.qas.get(qaid);
        if (qa != null) qa.addProperty("ordered", "1");
        if (qa == null) qaid = d.store.nextId();
        JsonArray ids = new JsonArray();
        for (int i = 0; i < chosen.size(); i++) {
            JsonObject t = chosen.get(i), expert = d.user(s(t, "userid"));
            double price = num(any(expert, "price"));
            if (Double.isNaN(price)) price = num(s(t, "price"));
            if (Double.isNaN(price) || price < 0) price = 499;
            double period = num(any(t, "peroid", "period"));
            if (Double.isNaN(period) || period <= 0) period = 20;
            int n = counts.get(i);
            long now = now();
            JsonObject o = new JsonObject();
            o.addProperty("orderid", d.store.nextId());
            o.addProperty("qaid", qaid);
            o.addProperty("askuserid", meId);
            o.addProperty("expertuserid", s(expert, "userid"));
            o.addProperty("content", content);
            o.addProperty("ordertype", r.get("ordertype", "00"));
            o.addProperty("qatype", r.get("qatype", "0"));
            o.addProperty("period", String.valueOf((long) period));
            o.addProperty("price", money(price));
            o.addProperty("goodsnum", String.valueOf(n));
            o.addProperty("goodsamount", money(price * n));
            o.addProperty("totalsecs", (long) period * n * 60);
            o.addProperty("usedsecs", 0);
            o.addProperty("runstartms", 0);
            o.addProperty("ismeeting", chosen.size() > 1 ? "1" : "0");
            o.addProperty("createtime", time(now));
            o.addProperty("createdms", now);
            o.addProperty("updatetime", time(now));
            o.addProperty("state", "new");
            o.addProperty("paystatus", "0");
            o.addProperty("chatstate", "");
            o.addProperty("refundstate", "");
            o.addProperty("askereva", "0");
            o.addProperty("experteva", "0");
            d.orders.put(s(o, "orderid"), o);
            ids.add(s(o, "orderid"));
            OrderMsgs.todo(d, s(expert, "userid"), "26", "新的咨询订单", content, me, o);
        }
        JsonObject res = ok();
        res.addProperty("qaid", qaid);
        res.add("orderids", ids);
        return res;
    }

    static Object setCustomOrder(OrderData d, Req r) {
        JsonObject me = me(d, r);
        if (me == null) return fail(LOGIN);
        String content = r.get("content", "").trim();
        if (content.isEmpty()) return fail("请填写需求");
        JsonObject qa = new JsonObject();
        qa.addProperty("qaid", d.store.nextId());
        qa.addProperty("userid", s(me, "userid"));
        qa.addProperty("content", content);
        qa.addProperty("industryid", r.get("industryid", ""));
        qa.addProperty("createtime", time(now()));
        qa.addProperty("ordered", "0");
        d.qas.put(s(qa, "qaid"), qa);
        int n = recommend(d, qa).size();
        JsonObject t = OrderMsgs.todo(d, s(me, "userid"), "29", "轻问优选已为您推荐" + n + "位专家", content, null, null);
        t.addProperty("qaid", s(qa, "qaid"));
        t.addProperty("msgusername", "轻问优选");
        JsonObject res = ok();
        res.addProperty("qaid", s(qa, "qaid"));
        return res;
    }

    static boolean isExpert(JsonObject u) {
        return "1".equals(s(u, "userrole"));
    }

    /** Experts for a custom requirement, best first: those in the chosen industry and those whose
     *  industry, attribute (with their parents), company or position share words with the text;
     *  all experts when none does. */
    static List<JsonObject> recommend(OrderData d, JsonObject qa) {
        String content = s(qa, "content"), industry = s(qa, "industryid");
        List<JsonObject> hits = new ArrayList<>(), all = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        for (JsonObject u : d.store.users.values()) {
            if (!isExpert(u) || s(u, "userid").equals(s(qa, "userid"))) continue;
            all.add(item(u, "平台认证专家，可解答“" + content + "”相关问题"));
            List<String> words = new ArrayList<>();
            for (String f : profileWords(d, u)) {
                for (String w : common(content, f)) if (!words.contains(w)) words.add(w);
            }
            int score = String.join("", words).length();
            List<String> why = new ArrayList<>();
            if (!industry.isEmpty() && Store.under(d.store.industries, s(u, "industryid"), industry)) {
                why.add("所在行业与需求一致");
                score += 100;
            }
            if (!words.isEmpty()) why.add("擅长“" + String.join("”“", words) + "”");
            if (score == 0) continue;
            int at = 0;
            while (at < scores.size() && scores.get(at) >= score) at++;
            scores.add(at, score);
            hits.add(at, item(u, String.join("，", why)));
        }
        return hits.isEmpty() ? all : hits;
    }

    static List<String> profileWords(OrderData d, JsonObject u) {
        List<String> res = new ArrayList<>();
        for (JsonObject n = d.store.industry(s(u, "industryid")); n != null && res.size() < 10; n = d.store.industry(s(n, "parentid")))
            res.add(s(n, "name"));
        for (JsonObject n = d.store.attribute(s(u, "attributeid")); n != null && res.size() < 20; n = d.store.attribute(s(n, "parentid")))
            res.add(s(n, "name"));
        res.add(company(u));
        res.add(position(u));
        return res;
    }

    /** The longest pieces (2 characters or more) of text that also occur in field, left to right. */
    static List<String> common(String text, String field) {
        List<String> res = new ArrayList<>();
        for (int i = 0; i + 2 <= text.length(); ) {
            int len = Math.min(text.length() - i, field.length());
            while (len >= 2 && !field.contains(text.substring(i, i + len))) len--;
            if (len >= 2) {
                res.add(text.substring(i, i + len));
                i += len;
            } else {
                i++;
            }
        }
        return res;
    }

    static JsonObject item(JsonObject u, String reason) {
        JsonObject e = new JsonObject();
        e.addProperty("userid", s(u, "userid"));
        e.addProperty("username", nick(u));
        e.addProperty("headpic", headpic(u));
        e.addProperty("company", company(u));
        e.addProperty("position", position(u));
        e.addProperty("recomreason", reason);
        return e;
    }

    static Object customExperts(OrderData d, Req r) {
        JsonObject qa = d.qas.get(r.get("qaid", ""));
        if (qa == null) return fail("需求不存在");
        JsonObject me = me(d, r);
        if (me == null || !s(me, "userid").equals(s(qa, "userid"))) return fail("无权查看该需求");
        JsonObject res = ok();
        res.addProperty("qaid", s(qa, "qaid"));
        res.addProperty("content", s(qa, "content"));
        res.add("expertlist", Store.toArray(recommend(d, qa)));
        return res;
    }

    /** The orders of a user, newest first. */
    static List<JsonObject> ordersOf(OrderData d, String rawId) {
        List<JsonObject> res = new ArrayList<>();
        for (JsonObject o : d.orders.values()) if (party(o, rawId)) res.add(0, o);
        return res;
    }

    static Object orderList(OrderData d, Req r) {
        JsonObject me = me(d, r);
        if (me == null) return fail(LOGIN);
        String meId = s(me, "userid");
        boolean finished = "1".equals(r.get("state", "0"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : ordersOf(d, meId)) {
            String code = code(o, isAsker(o, meId));
            if (FINISHED.contains(code) != finished) continue;
            JsonObject other = d.user(other(o, meId));
            JsonObject e = new JsonObject();
            e.addProperty("orderid", s(o, "orderid"));
            e.addProperty("qaid", s(o, "qaid"));
            e.addProperty("askcontent", s(o, "content"));
            e.addProperty("userid", other(o, meId));
            e.addProperty("nickname", nick(other));
            e.addProperty("headpic", headpic(other));
            e.addProperty("orderstatus", code);
            e.addProperty("createtime", s(o, "createtime"));
            e.addProperty("goodsamount", s(o, "goodsamount"));
            items.add(e);
        }
        List<JsonObject> page = Store.page(items, r, 20);
        JsonObject res = ok();
        res.addProperty("total", items.size());
        res.add("orderlist", Store.toArray(page));
        return res;
    }

    /** The order named by "orderid" if the caller is one of its sides. */
    static JsonObject myOrder(OrderData d, JsonObject me, Req r) {
        JsonObject o = d.orders.get(r.get("orderid", ""));
        return o != null && me != null && party(o, s(me, "userid")) ? o : null;
    }

    static Object orderDetail(OrderData d, Req r) {
        JsonObject me = me(d, r);
        if (me == null) return fail(LOGIN);
        JsonObject o = myOrder(d, me, r);
        if (o == null) return fail("订单不存在");
        String meId = s(me, "userid");
        boolean asker = isAsker(o, meId);
        JsonObject other = d.user(other(o, meId)), expert = d.user(s(o, "expertuserid"));
        JsonObject res = ok();
        res.addProperty("orderid", s(o, "orderid"));
        res.addProperty("qaid", s(o, "qaid"));
        res.addProperty("ismeeting", s(o, "ismeeting"));
        res.addProperty("qacontent", s(o, "content"));
        res.addProperty("askuserid", s(o, "askuserid"));
        res.addProperty("expertuserid", s(o, "expertuserid"));
        res.addProperty("expertusername", nick(expert));
        res.addProperty("nickname", nick(other));
        res.addProperty("headpic", headpic(other));
        res.addProperty("company", company(other));
        res.addProperty("position", position(other));
        res.addProperty("createtime", s(o, "createtime"));
        res.addProperty("goodnum", s(o, "goodsnum"));
        res.addProperty("goodsamount", s(o, "goodsamount"));
        res.addProperty("price", s(o, "price"));
        res.addProperty("goodperiod", String.valueOf(l(o, "totalsecs") / 60));
        res.addProperty("lefttime", String.valueOf(consultable(o) ? left(o) : 0));
        res.addProperty("orderstatus", code(o, asker));
        res.addProperty("paystatus", paid(o) ? "1" : "0");
        res.addProperty("role", asker ? "0" : "1");
        return res;
    }

    static Object confirm(OrderData d, Req r) {
        JsonObject me = me(d, r);
        if (me == null) return fail(LOGIN);
        JsonObject o = myOrder(d, me, r);
        if (o == null) return fail("订单不存在");
        if (isAsker(o, s(me, "userid"))) return fail("只有专家可以确认订单");
        if (!"new".equals(s(o, "state"))) return fail("订单已处理，无法重复操作");
        String dotype = r.get("dotype", "");
        String askerId = s(o, "askuserid");
        if (dotype.equals("0")) {
            if (!"1".equals(r.get("acceptpro"))) return fail("请先阅读并同意专家条款");
            o.addProperty("state", "confirmed");
            o.addProperty("confirmedms", now());
            o.addProperty("updatetime", time(now()));
            OrderMsgs.notice(d, askerId, "26", "专家已确认订单", nick(me) + "已确认您的订单“" + s(o, "content") + "”，请尽快付款。", me, o);
            OrderMsgs.todo(d, askerId, "24", "订单待付款", s(o, "content"), me, o);
        } else if (dotype.equals("1")) {
            o.addProperty("state", "refused");
            o.addProperty("updatetime", time(now()));
            OrderMsgs.notice(d, askerId, "26", "专家拒绝了订单", nick(me) + "拒绝了您的订单“" + s(o, "content") + "”。", me, o);
        } else {
            return fail("操作类型错误");
        }
        OrderMsgs.refresh(d);
        JsonObject res = ok();
        res.addProperty("orderid", s(o, "orderid"));
        res.addProperty("orderstatus", code(o, false));
        return res;
    }

    // ---- pay/ ----

    static Object setOrderPay(OrderData d, Req r) {
        JsonObject me = me(d, r);
        if (me == null) return fail(LOGIN);
        JsonObject o = myOrder(d, me, r);
        if (o == null) return fail("订单不存在");
        if (!isAsker(o, s(me, "userid"))) return fail("只有下单用户可以付款");
        if (paid(o)) return fail("订单已付款");
        if (!"confirmed".equals(s(o, "state"))) return fail("订单当前不能付款");
        // A WeChat Pay prepay id is issued by WeChat's unified order API, but this stub builds it
        // locally as "wx" followed by md516 of the order id and the current time, so WeChat will
        // not recognise it.
        String prepay = "wx" + Store.md516(s(o, "orderid") + ":" + now());
        o.addProperty("prepayid", prepay);
        JsonObject res = ok();
        res.addProperty("orderid", s(o, "orderid"));
        res.addProperty("total", s(o, "goodsamount"));
        res.addProperty("paystatus", "0");
        res.addProperty("prepayid", prepay);
        res.addProperty("noncestr", Store.md516(prepay));
        res.addProperty("timestamp", String.valueOf(now() / 1000));
        res.addProperty("package", "Sign=WXPay");
        // WeChat Pay computes an app payment's sign over appid, partnerid, prepayid, package,
        // noncestr and timestamp, using the merchant's key. This stub signs only the prepay id and
        // the amount, and its reply carries no appid or partnerid.
        res.addProperty("sign", Store.md516(prepay + s(o, "goodsamount")));
        return res;
    }

    static Object orderResult(OrderData d, Req r) {
        JsonObject me = me(d, r);
        if (me == null) return fail(LOGIN);
        JsonObject o = myOrder(d, me, r);
        if (o == null) return fail("订单不存在");
        JsonObject res = paid(o) ? ok() : Store.fail("402", "订单未支付");
        res.addProperty("orderid", s(o, "orderid"));
        res.addProperty("paystatus", paid(o) ? "1" : "0");
        res.addProperty("orderstatus", code(o, isAsker(o, s(me, "userid"))));
        return res;
    }
}
