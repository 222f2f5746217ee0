// Part of the shop server stand-in (see ShopServer): accounts, codes, passwords, pay password,
// version, splash ad and messages.
package com.selvorix.marketforbuyer.server;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountHandlers {

    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Random random = new Random();
    private static volatile String lastCaptcha;

    /** The last captcha issued (what the user reads on its picture). */
    public static String captcha() {
        return lastCaptcha;
    }

    static void register(final ShopServer s) {
        final Map<String, String> captchas = new HashMap<String, String>();

        s.on("login", (p, ss) -> {
            JSONObject u = s.find("users", "memid", ss.p("memid"));
            if (u == null || u.getString("password").isEmpty()
                    || !u.getString("password").equalsIgnoreCase(ss.p("password"))) {
                throw new ShopServer.Fail("用户名或密码错误");
            }
            return ShopServer.ok("登录成功", out(s, u));
        });

        s.on("getImageCode", (p, ss) -> {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
            }
            String id = UUID.randomUUID().toString();
            captchas.put(id, code.toString());
            lastCaptcha = code.toString();
            JSONObject d = new JSONObject();
            d.put("yzmId", id);
            d.put("yzm", code.toString());
            return ShopServer.ok(d);
        });

        s.on("sendSmsCode", (p, ss) -> {
            String tel = tel(ss, "tel");
            String code = captchas.get(ss.p("yzmid"));
            if (code == null || !code.equalsIgnoreCase(ss.p("yzm"))) {
                throw new ShopServer.Fail("图形验证码错误");
            }
            boolean known = s.find("users", "memid", tel) != null;
            if ("0".equals(ss.p("type")) && known) {
                throw new ShopServer.Fail("该手机号已注册");
            }
            if ("1".equals(ss.p("type")) && !known) {
                throw new ShopServer.Fail("该手机号未注册");
            }
            captchas.remove(ss.p("yzmid"));
            ShopServer.sendSms(tel, newSmsCode());
            return ShopServer.ok("验证码已发送", "");
        });

        s.on("sendSmsCode2", (p, ss) -> {
            JSONObject u = ss.member();
            if (!u.getString("memid").equals(ss.p("oldtel"))) {
                throw new ShopServer.Fail("原手机号不正确");
            }
            String tel = unusedTel(s, ss);
            ShopServer.sendSms(tel, newSmsCode());
            return ShopServer.ok("验证码已发送", "");
        });

        s.on("reg", (p, ss) -> {
            if (ss.p("memname").isEmpty()) {
                throw new ShopServer.Fail("请输入用户名");
            }
            String tel = unusedTel(s, ss);
            String pwd = newPassword(ss);
            ShopServer.useSmsCode(tel, ss.p("code"));
            JSONObject u = newUser(s, tel);
            u.put("memname", ss.p("memname"));
            u.put("password", pwd);
            return ShopServer.ok("注册成功", out(s, u));
        });

        s.on("loginforSms", (p, ss) -> {
            String tel = tel(ss, "tel");
            ShopServer.useSmsCode(tel, ss.p("code"));
            JSONObject u = s.find("users", "memid", tel);
            if (u == null) {
                u = newUser(s, tel);
            }
            return ShopServer.ok("登录成功", out(s, u));
        });

        s.on("forgetpwd", (p, ss) -> {
            String tel = tel(ss, "tel");
            JSONObject u = s.find("users", "memid", tel);
            if (u == null) {
                throw new ShopServer.Fail("该手机号未注册");
            }
            String pwd = newPassword(ss);
            ShopServer.useSmsCode(tel, ss.p("code"));
            u.put("password", pwd);
            return ShopServer.ok("密码已重置", "");
        });

        s.on("setpwd", (p, ss) -> {
            JSONObject u = ss.member();
            if (!u.getString("memid").equals(ss.p("tel"))) {
                throw new ShopServer.Fail("手机号不正确");
            }
            u.put("password", newPassword(ss));
            return ShopServer.ok("设置成功", "");
        });

        s.on("updateUserPhone", (p, ss) -> {
            JSONObject u = ss.member();
            if (!u.getString("memid").equals(ss.p("oldtel"))) {
                throw new ShopServer.Fail("原手机号不正确");
            }
            String tel = unusedTel(s, ss);
            ShopServer.useSmsCode(tel, ss.p("code"));
            u.put("memid", tel);
            return ShopServer.ok("修改成功", "");
        });

        s.on("updateUserInfo", (p, ss) -> {
            JSONObject u = ss.member();
            u.put("memname", ss.p("memname"));
            return ShopServer.ok("修改成功", out(s, u));
        });

        s.on("setCertification", (p, ss) -> {
            JSONObject u = ss.member();
            if (ss.p("name").isEmpty()) {
                throw new ShopServer.Fail("请输入真实姓名");
            }
            if (!ss.p("idno").matches("\\d{17}[\\dXx]")) {
                throw new ShopServer.Fail("身份证号格式不正确");
            }
            u.put("realname", ss.p("name"));
            u.put("idcard", ss.p("idno").toUpperCase());
            u.put("blCertifica", "1");
            JSONObject d = new JSONObject();
            d.put("name", u.getString("realname"));
            d.put("identityNo", u.getString("idcard"));
            return ShopServer.ok("认证成功", d);
        });

        s.on("ifSetPwd", (p, ss) -> {
            JSONObject r = ShopServer.ok("", "");
            r.put("status", ss.member().getString("paypwd").isEmpty() ? "0" : "1");
            return r;
        });
        s.on("setPassword", (p, ss) -> payPwdPage(s, ss, "set"));
        s.on("updatePassword", (p, ss) -> payPwdPage(s, ss, "update"));
        s.on("reSetPassword", (p, ss) -> payPwdPage(s, ss, "reset"));

        // The pay-password web page that href leads to, and the form it posts.
        s.on("paypwd", (p, ss) -> {
            ss.member();
            String mode = ss.p("mode");
            return "<html><head><meta charset=\"utf-8\"><title>支付密码</title></head><body>"
                    + "<form method=\"post\" action=\"" + s.url("/paypwdsave") + "\">"
                    + "<input type=\"hidden\" name=\"mode\" value=\"" + mode + "\">"
                    + "<input type=\"hidden\" name=\"useroid\" value=\"" + ss.p("useroid") + "\">"
                    + "<input type=\"hidden\" name=\"guid\" value=\"" + ss.p("guid") + "\">"
                    + ("update".equals(mode) ? "<p>原支付密码 <input type=\"password\" name=\"oldpwd\"></p>" : "")
                    + "<p>支付密码 <input type=\"password\" name=\"pwd\" maxlength=\"6\"></p>"
                    + "<p>确认密码 <input type=\"password\" name=\"pwd2\" maxlength=\"6\"></p>"
                    + "<p><button type=\"submit\">确定</button></p></form></body></html>";
        });
        s.on("paypwdsave", (p, ss) -> {
            JSONObject u = ss.member();
            String msg;
            if ("update".equals(ss.p("mode")) && !payPwdOk(u, ss.p("oldpwd"))) {
                msg = "原支付密码错误";
            } else if (!ss.p("pwd").matches("\\d{6}")) {
                msg = "支付密码须为6位数字";
            } else if (!ss.p("pwd").equals(ss.p("pwd2"))) {
                msg = "两次输入的密码不一致";
            } else {
                u.put("paypwd", ShopServer.md5(ShopServer.md5(ss.p("pwd"))));
                msg = "支付密码设置成功";
            }
            return "<html><head><meta charset=\"utf-8\"></head><body><p>" + msg + "</p></body></html>";
        });

        s.on("getJpush", (p, ss) -> {
            ss.member();
            return ShopServer.ok("", "");
        });

        s.on("getVersionInfo", (p, ss) -> {
            JSONObject v = (JSONObject) s.state.getJSONObject("version").clone();
            v.put("url", s.url(v.getString("url")));
            return ShopServer.ok(v);
        });

        s.on("getSplashAd", (p, ss) -> {
            JSONObject ad = (JSONObject) JSONObject.parse(s.state.getJSONObject("splashAd").toJSONString());
            for (Object o : ad.getJSONArray("imgList")) {
                ((JSONObject) o).put("imgurl", s.url(((JSONObject) o).getString("imgurl")));
            }
            return ShopServer.ok(ad);
        });

        s.on("getMessageNumber", (p, ss) -> {
            String useroid = ss.member().getString("useroid");
            int n = 0;
            for (Object o : s.list("messages")) {
                JSONObject m = (JSONObject) o;
                if (useroid.equals(m.getString("useroid")) && "0".equals(m.getString("bl_read"))) {
                    n++;
                }
            }
            JSONObject d = new JSONObject();
            d.put("grshop", n);
            return ShopServer.ok(d);
        });

        s.on("getSystemMessageDetail", (p, ss) -> {
            String useroid = ss.member().getString("useroid");
            JSONObject m = s.find("messages", "msgid", ss.p("msgid"));
            if (m == null || !useroid.equals(m.getString("useroid"))) {
                throw new ShopServer.Fail("消息不存在");
            }
            m.put("bl_read", "1");
            return ShopServer.ok(m);
        });
    }

    /** True when given is the member's pay password, as sent plain or as MD5(MD5(pwd)). */
    public static boolean payPwdOk(JSONObject member, String given) {
        String stored = member.getString("paypwd");
        return !stored.isEmpty() && (stored.equalsIgnoreCase(given)
                || stored.equals(ShopServer.md5(ShopServer.md5(given))));
    }

    private static JSONObject payPwdPage(ShopServer s, ShopServer.Session ss, String mode) {
        JSONObject u = ss.member();
        JSONObject r = ShopServer.ok("", "");
        r.put("href", s.url("/paypwd?mode=" + mode + "&useroid=" + u.getString("useroid")
                + "&guid=" + u.getString("guid")));
        return r;
    }

    private static String tel(ShopServer.Session ss, String name) {
        String tel = ss.p(name);
        if (!tel.matches("1\\d{10}")) {
            throw new ShopServer.Fail("请输入正确的手机号");
        }
        return tel;
    }

    private static String unusedTel(ShopServer s, ShopServer.Session ss) {
        String tel = tel(ss, "tel");
        if (s.find("users", "memid", tel) != null) {
            throw new ShopServer.Fail("该手机号已注册");
        }
        return tel;
    }

    /** The new login password (password, password2) as stored: MD5(MD5(pwd)). */
    private static String newPassword(ShopServer.Session ss) {
        String pwd = ss.p("password");
        if (pwd.length() < 6) {
            throw new ShopServer.Fail("密码不能少于6位");
        }
        if (!pwd.equals(ss.p("password2"))) {
            throw new ShopServer.Fail("两次输入的密码不一致");
        }
        return ShopServer.md5(ShopServer.md5(pwd));
    }

    private static String newSmsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static JSONObject newUser(ShopServer s, String tel) {
        JSONObject u = new JSONObject(true);
        u.put("useroid", s.nextId());
        u.put("memid", tel);
        u.put("guid", UUID.randomUUID().toString());
        u.put("memname", "");
        u.put("password", "");
        u.put("memtype", "1");
        u.put("iconimageurl", "");
        u.put("gradeImg", "/img/grade1.png");
        u.put("blCertifica", "0");
        u.put("realname", "");
        u.put("idcard", "");
        u.put("paypwd", "");
        s.list("users").add(u);
        return u;
    }

    /** The member as the app's User sees it: no pay password, the login password only masked. */
    static JSONObject out(ShopServer s, JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.putAll(u);
        o.remove("paypwd");
        o.put("password", u.getString("password").isEmpty() ? "" : "******");
        o.put("iconimageurl", s.url(u.getString("iconimageurl")));
        o.put("gradeImg", s.url(u.getString("gradeImg")));
        return o;
    }
}
