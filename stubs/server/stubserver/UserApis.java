// Part of the stand-in for the app's backend server (stubs/server): see StubServer.
// The uc/ endpoints: accounts, login, SMS codes, profile, experiences, works, industry and
// attribute of a user, expert certification, payment accounts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.fail;
import static stubserver.Store.str;
import static stubserver.StubServer.okWith;

final class UserApis {
    private UserApis() {
    }

    /** Profile fields setuserinfo may change, with the aliases some replies use. */
    private static final String[][] PROFILE = {
            {"nickname"}, {"username"}, {"headpic"}, {"coverpic"}, {"gender"}, {"email"},
            {"company", "usercompany"}, {"position", "userpostion"}, {"area"},
            {"areaname", "placename"}, {"selfintro"}};

    static void register(StubServer s) {
        final Store st = s.store();

        s.route("uc/userreg", r -> {
            String phone = r.get("phone", r.get("account", ""));
            // RegistrationCodeActivity: password (plain) + vericode; modules/my RegisterActivity:
            // pwd (Md16, which its LoginActivity sends too) + code.
            String pwd = r.get("password", r.get("pwd", ""));
            if (phone.isEmpty() || pwd.isEmpty()) return fail("400", "请填写手机号和密码");
            if (st.userByPhone(phone) != null) return fail("401", "该手机号已注册");
            if (!st.checkCode(phone, "0", r.get("vericode", r.get("code", "")))) return fail("402", "验证码错误");
            st.useCodes(phone);
            JsonObject u = newUser(st);
            u.addProperty("phone", phone);
            u.addProperty("password", pwd);
            u.addProperty("nickname", r.get("nickname", ""));
            u.addProperty("headpic", r.get("headpic", ""));
            return okWith("msg", "注册成功", "userid", str(u, "userid"), "phone", phone);
        });

        s.route("uc/userlogin", r -> {
            // WXEntryActivity: account + password (plain); LoginActivity: account + pwd (Md16).
            String account = r.get("account", r.get("phone", ""));
            JsonObject u = st.userByPhone(account);
            if (u == null && !account.isEmpty() && !str(st.user(account), "password").isEmpty()) u = st.user(account);
            if (u == null) return fail("401", "该账号未注册");
            String stored = str(u, "password");
            String plain = r.get("password"), hashed = r.get("pwd");
            boolean good = !stored.isEmpty() && (stored.equals(plain)
                    || (hashed != null && (hashed.equals(Store.md516(stored)) || hashed.equals(stored))));
            if (!good) return fail("402", "账号或密码错误");
            u.addProperty("online", "1");
            return loginReply(okWith("msg", "登录成功"), u);
        });

        s.route("uc/apilogin", r -> {
            // WeChat sign-in: openid (the unionid), nickname, headpic, sex (1 male, 2 female).
            String openid = r.get("openid", "");
            if (openid.isEmpty()) return fail("401", "缺少第三方账号");
            JsonObject u = null;
            for (JsonObject x : st.users.values()) if (openid.equals(str(x, "openid"))) u = x;
            if (u == null) {
                u = newUser(st);
                u.addProperty("openid", openid);
                u.addProperty("nickname", r.get("nickname", ""));
                u.addProperty("headpic", r.get("headpic", ""));
                String sex = r.get("sex", "0");
                u.addProperty("gender", "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "");
            }
            u.addProperty("online", "1");
            if (str(u, "phone").isEmpty()) {
                JsonObject o = fail("400", "请绑定手机号");
                return loginReply(o, u);
            }
            return loginReply(okWith("msg", "登录成功"), u);
        });

        s.route("uc/logout", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            u.addProperty("online", "0");
            return okWith("msg", "已退出登录");
        });

        s.route("uc/getvericode", r -> {
            // dotype: 0 register, 1 reset password, 4 change phone, 5 bind phone (WeChat user).
            // ForgetPasswordActivity sends only "mobile" and reads Result.Code / Result.Value.
            String phone = r.get("phone", r.get("mobile", ""));
            String dotype = r.get("dotype", "1");
            JsonObject owner = st.userByPhone(phone);
            String err = null, code = "-1";
            if (!phone.matches("\\d{5,15}")) {
                err = "请输入正确的手机号";
            } else if ("0".equals(dotype) && owner != null) {
                err = "该手机号已注册"; code = "-2";
            } else if ("1".equals(dotype) && owner == null) {
                err = "该手机号未注册"; code = "-3";
            } else if ("4".equals(dotype) && owner != null) {
                err = "该手机号已被绑定"; code = "-4";
            }
            JsonObject res = new JsonObject();
            JsonObject o;
            if (err != null) {
                o = fail("400", err);
                res.addProperty("Code", code);
                res.addProperty("Value", err);
            } else {
                st.makeCode(phone, dotype);
                o = okWith("msg", "验证码已发送");
                res.addProperty("Code", "1");
                res.addProperty("Value", "验证码已发送");
            }
            o.add("Result", res);
            return o;
        });

        s.route("uc/setpasswd", r -> {
            String phone = r.get("phone", "");
            JsonObject u = st.userByPhone(phone);
            if (u == null) u = st.user(r.get("userid"));
            if (u == null) return fail("404", "该手机号未注册");
            String pwd = r.get("password", ""), again = r.get("newpassword", pwd);
            if (pwd.isEmpty()) return fail("400", "密码不能为空");
            if (!pwd.equals(again)) return fail("401", "两次输入的密码不一致");
            if (!st.checkCode(str(u, "phone"), "1", r.get("vericode", ""))) return fail("402", "验证码错误");
            st.useCodes(str(u, "phone"));
            u.addProperty("password", pwd);
            return okWith("msg", "密码修改成功");
        });

        s.route("uc/havebindphone", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            return okWith("havephone", str(u, "phone").isEmpty() ? "0" : "1",
                    "binginterest", bingInterest(u), "phone", str(u, "phone"));
        });

