// Part of the stand-in for the app's backend server: the wallet (wallet/).
//
// A user's balance is the "balance" field of the user record; OrderData.ledger holds the records
// behind it (recordtype 1 recharge, 2 withdrawal, 3 consultation income). A recharge is paid
// through billing, which the stand-in cannot reach: setrecharge keeps a pending record (its
// "paystatus" "0") and answers unpaid; only a test may set that record's paystatus to "1", after
// which the amount is credited once and setrecharge answers 200.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.OrderData.*;

final class OrderWallet {
    private OrderWallet() {
    }

    /** The seeded customer-service account (HomepageHeadView's 小轻). */
    static final String SERVICE_CHATID = "4357d12d43af6e9f";

    static void register(StubServer s) {
        OrderApis.on(s, "wallet/getbalance", OrderWallet::balanceReply);
        OrderApis.on(s, "wallet/getbalanceinfo", OrderWallet::records);
        OrderApis.on(s, "wallet/setrecharge", OrderWallet::recharge);
        OrderApis.on(s, "wallet/extractapply", OrderWallet::withdraw);
        OrderApis.on(s, "wallet/getpayaccount", OrderWallet::payAccount);
        OrderApis.on(s, "wallet/refundapply", OrderWallet::refund);
    }

    static double balance(JsonObject u) {
        double b = num(s(u, "balance"));
        return Double.isNaN(b) ? 0 : b;
    }

    private static JsonObject newRecord(OrderData d, String userid, String title, String type, String inorout, double amount) {
        JsonObject rec = new JsonObject();
        rec.addProperty("recordid", d.store.nextId());
        rec.addProperty("userid", userid);
        rec.addProperty("recordtitle", title);
        rec.addProperty("recordtype", type);
        rec.addProperty("inorout", inorout);
        rec.addProperty("amount", money(amount));
        rec.addProperty("createtime", Store.now());
        d.ledger.add(rec);
        return rec;
    }

    /** A booked record (inorout "1" in, "0" out) and its effect on the balance. */
    static JsonObject record(OrderData d, String userid, String title, String type, String inorout, double amount) {
        JsonObject u = d.user(userid);
        if (u == null || Double.isNaN(amount)) return null;
        JsonObject rec = newRecord(d, userid, title, type, inorout, amount);
        rec.addProperty("paystatus", "1");
        rec.addProperty("credited", "1");
        u.addProperty("balance", money(balance(u) + ("1".equals(inorout) ? amount : -amount)));
        return rec;
    }

    /** Credits recharges that billing (a test) has marked paid. */
    static void refresh(OrderData d) {
        for (JsonObject rec : d.ledger) {
            if (!"1".equals(s(rec, "recordtype")) || !"1".equals(s(rec, "paystatus")) || "1".equals(s(rec, "credited"))) continue;
            JsonObject u = d.user(s(rec, "userid"));
            if (u == null) continue;
            rec.addProperty("credited", "1");
            u.addProperty("balance", money(balance(u) + num(s(rec, "amount"))));
        }
    }

    private static Object balanceReply(OrderData d, Req r) {
        JsonObject me = OrderApis.me(d, r);
        if (me == null) return fail(OrderApis.LOGIN);
        JsonObject res = ok();
        res.addProperty("balance", money(balance(me)));
        res.addProperty("integral", any(me, "integral").isEmpty() ? "0" : s(me, "integral"));
        return res;
    }

