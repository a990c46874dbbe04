// Part of the stand-in for the app's backend server (stubs/server): see StubServer.
// The plain pages the app shows in WebViews (expertHome.jsp, aboutUs.jsp, feedback.jsp,
// QWUserServiceAgreement.html, expertProtocol.jsp, expertAuth.jsp, expertAuthStatus.jsp) and the
// news articles the news list links to (news.jsp).
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.Store.str;

final class Pages {
    private Pages() {
    }

    static void register(StubServer s) {
        final Store st = s.store();

        s.route("expertHome.jsp", r -> {
            JsonObject u = st.user(r.get("userid", ""));
            if (u == null) return page("专家主页", "<p>该用户不存在。</p>");
            StringBuilder b = new StringBuilder();
            b.append("<h2>").append(esc(ContentApis.name(u))).append("</h2>");
            b.append("<p>").append(esc(str(u, "company"))).append(" ").append(esc(str(u, "position"))).append("</p>");
            String ind = str(st.industry(str(u, "industryid")), "name");
            if (!ind.isEmpty()) b.append("<p>行业：").append(esc(ind)).append("</p>");
            b.append("<h3>个人简介</h3><p>").append(esc(str(u, "selfintro"))).append("</p>");
            List<JsonObject> ex = UserApis.experiences(st, str(u, "userid"));
            if (!ex.isEmpty()) {
                b.append("<h3>工作经历</h3><ul>");
                for (JsonObject e : ex) {
                    b.append("<li>").append(esc(str(e, "starttime"))).append(" - ").append(esc(str(e, "endtime")))
                            .append(" ").append(esc(str(e, "company"))).append(" ").append(esc(str(e, "position")))
                            .append("<br>").append(esc(str(e, "describe"))).append("</li>");
                }
                b.append("</ul>");
            }
            List<JsonObject> ws = UserApis.works(st, str(u, "userid"));
            if (!ws.isEmpty()) {
                b.append("<h3>代表作品</h3><ul>");
                for (JsonObject w : ws) {
                    b.append("<li><a href=\"").append(esc(str(w, "link"))).append("\">")
                            .append(esc(str(w, "title").isEmpty() ? str(w, "link") : str(w, "title"))).append("</a></li>");
                }
                b.append("</ul>");
            }
            return page("轻问专家 - " + ContentApis.name(u), b.toString());
        });

        s.route("aboutUs.jsp", r -> page("关于我们",
                "<h2>轻问</h2><p>轻问是一个连接用户与行业专家的咨询平台：找到合适的专家，预约付费咨询，"
                        + "通过文字、语音与专家沟通。</p><p>平台现有认证专家 " + ContentApis.experts(st).size()
                        + " 位，覆盖 " + topLevels(st) + " 个行业。</p>"));

        s.route("feedback.jsp", r -> {
            String uid = r.get("userid", "");
            String content = r.get("content", "").trim();
            StringBuilder b = new StringBuilder();
            if (!content.isEmpty()) {
                JsonObject f = new JsonObject();
                f.addProperty("userid", uid);
                f.addProperty("content", content);
                f.addProperty("contact", r.get("contact", ""));
                f.addProperty("time", Store.now());
                st.feedback.add(f);
                b.append("<p id=\"done\">感谢您的反馈，我们会尽快处理。</p>");
            } else if ("POST".equals(r.method())) {
                b.append("<p id=\"error\">请填写反馈内容。</p>");
            }
            int mine = 0;
            for (JsonObject f : st.feedback) if (!uid.isEmpty() && uid.equals(str(f, "userid"))) mine++;
            b.append("<form method=\"post\" action=\"feedback.jsp?userid=").append(esc(uid)).append("\">")
                    .append("<p><textarea name=\"content\" rows=\"6\" placeholder=\"请输入您的意见或建议\"></textarea></p>")
                    .append("<p><input name=\"contact\" placeholder=\"联系方式（选填）\"></p>")
                    .append("<p><button type=\"submit\">提交</button></p></form>");
            if (mine > 0) b.append("<p>您已提交 ").append(mine).append(" 条反馈。</p>");
            return page("意见反馈", b.toString());
        });

        s.route("QWUserServiceAgreement.html", r -> page("轻问用户服务协议",
                "<p>欢迎使用轻问。注册或使用本平台即表示您同意本协议。</p>"
                        + "<ol><li>您应提供真实、准确的注册信息，并妥善保管账号与密码。</li>"
                        + "<li>平台为用户与专家提供信息撮合与沟通服务，咨询内容由专家本人负责。</li>"
                        + "<li>咨询费用按订单约定的价格与时长结算，退款按平台退款规则处理。</li>"
                        + "<li>您不得利用平台从事违法违规活动。</li></ol>"));

        s.route("expertProtocol.jsp", r -> page("轻问专家服务协议",
                "<p>申请成为轻问专家，即表示您同意以下条款：</p>"
                        + "<ol><li>您提交的身份、任职与经历信息真实有效。</li>"
                        + "<li>您应按约定时间为用户提供咨询，并对咨询内容负责。</li>"
                        + "<li>咨询收入在订单完成后计入您的账户余额，可申请提现。</li></ol>"));

        s.route("expertAuth.jsp", r -> {
            JsonObject u = st.user(r.get("userid", ""));
            if (u == null) return page("专家认证", "<p>该用户不存在。</p>");
            StringBuilder b = new StringBuilder("<table>");
            row(b, "姓名", str(u, "username"));
            row(b, "昵称", str(u, "nickname"));
            row(b, "手机号", str(u, "phone"));
            row(b, "公司", str(u, "company"));
            row(b, "职位", str(u, "position"));
            row(b, "行业", str(st.industry(str(u, "industryid")), "name"));
            row(b, "属性", str(st.attribute(str(u, "attributeid")), "name"));
            row(b, "个人简介", str(u, "selfintro"));
            row(b, "认证状态", authText(u));
            b.append("</table>");
            return page("专家认证资料", b.toString());
        });

        s.route("expertAuthStatus.jsp", r -> {
            JsonObject u = st.user(r.get("userid", ""));
            if (u == null) return page("认证状态", "<p>该用户不存在。</p>");
            String t = str(u, "authtime");
            return page("认证状态", "<p id=\"status\">" + esc(authText(u)) + "</p>"
                    + (t.isEmpty() ? "" : "<p>提交时间：" + esc(t) + "</p>"));
        });

        s.route("news.jsp", r -> {
            JsonObject n = null;
            for (JsonObject x : st.news) if (str(x, "newsid").equals(r.get("newsid", ""))) n = x;
            if (n == null) return page("解读", "<p>文章不存在。</p>");
            return page(str(n, "title"), "<h2>" + esc(str(n, "title")) + "</h2><p>"
                    + esc(ContentApis.name(st.user(str(n, "publisheruserid")))) + " · " + esc(str(n, "time"))
                    + "</p><p>" + esc(str(n, "content").isEmpty() ? str(n, "intro") : str(n, "content")) + "</p>");
        });
    }

    private static String authText(JsonObject u) {
        switch (str(u, "authstatus")) {
            case "1": return "审核中";
            case "2": return "已通过认证";
            case "3": return "未通过审核";
            default: return "未提交认证";
        }
    }

    private static int topLevels(Store st) {
        int n = 0;
        for (JsonObject i : st.industries) if ("0".equals(str(i, "parentid"))) n++;
        return n;
    }

    private static void row(StringBuilder b, String k, String v) {
        b.append("<tr><th>").append(esc(k)).append("</th><td>").append(esc(v)).append("</td></tr>");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
