// Part of the shop server stand-in (see ShopServer): points wallet, QR transfers, member cards, contribution, ranking, travel points, bills.
// The member's money lives on the member record (seed "users"): "balance" is the cash balance
// (Nb.cashBalance: top-ups, cards, bills and order payments take from or add to it) and "integral"
// the points (Nb.NBAL, Water.balance: water drops add to it, QR transfers move it). Other domains
// use take()/give() here so that each movement also lands in the wallet history ("walletLogs").
package com.selvorix.marketforbuyer.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Attaches each wallet, card, points and bill handler to the given server with on(), so register
 * must run on a ShopServer before these actions can be answered. All but the transfer-result page
 * resolve the calling member first. Most then either check that a looked-up record's useroid
 * matches that member or filter a shared list to that member's records. Each handler either edits
 * the server's shared lists and records in place and returns an ok reply, or throws Fail with a
 * message. Amounts pass through money() and are stored as two-decimal strings, so each balance
 * change goes through BigDecimal.
 */
public class WalletHandlers {

    static void register(final ShopServer s) {

        // Wallet and top-ups

        s.on("getNb", (p, ss) -> {
            JSONObject u = ss.member();
            JSONObject d = new JSONObject();
            d.put("NBAL", amount(u, "integral"));
            d.put("cashBalance", amount(u, "balance"));
            return ShopServer.ok(d);
        });

        s.on("getNbList", (p, ss) -> {
            JSONObject u = ss.member();
            JSONObject d = new JSONObject();
            d.put("NBAL", amount(u, "integral"));
            d.put("cashBalance", amount(u, "balance"));
            d.put("consumedet", ShopServer.page(mine(s, "walletLogs", u), ss.intP("page", 1), 20));
            return ShopServer.ok(d);
        });

        s.on("rechargemakeorder", (p, ss) -> {
            JSONObject u = ss.member();
            BigDecimal money = money(ss.p("money"));
            JSONObject o = new JSONObject(true);
            o.put("docno", "R" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + s.nextId());
            o.put("useroid", u.getString("useroid"));
            o.put("money", money.toPlainString());
            o.put("status", "0");
            s.list("rechargeOrders").add(o);
            JSONObject d = new JSONObject();
            d.put("docno", o.getString("docno"));
            d.put("money", o.getString("money"));
            return ShopServer.ok("充值订单已生成", d);
        });

        s.on("rechargepayment", (p, ss) -> {
            ss.member();
            money(ss.p("money"));
            JSONObject d = new JSONObject(true);
            JSONArray ways = new JSONArray();
            for (Object o : s.list("rechargePayways")) {
                JSONObject w = (JSONObject) ((JSONObject) o).clone();
                w.put("iconurl", s.url(w.getString("iconurl")));
                ways.add(w);
            }
            d.put("paymentarray", ways);
            return ShopServer.ok(d);
        });

        // Hands the payway's pay order to the app; the pay itself is done by the billing service,
        // which confirms it to notifyurl (the stand-ins answer unpaid, so nothing is credited here).
        s.on("rechargepaycheck", (p, ss) -> {
            JSONObject u = ss.member();
            JSONObject o = s.find("rechargeOrders", "docno", ss.p("docno"));
            if (o == null || !u.getString("useroid").equals(o.getString("useroid"))) {
                throw new ShopServer.Fail("充值订单不存在");
            }
            JSONObject acc = s.state.getJSONObject("payAccounts");
            JSONObject d = new JSONObject(true);
            String payway = ss.p("payway");
            if ("P1".equals(payway)) {
                d.putAll(acc.getJSONObject("alipay"));
                d.put("title", "钱包充值");
            } else if ("P4".equals(payway)) {
                d.putAll(acc.getJSONObject("etpay"));
                d.put("servertime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                d.put("shopurl", s.url("/recharge/return"));
                d.put("docno", o.getString("docno"));
                d.put("payment", payway);
            } else if (!"P2".equals(payway)) {
                throw new ShopServer.Fail("不支持的支付方式");
            }
            d.put("notifyurl", s.url("/recharge/notify"));
            d.put("money", o.getString("money"));
            return ShopServer.ok(d);
        });

        // QR transfer of points

        s.on("checkQRCode", (p, ss) -> {
            ss.member();
            JSONObject payee = s.find("users", "useroid", ss.p("qrcode"));
            if (payee == null || "0".equals(payee.getString("memtype"))) {
                throw new ShopServer.Fail("无效的收款码");
            }
            JSONObject d = new JSONObject();
            d.put("img", s.url(payee.getString("iconimageurl")));
            d.put("shopname", name(payee));
            return ShopServer.ok(d);
        });

        s.on("rQCodeNyPay", (p, ss) -> {
            transfer(s, ss);
            return ShopServer.ok("转账成功", "");
        });

        s.on("rQCodePay", (p, ss) -> {
            JSONObject t = transfer(s, ss);
            JSONObject r = ShopServer.ok("转账成功", "");
            r.put("href", s.url("/transferResult?id=" + t.getString("id")));
            return r;
        });

        // The page rQCodePay's href leads to.
        s.on("transferResult", (p, ss) -> {
            JSONObject t = s.find("transfers", "id", ss.p("id"));
            if (t == null) {
                throw new ShopServer.Fail("转账记录不存在");
            }
            return "<html><head><meta charset=\"utf-8\"><title>转账结果</title></head><body>"
                    + "<p>转账成功</p><p>收款方：" + name(s.find("users", "useroid", t.getString("payee")))
                    + "</p><p>积分：" + t.getString("money") + "</p><p>" + t.getString("time")
                    + "</p></body></html>";
        });

        // Member cards

        s.on("getVipCardList", (p, ss) -> {
            JSONArray a = new JSONArray();
            for (Object o : ShopServer.page(mine(s, "vipCards", ss.member()), ss.intP("page", 1), 20)) {
                a.add(cardOut(s, (JSONObject) o));
            }
            return ShopServer.ok(a);
        });

        s.on("getVipCardDetail", (p, ss) -> {
            JSONObject c = card(s, ss, ss.p("id"));
            BigDecimal in = BigDecimal.ZERO;
            BigDecimal back = BigDecimal.ZERO;
            for (Object o : c.getJSONArray("node")) {
                BigDecimal m = ((JSONObject) o).getBigDecimal("money");
                if (m.signum() > 0) {
                    in = in.add(m);
                } else {
                    back = back.subtract(m);
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("balance", c.getString("balance"));
            d.put("totalmoney", in.toPlainString());
            d.put("backMoney", back.toPlainString());
            d.put("node", ShopServer.page(c.getJSONArray("node"), ss.intP("page", 1), 20));
            return ShopServer.ok(d);
        });

        s.on("changeCardPwd", (p, ss) -> {
            card(s, ss, ss.p("cardnum")).put("password", cardPwd(ss));
            return ShopServer.ok("修改成功", "");
        });

        s.on("tobalance", (p, ss) -> {
            JSONObject u = ss.member();
            JSONObject c = card(s, ss, ss.p("cardid"));
            BigDecimal money = money(ss.p("money"));
            if (c.getBigDecimal("balance").compareTo(money) < 0) {
                throw new ShopServer.Fail("会员卡余额不足");
            }
            cardMove(c, money.negate(), "转出到钱包");
            give(s, u, "balance", money, c.getString("cardName") + "转入");
            return ShopServer.ok("充值成功", "");
        });

        s.on("allOverToBalance", (p, ss) -> {
            JSONObject u = ss.member();
            if (ss.p("cids").isEmpty()) {
                throw new ShopServer.Fail("请选择会员卡");
            }
            BigDecimal total = BigDecimal.ZERO;
            for (String id : ss.p("cids").split(",")) {
                JSONObject c = card(s, ss, id.trim());
                BigDecimal m = c.getBigDecimal("balance");
                if (m.signum() > 0) {
                    cardMove(c, m.negate(), "转出到钱包");
                    give(s, u, "balance", m, c.getString("cardName") + "转入");
                    total = total.add(m);
                }
            }
            if (total.signum() == 0) {
                throw new ShopServer.Fail("所选会员卡没有余额");
            }
            return ShopServer.ok("已转出" + total.toPlainString() + "元到钱包", "");
        });

        s.on("toVipCard", (p, ss) -> {
            JSONObject u = ss.member();
            JSONObject c = card(s, ss, ss.p("cardid"));
            BigDecimal money = money(ss.p("money"));
            take(s, u, "balance", money, "转入" + c.getString("cardName"));
            cardMove(c, money, "钱包转入");
            return ShopServer.ok("转账成功", "");
        });

        s.on("nyMasterCard", (p, ss) -> {
            JSONObject m = s.find("masterCards", "useroid", ss.member().getString("useroid"));
            JSONObject d = new JSONObject();
            d.put("cardId", m == null ? "" : m.getString("cardId"));
            d.put("addTime", m == null ? "" : m.getString("addTime"));
            return ShopServer.ok(d);
        });

        s.on("updateMasterCardPassword", (p, ss) -> {
            JSONObject m = s.find("masterCards", "cardId", ss.p("cardnum"));
            if (m == null || !ss.member().getString("useroid").equals(m.getString("useroid"))) {
                throw new ShopServer.Fail("主卡不存在");
            }
            m.put("password", cardPwd(ss));
            return ShopServer.ok("修改成功", "");
        });

        // Points tab: water drops, contribution, ranking

        s.on("contributionIntegralList", (p, ss) -> {
            JSONObject u = ss.member();
            JSONArray list = new JSONArray();
            for (Object o : mine(s, "waters", u)) {
                JSONObject w = (JSONObject) o;
                JSONObject x = new JSONObject(true);
                x.put("cid", w.getString("cid"));
                x.put("produceValue", w.getString("produceValue"));
                list.add(x);
            }
            JSONObject d = new JSONObject(true);
            d.put("contribution", contribution(s, u.getString("useroid"), null).toPlainString());
            d.put("balance", amount(u, "integral"));
            d.put("list", list);
            return ShopServer.ok(d);
        });

        s.on("contributionCumulative", (p, ss) -> {
            JSONArray imgs = new JSONArray();
            for (Object o : mine(s, "contributions", ss.member())) {
                JSONObject x = new JSONObject();
                x.put("imgurl", s.url(((JSONObject) o).getString("imgurl")));
                imgs.add(x);
            }
            JSONObject d = new JSONObject();
            d.put("imgList", imgs);
            return ShopServer.ok(d);
        });

        s.on("collectIntegral", (p, ss) -> {
            JSONObject u = ss.member();
            JSONObject w = s.find("waters", "cid", ss.p("cid"));
            if (w == null || !u.getString("useroid").equals(w.getString("useroid"))) {
                throw new ShopServer.Fail("该积分已收取");
            }
            s.list("waters").remove(w);
            give(s, u, "integral", w.getBigDecimal("produceValue"), "收取积分");
            return ShopServer.ok("收取成功", "");
        });

        s.on("myRanking", (p, ss) -> {
            JSONObject u = ss.member();
            BigDecimal mine = contribution(s, u.getString("useroid"), null);
            int members = 0;
            int rank = 1;
            for (Object o : s.list("users")) {
                JSONObject x = (JSONObject) o;
                if ("0".equals(x.getString("memtype"))) {
                    continue;
                }
                BigDecimal c = contribution(s, x.getString("useroid"), null);
                members++;
                if (c.compareTo(mine) > 0) {
                    rank++;
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("allro", String.valueOf(members));
            d.put("ronum", String.valueOf(rank));
            d.put("usercontribution", mine.toPlainString());
            d.put("todaycontribution", contribution(s, u.getString("useroid"),
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date())).toPlainString());
            return ShopServer.ok(d);
        });

        s.on("longAndlati", (p, ss) -> {
            JSONObject u = ss.member();
            u.put("lng", ss.p("lng"));
            u.put("lat", ss.p("lat"));
            return ShopServer.ok("", "");
        });

        // Travel points

        s.on("travelPointList", (p, ss) -> {
            JSONArray trips = mine(s, "trips", ss.member());
            BigDecimal sum = BigDecimal.ZERO;
            JSONArray all = new JSONArray();
            for (Object o : trips) {
                JSONObject t = (JSONObject) o;
                sum = sum.add(t.getBigDecimal("point"));
                all.add(tripOut(t));
            }
            JSONObject d = new JSONObject(true);
            d.put("travelPoint", sum.toPlainString());
            d.put("list", ShopServer.page(all, ss.intP("page", 1), 20));
            return ShopServer.ok(d);
        });

        s.on("travelPointDetail", (p, ss) -> {
            JSONObject u = ss.member();
            JSONObject t = s.find("trips", "pointId", ss.p("id"));
            if (t == null || !u.getString("useroid").equals(t.getString("useroid"))) {
                throw new ShopServer.Fail("记录不存在");
            }
            JSONObject d = new JSONObject(true);
            d.put("travelPoint", t.getString("point"));
            d.put("list", ShopServer.page(t.getJSONArray("details"), ss.intP("page", 1), 20));
            return ShopServer.ok(d);
        });

        // Bills: phone top-up and utility bills, paid from the balance with the pay password

        s.on("payment", (p, ss) -> {
            JSONObject u = ss.member();
            if (!ss.p("tel").matches("1\\d{10}")) {
                throw new ShopServer.Fail("请输入正确的手机号码");
            }
            return bill(s, u, "手机话费充值", ss.p("tel"), money(ss.p("money")));
        });

        s.on("creatLiveBill", (p, ss) -> {
            JSONObject u = ss.member();
            JSONObject item = s.find("billItems", "itemId", ss.p("itemid"));
            if (item == null || !item.getString("projectid").equals(ss.p("projectid"))) {
                throw new ShopServer.Fail("缴费单位不存在");
            }
            if (ss.p("account").isEmpty()) {
                throw new ShopServer.Fail("请输入缴费账号");
            }
            return bill(s, u, item.getString("itemName"), ss.p("account"), money(ss.p("amount")));
        });

        s.on("phonePay", (p, ss) -> {
            JSONObject u = ss.member();
            JSONObject b = s.find("bills", "billId", ss.p("billid"));
            if (b == null || !u.getString("useroid").equals(b.getString("useroid"))) {
                throw new ShopServer.Fail("账单不存在");
            }
            if (!"0".equals(b.getString("paid"))) {
                throw new ShopServer.Fail("该账单已支付");
            }
            if (u.getString("paypwd").isEmpty()) {
                throw new ShopServer.Fail("请先设置支付密码");
            }
            if (!AccountHandlers.payPwdOk(u, ss.p("pwd"))) {
                throw new ShopServer.Fail("支付密码错误");
            }
            take(s, u, "balance", b.getBigDecimal("saleAmount"), b.getString("itemName"));
            b.put("paid", "1");
            b.put("rechargeState", "1");
            b.put("orderTime", now());
            return ShopServer.ok("缴费成功", "");
        });

        s.on("payList", (p, ss) -> {
            ss.member();
            JSONArray all = new JSONArray();
            for (Object o : s.list("billItems")) {
                JSONObject i = (JSONObject) o;
                if (i.getString("projectid").equals(ss.p("projectid")) && i.getString("city").equals(ss.p("cityid"))
                        && i.getString("itemName").contains(ss.p("keyword"))) {
                    JSONObject x = new JSONObject(true);
                    x.put("itemId", i.getString("itemId"));
                    x.put("itemName", i.getString("itemName"));
                    all.add(x);
                }
            }
            // page counts from 0 here
            JSONObject d = new JSONObject();
            d.put("list", ShopServer.page(all, ss.intP("page", 0) + 1, ss.intP("size", 10)));
            return ShopServer.ok(d);
        });

        s.on("billList", (p, ss) -> {
            JSONArray a = new JSONArray();
            for (Object o : mine(s, "bills", ss.member())) {
                if ("1".equals(((JSONObject) o).getString("paid"))) {
                    a.add(billOut((JSONObject) o));
                }
            }
            return ShopServer.ok(a);
        });

        s.on("getBillDetail", (p, ss) -> {
            JSONObject b = s.find("bills", "billId", ss.p("id"));
            if (b == null || !ss.member().getString("useroid").equals(b.getString("useroid"))) {
                throw new ShopServer.Fail("账单不存在");
            }
            return ShopServer.ok(billOut(b));
        });

        // The member's messages (the screens' list; AccountHandlers has their count and detail)

        s.on("getSystemMessageList", (p, ss) -> {
            JSONArray all = mine(s, "messages", ss.member());
            all.sort((a, b) -> ((JSONObject) b).getString("msgdate").compareTo(((JSONObject) a).getString("msgdate")));
            JSONArray a = new JSONArray();
            for (Object o : ShopServer.page(all, ss.intP("page", 1), 15)) {
                JSONObject m = (JSONObject) ((JSONObject) o).clone();
                m.remove("useroid");
                a.add(m);
            }
            return ShopServer.ok(a);
        });
    }

    /** Takes amount off the member's key ("balance" or "integral"), failing when short; logs it. */
    public static void take(ShopServer s, JSONObject member, String key, BigDecimal amount, String what) {
        BigDecimal have = new BigDecimal(amount(member, key));
        if (have.compareTo(amount) < 0) {
            throw new ShopServer.Fail("balance".equals(key) ? "余额不足" : "积分不足");
        }
        member.put(key, have.subtract(amount).setScale(2).toPlainString());
        log(s, member, what + " -" + amount.setScale(2).toPlainString());
    }

    /** Adds amount to the member's key ("balance" or "integral"); logs it. */
    public static void give(ShopServer s, JSONObject member, String key, BigDecimal amount, String what) {
        member.put(key, new BigDecimal(amount(member, key)).add(amount).setScale(2).toPlainString());
        log(s, member, what + " +" + amount.setScale(2).toPlainString());
    }

    /** The member's amount under key as text; members made after the seed start at 0. */
    static String amount(JSONObject member, String key) {
        String v = member.getString(key);
        return v == null || v.isEmpty() ? "0.00" : v;
    }

    private static void log(ShopServer s, JSONObject member, String instructions) {
        JSONObject l = new JSONObject(true);
        l.put("useroid", member.getString("useroid"));
        l.put("instructions", instructions);
        l.put("busdate", now());
        s.list("walletLogs").add(0, l);
    }

    /** A positive amount with at most two decimals. */
    static BigDecimal money(String text) {
        try {
            BigDecimal m = new BigDecimal(text);
            if (m.signum() > 0 && m.scale() <= 2) {
                return m.setScale(2);
            }
        } catch (NumberFormatException e) {
            // falls through
        }
        throw new ShopServer.Fail("请输入正确的金额");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The records of the list that belong to the member, in list order. */
    private static JSONArray mine(ShopServer s, String list, JSONObject member) {
        JSONArray a = new JSONArray();
        for (Object o : s.list(list)) {
            if (member.getString("useroid").equals(((JSONObject) o).getString("useroid"))) {
                a.add(o);
            }
        }
        return a;
    }

    private static String name(JSONObject u) {
        return u.getString("memname").isEmpty() ? u.getString("memid") : u.getString("memname");
    }

    /** Moves money points from payer (the member) to payee after checking the pay password. */
    private static JSONObject transfer(ShopServer s, ShopServer.Session ss) {
        JSONObject u = ss.member();
        if (!u.getString("useroid").equals(ss.p("payer"))) {
            throw new ShopServer.Fail("付款人不正确");
        }
        JSONObject payee = s.find("users", "useroid", ss.p("payee"));
        if (payee == null || payee == u || "0".equals(payee.getString("memtype"))) {
            throw new ShopServer.Fail("收款人不存在");
        }
        BigDecimal money = money(ss.p("money"));
        if (u.getString("paypwd").isEmpty()) {
            throw new ShopServer.Fail("请先设置支付密码");
        }
        if (!AccountHandlers.payPwdOk(u, ss.p("pwd"))) {
            throw new ShopServer.Fail("支付密码错误");
        }
        take(s, u, "integral", money, "转账给" + name(payee));
        give(s, payee, "integral", money, name(u) + "转账");
        JSONObject t = new JSONObject(true);
        t.put("id", s.nextId());
        t.put("payer", u.getString("useroid"));
        t.put("payee", payee.getString("useroid"));
        t.put("money", money.toPlainString());
        t.put("time", now());
        s.list("transfers").add(t);
        return t;
    }

    /** The member's card with that number. */
    private static JSONObject card(ShopServer s, ShopServer.Session ss, String id) {
        JSONObject c = s.find("vipCards", "card_id", id);
        if (c == null || !ss.member().getString("useroid").equals(c.getString("useroid"))) {
            throw new ShopServer.Fail("会员卡不存在");
        }
        return c;
    }

    private static void cardMove(JSONObject card, BigDecimal money, String remark) {
        card.put("balance", card.getBigDecimal("balance").add(money).setScale(2).toPlainString());
        JSONObject n = new JSONObject(true);
        n.put("cardId", card.getString("card_id"));
        n.put("addTime", now());
        n.put("money", (money.signum() > 0 ? "+" : "") + money.toPlainString());
        n.put("remark", remark);
        card.getJSONArray("node").add(0, n);
    }

    /** The card without its password and transactions, number masked in hideCardId. */
    private static JSONObject cardOut(ShopServer s, JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.putAll(c);
        o.remove("password");
        o.remove("node");
        o.put("imgurl", s.url(c.getString("imgurl")));
        return o;
    }

    /** The new card password (pwd, pwd2) as stored: MD5(MD5(pwd)). */
    private static String cardPwd(ShopServer.Session ss) {
        if (!ss.p("pwd").matches("\\d{6}")) {
            throw new ShopServer.Fail("密码须为6位数字");
        }
        if (!ss.p("pwd").equals(ss.p("pwd2"))) {
            throw new ShopServer.Fail("两次输入的密码不同");
        }
        return ShopServer.md5(ShopServer.md5(ss.p("pwd")));
    }

    /** The member's contribution: the sum of the records, those of day (yyyy-MM-dd) if given. */
    private static BigDecimal contribution(ShopServer s, String useroid, String day) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : s.list("contributions")) {
            JSONObject c = (JSONObject) o;
            if (useroid.equals(c.getString("useroid")) && (day == null || c.getString("time").startsWith(day))) {
                sum = sum.add(c.getBigDecimal("value"));
            }
        }
        return sum;
    }

    private static JSONObject tripOut(JSONObject t) {
        JSONObject x = new JSONObject(true);
        x.put("pointId", t.getString("pointId"));
        x.put("point", t.getString("point"));
        x.put("remark", t.getString("remark"));
        x.put("addTime", t.getString("addTime"));
        return x;
    }

    /** A new unpaid bill; the reply carries its id as top-level billId. */
    private static JSONObject bill(ShopServer s, JSONObject u, String item, String account, BigDecimal money) {
        JSONObject b = new JSONObject(true);
        b.put("billId", "B" + s.nextId());
        b.put("useroid", u.getString("useroid"));
        b.put("itemName", item);
        b.put("rechargeAccount", account);
        b.put("saleAmount", money.toPlainString());
        b.put("orderTime", now());
        b.put("rechargeState", "0");
        b.put("paid", "0");
        s.list("bills").add(0, b);
        JSONObject r = ShopServer.ok("账单已生成", "");
        r.put("billId", b.getString("billId"));
        return r;
    }

    private static JSONObject billOut(JSONObject b) {
        JSONObject o = new JSONObject(true);
        o.putAll(b);
        o.remove("useroid");
        o.remove("paid");
        return o;
    }
}