        s.route("uc/modphonenum", r -> {
            // BoundPhoneActivity reads userid from every reply, so every reply carries it.
            String uid = r.get("userid", "");
            JsonObject u = st.user(uid);
            String phone = r.get("phonenum", r.get("phone", ""));
            JsonObject o;
            if (u == null) {
                o = fail("404", "用户不存在");
            } else if (phone.isEmpty()) {
                o = fail("400", "请填写手机号");
            } else if (!st.checkCode(phone, null, r.get("validcode", r.get("vericode", "")))) {
                o = fail("402", "验证码错误");
            } else {
                JsonObject owner = st.userByPhone(phone);
                if (owner == null || owner == u) {
                    u.addProperty("phone", phone);
                    o = okWith("msg", "手机号绑定成功");
                } else if (str(u, "phone").isEmpty() && !str(u, "openid").isEmpty()) {
                    // A WeChat-only account binds a phone that already has an account: the
                    // WeChat sign-in joins that account, which is the one the app goes on with.
                    owner.addProperty("openid", str(u, "openid"));
                    if (str(owner, "headpic").isEmpty()) owner.addProperty("headpic", str(u, "headpic"));
                    st.users.remove(str(u, "userid"));
                    u = owner;
                    o = okWith("msg", "已绑定到该手机号的账号");
                } else {
                    o = fail("401", "该手机号已被其他账号绑定");
                }
                if ("200".equals(str(o, "status"))) st.useCodes(phone);
            }
            o.addProperty("userid", u == null ? uid : str(u, "userid"));
            return o;
        });

        s.route("uc/getbaseinfo", r -> {
            JsonObject u = st.user(r.get("targetuserid", r.get("userid", "")));
            if (u == null) return fail("404", "用户不存在");
            JsonObject o = Store.ok();
            baseInfo(st, o, u);
            return o;
        });

        s.route("uc/getuserinfo", r -> {
            JsonObject me = st.user(r.get("userid"));
            JsonObject u = st.user(r.get("targetid", r.get("targetuserid", r.get("userid", ""))));
            if (u == null) return fail("404", "用户不存在");
            String uid = str(u, "userid");
            if (me == null || me != u) u.addProperty("browsercount", intOf(str(u, "browsercount")) + 1);
            JsonObject o = Store.ok();
            baseInfo(st, o, u);
            o.addProperty("placename", str(u, "areaname"));
            o.addProperty("usercompany", str(u, "company"));
            o.addProperty("userpostion", str(u, "position"));
            o.addProperty("browsercount", String.valueOf(intOf(str(u, "browsercount"))));
            o.addProperty("iscollect", me != null && ContentApis.collected(st, str(me, "userid"), uid) ? "1" : "0");
            o.add("experiencelist", Store.toArray(experiences(st, uid)));
            o.add("workslist", Store.toArray(works(st, uid)));
            return o;
        });