    /** balancelist: the caller's booked records, newest first. */
    private static Object records(OrderData d, Req r) {
        JsonObject me = OrderApis.me(d, r);
        if (me == null) return fail(OrderApis.LOGIN);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject rec : d.ledger) {
            if (!s(rec, "userid").equals(s(me, "userid")) || !"1".equals(s(rec, "credited"))) continue;
            JsonObject c = new JsonObject();
            for (String k : new String[]{"recordid", "recordtitle", "recordtype", "inorout", "amount", "createtime"})
                c.addProperty(k, s(rec, k));
            mine.add(0, c);
        }
        JsonObject res = ok();
        res.addProperty("total", mine.size());
        res.add("balancelist", Store.toArray(Store.page(mine, r, 20)));
        return res;
    }

    private static double amount(Req r) {
        double a = num(r.get("amount", ""));
        return a > 0 ? Math.round(a * 100) / 100.0 : Double.NaN;
    }

    private static Object recharge(OrderData d, Req r) {
        JsonObject me = OrderApis.me(d, r);
        if (me == null) return fail(OrderApis.LOGIN);
        double a = amount(r);
        if (Double.isNaN(a)) return fail("请输入正确的充值金额");
        String meId = s(me, "userid");
        JsonObject rec = null;
        for (JsonObject x : d.ledger) {
            if ("1".equals(s(x, "recordtype")) && s(x, "userid").equals(meId) && s(x, "amount").equals(money(a))
                    && !"1".equals(s(x, "reported"))) rec = x;
        }
        if (rec == null) {
            rec = newRecord(d, meId, "1".equals(r.get("rechargetype")) ? "支付宝充值" : "微信充值", "1", "1", a);
            rec.addProperty("rechargetype", r.get("rechargetype", "0"));
            rec.addProperty("paystatus", "0");
            rec.addProperty("credited", "0");
        }
        if (!"1".equals(s(rec, "credited"))) {
            JsonObject res = Store.fail("402", "充值未到账");
            res.addProperty("recordid", s(rec, "recordid"));
            res.addProperty("paystatus", "0");
            return res;
        }
        rec.addProperty("reported", "1");
        JsonObject service = d.user(SERVICE_CHATID);
        JsonObject t = service != null ? service : me;
        JsonObject res = ok();
        res.addProperty("recordid", s(rec, "recordid"));
        res.addProperty("paystatus", "1");
        res.addProperty("balance", money(balance(me)));
        res.addProperty("targetuserid", s(t, "userid"));
        res.addProperty("targetheadpic", headpic(t));
        res.addProperty("targetusername", nick(t));
        return res;
    }

    /** transfertype 1 Alipay, 0 WeChat; needs the pay password, a bound account and the balance. */
    private static Object withdraw(OrderData d, Req r) {
        JsonObject me = OrderApis.me(d, r);
        if (me == null) return fail(OrderApis.LOGIN);
        String pay = s(me, "paypassword"), given = r.get("password", "");
        if (pay.isEmpty()) return fail("请先设置支付密码");
        if (given.isEmpty() || !(pay.equals(given) || pay.equals(Store.md516(given)))) return fail("支付密码错误");
        String type = r.get("transfertype", "");
        String bound = type.equals("1") ? s(me, "alipay") : type.equals("0") ? s(me, "weixin") : null;
        if (bound == null) return fail("请选择提现方式");
        if (bound.isEmpty()) return fail(type.equals("1") ? "请在设置中绑定支付宝账号" : "请在设置中绑定微信账号");
        double a = amount(r);
        if (Double.isNaN(a)) return fail("请输入正确的提现金额");
        if (a > balance(me) + 1e-9) return fail("余额不足");
        JsonObject rec = record(d, s(me, "userid"), type.equals("1") ? "提现到支付宝" : "提现到微信", "2", "0", a);
        rec.addProperty("account", r.get("account", bound));
        rec.addProperty("transfertype", type);
        JsonObject res = ok();
        res.addProperty("recordid", s(rec, "recordid"));
        res.addProperty("balance", money(balance(me)));
        return res;
    }

    private static Object payAccount(OrderData d, Req r) {
        JsonObject me = OrderApis.me(d, r);
        if (me == null) return fail(OrderApis.LOGIN);
        JsonObject res = ok();
        res.addProperty("alipayaccount", s(me, "alipay"));
        res.addProperty("wxaccount", s(me, "weixin"));
        res.addProperty("phone", s(me, "phone"));
        return res;
    }

    /** The asker asks back the fee of a paid order the expert declined (code 16): the order's
     *  refundstate becomes "1" (code 17). Deciding it is billing's part: no request sets "2"
     *  (granted, 23/18) or "3" (denied, 22). */
    private static Object refund(OrderData d, Req r) {
        JsonObject me = OrderApis.me(d, r), expert = d.user(r.get("targetuserid"));
        if (me == null) return fail(OrderApis.LOGIN);
        if (expert == null) return fail("专家不存在");
        String reason = r.get("reason", "").trim();
        if (reason.isEmpty()) return fail("请填写退款原因");
        for (JsonObject o : d.orders.values()) {
            if (!OrderApis.isAsker(o, s(me, "userid")) || !s(o, "expertuserid").equals(s(expert, "userid"))
                    || !"16".equals(OrderApis.code(o, true))) continue;
            double full = num(s(o, "goodsamount")), a = amount(r);
            if (Double.isNaN(a)) a = full;
            if (a > full + 1e-9) return fail("退款金额不能超过订单金额");
            o.addProperty("refundstate", "1");
            o.addProperty("refundamount", money(a));
            o.addProperty("refundreason", reason);
            o.addProperty("updatetime", Store.now());
            OrderMsgs.notice(d, s(expert, "userid"), "30", "用户申请退款", nick(me) + "申请退款" + money(a) + "元：" + reason, me, o);
            OrderMsgs.refresh(d);
            JsonObject res = ok();
            res.addProperty("orderid", s(o, "orderid"));
            res.addProperty("orderstatus", OrderApis.code(o, true));
            return res;
        }
        return fail("没有可退款的订单");
    }
}