        s.route("uc/setuserinfo", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            int n = 0;
            for (String[] f : PROFILE) {
                for (String name : f) {
                    String v = r.get(name);
                    if (v != null) {
                        u.addProperty(f[0], v);
                        n++;
                        break;
                    }
                }
            }
            if (n == 0) return fail("400", "没有要修改的资料");
            JsonObject o = okWith("msg", "保存成功");
            baseInfo(st, o, u);
            return o;
        });

        s.route("uc/setselfintro", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            u.addProperty("selfintro", r.get("selfintro", ""));
            return okWith("msg", "保存成功", "selfintro", str(u, "selfintro"));
        });

        s.route("uc/setworkexperience", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            String company = r.get("company", "");
            if (company.isEmpty()) return fail("400", "请填写公司名称");
            String uuid = r.get("uuid", "");
            JsonObject e = find(st.experiences, uuid, str(u, "userid"));
            if (!uuid.isEmpty() && e == null) return fail("404", "该工作经历不存在");
            if (e == null) {
                e = new JsonObject();
                e.addProperty("uuid", st.nextId());
                e.addProperty("userid", str(u, "userid"));
                e.addProperty("status", "0");
                st.experiences.add(e);
            }
            for (String f : new String[]{"company", "position", "starttime", "endtime", "describe", "duty", "industry"}) {
                if (r.get(f) != null) e.addProperty(f, r.get(f));
            }
            return okWith("msg", "保存成功", "uuid", str(e, "uuid"));
        });

        s.route("uc/delworkexperience", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            JsonObject e = find(st.experiences, r.get("uuid", ""), str(u, "userid"));
            if (e == null) return fail("404", "该工作经历不存在");
            st.experiences.remove(e);
            return okWith("msg", "删除成功");
        });

        s.route("uc/getworkexperiencelist", r -> {
            JsonObject u = st.user(r.get("targetid", r.get("targetuserid", r.get("userid", ""))));
            if (u == null) return fail("404", "用户不存在");
            return okWith("experiencelist", Store.toArray(experiences(st, str(u, "userid"))));
        });

        s.route("uc/setworks", r -> {
            // linklist: {"links":[{"uuid":"","link":"..."}]} (AddLinkActivity), or a bare array,
            // or a single "link".
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            List<JsonObject> links = new ArrayList<JsonObject>();
            String ll = r.get("linklist", "");
            if (!ll.isEmpty()) {
                try {
                    JsonElement el = JsonParser.parseString(ll);
                    JsonArray a = el.isJsonArray() ? el.getAsJsonArray()
                            : el.getAsJsonObject().has("links") ? el.getAsJsonObject().getAsJsonArray("links") : new JsonArray();
                    for (JsonElement x : a) links.add(x.getAsJsonObject());
                } catch (RuntimeException e) {
                    return fail("400", "作品链接格式错误");
                }
            } else if (r.get("link") != null) {
                JsonObject one = new JsonObject();
                one.addProperty("uuid", r.get("uuid", ""));
                one.addProperty("link", r.get("link"));
                links.add(one);
            }
            int saved = 0;
            for (JsonObject l : links) {
                String link = str(l, "link").trim();
                if (link.isEmpty()) continue;
                JsonObject w = find(st.works, str(l, "uuid"), str(u, "userid"));
                if (w == null) {
                    w = new JsonObject();
                    w.addProperty("uuid", st.nextId());
                    w.addProperty("userid", str(u, "userid"));
                    w.addProperty("status", "0");
                    st.works.add(w);
                }
                w.addProperty("link", link);
                w.addProperty("title", str(l, "title").isEmpty() ? r.get("title", "") : str(l, "title"));
                saved++;
            }
            if (saved == 0) return fail("400", "请填写作品链接");
            return okWith("msg", "保存成功", "workslist", Store.toArray(works(st, str(u, "userid"))));
        });

        s.route("uc/getmyworks", r -> {
            JsonObject u = st.user(r.get("targetid", r.get("targetuserid", r.get("userid", ""))));
            if (u == null) return fail("404", "用户不存在");
            return okWith("workslist", Store.toArray(works(st, str(u, "userid"))));
        });

        s.route("uc/delworks", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            JsonObject w = find(st.works, r.get("uuid", ""), str(u, "userid"));
            if (w == null) return fail("404", "该作品不存在");
            st.works.remove(w);
            return okWith("msg", "删除成功");
        });

        s.route("uc/setindustry", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            JsonObject n = st.industry(r.get("industryid"));
            if (n == null) return fail("400", "请选择行业");
            u.addProperty("industryid", str(n, "id"));
            return okWith("msg", "保存成功", "industryid", str(n, "id"), "industryname", str(n, "name"));
        });

        s.route("uc/setattribute", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            JsonObject n = st.attribute(r.get("attributeid"));
            if (n == null) return fail("400", "请选择属性");
            u.addProperty("attributeid", str(n, "id"));
            return okWith("msg", "保存成功", "attributeid", str(n, "id"), "attributename", str(n, "name"));
        });

        s.route("uc/getindusattr", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            JsonObject i = st.industry(str(u, "industryid")), a = st.attribute(str(u, "attributeid"));
            return okWith("indusId", str(i, "id"), "indusName", str(i, "name"),
                    "attrId", str(a, "id"), "attrName", str(a, "name"));
        });

        s.route("uc/setindusattr", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            JsonObject i = st.industry(r.get("industryid")), a = st.attribute(r.get("attributeid"));
            if (i == null) return fail("400", "请选择行业");
            if (a == null) return fail("400", "请选择属性");
            u.addProperty("industryid", str(i, "id"));
            u.addProperty("attributeid", str(a, "id"));
            return okWith("msg", "保存成功");
        });

        s.route("uc/iswritten", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            return okWith("isuserinfo", userInfoComplete(u) ? "1" : "0",
                    "isselfintro", str(u, "selfintro").trim().isEmpty() ? "0" : "1",
                    "isindusattr", str(u, "industryid").isEmpty() || str(u, "attributeid").isEmpty() ? "0" : "1");
        });

        s.route("uc/submitexpertauth", r -> {
            // No reviewer exists behind the stand-in: a complete application passes at once.
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            if (!userInfoComplete(u)) return fail("400", "请先完善个人基本信息");
            if (str(u, "selfintro").trim().isEmpty()) return fail("400", "请先填写个人简介");
            if (st.industry(str(u, "industryid")) == null || st.attribute(str(u, "attributeid")) == null) {
                return fail("400", "请先选择行业和属性");
            }
            u.addProperty("authstatus", "2");
            u.addProperty("authtime", Store.now());
            if ("0".equals(str(u, "userrole")) || str(u, "userrole").isEmpty()) u.addProperty("userrole", "1");
            JsonObject n = new JsonObject();
            n.addProperty("msgid", st.nextId());
            n.addProperty("touserid", str(u, "userid"));
            n.addProperty("msgtype", "18");
            n.addProperty("msgtitle", "专家认证已通过");
            n.addProperty("content", "您提交的专家认证资料已审核通过。");
            n.addProperty("msgfromid", "");
            n.addProperty("msgusername", "轻问");
            n.addProperty("msgusercompany", "");
            n.addProperty("msguserposition", "");
            n.addProperty("couponid", "");
            n.addProperty("qaid", "");
            n.addProperty("orderid", "");
            n.addProperty("status", "");
            n.addProperty("issee", "0");
            n.addProperty("msgtime", Store.now());
            st.notices.add(n);
            return okWith("msg", "认证资料已提交，审核通过", "authstatus", "2", "userrole", str(u, "userrole"));
        });

        s.route("uc/getbusinesscard", r -> {
            JsonObject u = st.user(r.get("targetuserid", r.get("userid", "")));
            if (u == null) return fail("404", "用户不存在");
            JsonObject o = Store.ok();
            baseInfo(st, o, u);
            String uid = str(u, "userid");
            o.addProperty("codeurl", r.base() + "/expertHome.jsp?userid=" + uid);
            o.addProperty("vburl", r.base() + "/expertHome.jsp?userid=" + uid);
            return o;
        });

        s.route("uc/setuserinterestindustry", r -> {
            // industrylist: JSON array of {industryid, industryname, imgurl}, or "id,id".
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            JsonArray ids = new JsonArray();
            String v = r.get("industrylist", "").trim();
            List<String> raw = new ArrayList<String>();
            if (v.startsWith("[") || v.startsWith("{")) {
                try {
                    JsonElement el = JsonParser.parseString(v);
                    JsonArray a = el.isJsonArray() ? el.getAsJsonArray() : new JsonArray();
                    for (JsonElement x : a) raw.add(x.isJsonObject() ? str(x.getAsJsonObject(), "industryid") : x.getAsString());
                } catch (RuntimeException e) {
                    return fail("400", "兴趣行业格式错误");
                }
            } else {
                for (String x : v.split(",")) raw.add(x.trim());
            }
            for (String id : raw) if (st.industry(id) != null) ids.add(id);
            if (ids.size() == 0) return fail("400", "请选择兴趣行业");
            u.add("interests", ids);
            return okWith("msg", "保存成功", "binginterest", "1");
        });

        s.route("uc/setpaypassword", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            String np = r.get("newpasswd", "");
            if (np.isEmpty()) return fail("400", "密码不能为空");
            String old = r.get("oldpasswd", "");
            if (!old.isEmpty() && !str(u, "paypassword").isEmpty() && !old.equals(str(u, "paypassword"))) {
                return fail("401", "原支付密码错误");
            }
            u.addProperty("paypassword", np);
            return okWith("msg", "支付密码设置成功");
        });

        s.route("uc/validpasswd", r -> {
            // Its one caller (ResetPaypwdActivity, mode "0", 重置登录密码) sends the new login
            // password as passwd with the user's own phone; the phone vouches for the change.
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            String pwd = r.get("passwd", "");
            if (pwd.isEmpty()) return fail("400", "密码不能为空");
            if (str(u, "phone").isEmpty() || !str(u, "phone").equals(r.get("phone", ""))) {
                return fail("401", "手机号与账号不符");
            }
            u.addProperty("password", pwd);
            return okWith("msg", "密码修改成功");
        });

        s.route("uc/submitalipay", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            String acc = r.get("alipayaccount", r.get("alipay", ""));
            if (acc.isEmpty()) return fail("400", "请填写支付宝账号");
            u.addProperty("alipay", acc);
            return okWith("msg", "支付宝账号绑定成功", "alipayaccount", acc);
        });

        s.route("uc/submitweixin", r -> {
            JsonObject u = st.user(r.get("userid"));
            if (u == null) return fail("404", "用户不存在");
            String acc = r.get("wxaccount", r.get("weixin", ""));
            if (acc.isEmpty()) return fail("400", "请填写微信账号");
            u.addProperty("weixin", acc);
            return okWith("msg", "微信账号绑定成功", "wxaccount", acc);
        });
    }

    // --- helpers ---------------------------------------------------------------------------

    private static JsonObject newUser(Store st) {
        JsonObject u = new JsonObject();
        String id = st.nextId();
        u.addProperty("userid", id);
        for (String f : new String[]{"phone", "password", "nickname", "username", "headpic", "coverpic",
                "gender", "email", "company", "position", "area", "areaname", "selfintro",
                "industryid", "attributeid", "authstatus", "openid"}) {
            u.addProperty(f, "");
        }
        u.addProperty("userrole", "0");
        u.addProperty("browsercount", "0");
        u.addProperty("authstatus", "0");
        u.add("interests", new JsonArray());
        u.addProperty("regtime", Store.now());
        st.users.put(id, u);
        return u;
    }

    private static JsonObject loginReply(JsonObject o, JsonObject u) {
        o.addProperty("userid", str(u, "userid"));
        o.addProperty("phone", str(u, "phone"));
        o.addProperty("headpic", str(u, "headpic"));
        o.addProperty("nickname", str(u, "nickname"));
        o.addProperty("userrole", str(u, "userrole"));
        o.addProperty("binginterest", bingInterest(u));
        return o;
    }

    static String bingInterest(JsonObject u) {
        return u.has("interests") && u.get("interests").isJsonArray() && u.getAsJsonArray("interests").size() > 0 ? "1" : "0";
    }

    static boolean userInfoComplete(JsonObject u) {
        return !str(u, "username").trim().isEmpty() && !str(u, "company").trim().isEmpty()
                && !str(u, "position").trim().isEmpty();
    }

    /** The Profile fields (getbaseinfo) plus role, industry, attribute and certification. */
    static void baseInfo(Store st, JsonObject o, JsonObject u) {
        for (String f : new String[]{"userid", "headpic", "username", "nickname", "phone", "gender", "email",
                "company", "position", "area", "areaname", "coverpic", "selfintro", "userrole",
                "industryid", "attributeid"}) {
            o.addProperty(f, str(u, f));
        }
        o.addProperty("industryname", str(st.industry(str(u, "industryid")), "name"));
        o.addProperty("attributename", str(st.attribute(str(u, "attributeid")), "name"));
        o.addProperty("authstatus", str(u, "authstatus").isEmpty() ? "0" : str(u, "authstatus"));
        o.addProperty("binginterest", bingInterest(u));
    }

    private static JsonObject find(List<JsonObject> l, String uuid, String userid) {
        if (uuid == null || uuid.isEmpty()) return null;
        for (JsonObject x : l) if (uuid.equals(str(x, "uuid")) && userid.equals(str(x, "userid"))) return x;
        return null;
    }

    /** A user's experiences, latest start first ("至今" ends sort as open). */
    static List<JsonObject> experiences(Store st, String userid) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject e : st.experiences) if (userid.equals(str(e, "userid"))) l.add(e);
        l.sort((a, b) -> str(b, "starttime").compareTo(str(a, "starttime")));
        return l;
    }

    static List<JsonObject> works(Store st, String userid) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject w : st.works) if (userid.equals(str(w, "userid"))) l.add(w);
        return l;
    }

    static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
