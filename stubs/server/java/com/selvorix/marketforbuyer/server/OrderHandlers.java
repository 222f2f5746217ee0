// Part of the shop server stand-in (see ShopServer): orders, their states and payment, coupons.
package com.selvorix.marketforbuyer.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Orders live in the state's "orders" list: the Order keys plus useroid, kind ("hp" shop order,
 * "hc" fresh-produce order), state (below), shop, couponid (the coupons it used, "id!n@id!n") and
 * each goods line's parent. status and candoarray are made from state when sent.
 * States: 0 未支付, 1 待发货 (paid), 2 已发货, 3 已完成, 4 已取消, 5 已退款.
 * Coupons ("coupons"): the Coupon keys plus useroid and minmoney (the least order amount).
 */
public class OrderHandlers {

    private static final String[] STATUS = {"未支付", "待发货", "已发货", "已完成", "已取消", "已退款"};

    static void register(final ShopServer s) {

        s.on("shopamtinfo2", (p, ss) -> {
            JSONObject u = ss.member();
            JSONArray lines = lines(s, ss.p("goods"));
            BigDecimal orderamt = goodsAmount(s, lines);
            BigDecimal cut = couponAmount(s, u, ss.p("couponid"), orderamt);
            JSONObject d = new JSONObject(true);
            d.put("orderamt", fmt(orderamt));
            d.put("curtamt", fmt(cut));
            d.put("money", fmt(orderamt.subtract(cut)));
            // the coupon scope: the zone (parent menu) of the ordered shop's category
            String menuid = s.find("shops", "shop", lines.getJSONObject(0).getString("shop")).getString("menuid");
            d.put("type", s.find("shopMenus", "menuid", menuid).getString("parent"));
            return ShopServer.ok(d);
        });

        s.on("makesureord", (p, ss) -> {
            JSONObject u = ss.member();
            JSONObject a = CartHandlers.address(s, u, ss.p("addseq"));
            JSONArray lines = lines(s, ss.p("goods"));
            if (!CartHandlers.delivers(s.find("shops", "shop", lines.getJSONObject(0).getString("shop")), a)) {
                throw new ShopServer.Fail("该地址不在店铺配送范围内");
            }
            BigDecimal orderamt = goodsAmount(s, lines);
            BigDecimal cut = couponAmount(s, u, ss.p("couponid"), orderamt);
            BigDecimal pay = orderamt.subtract(cut);
            if (amount(ss.p("totalprice")).compareTo(pay) != 0) {
                throw new ShopServer.Fail("订单金额已变化，请重新确认");
            }
            JSONObject o = newOrder(s, u, "hp", lines, ss.p("memo"));
            o.put("name", a.getString("contact"));
            o.put("mobilephone", a.getString("telno"));
            o.put("address", a.getString("address") + a.getString("addressno"));
            o.put("shipmet", ss.p("shipmet").isEmpty() ? "S1" : ss.p("shipmet"));
            o.put("bill", "Y".equals(ss.p("bill")) ? "Y" : "N");
            o.put("couponid", ss.p("couponid"));
            o.put("remoney", cut);
            o.put("yfmoney", pay);
            o.put("summoney", pay);
            useCoupons(s, u, ss.p("couponid"), -1);
            removeFromCart(s, u, lines);
            return ShopServer.ok("下单成功", o.getString("docno"));
        });

        s.on("hcSingle", (p, ss) -> {
            JSONObject u = ss.member();
            JSONArray lines = lines(s, ss.p("goods"));
            newOrder(s, u, "hc", lines, ss.p("memo"));
            removeFromCart(s, u, lines);
            return ShopServer.ok("下单成功", "");
        });

        s.on("myOrderList", (p, ss) -> ShopServer.ok(orders(s, ss, "hp")));
        s.on("hcOrderList", (p, ss) -> ShopServer.ok(orders(s, ss, "hc")));

        s.on("myOrderListDetail", (p, ss) -> {
            JSONArray a = new JSONArray();
            a.add(out(s, order(s, ss, "docno")));
            return ShopServer.ok(a);
        });

        s.on("getBigOrderDetail", (p, ss) -> ShopServer.ok(out(s, order(s, ss, "docno"))));

        s.on("doOrder", (p, ss) -> ShopServer.ok(doOrder(s, ss), ""));
        s.on("hcdoOrder", (p, ss) -> ShopServer.ok(doOrder(s, ss), ""));

        s.on("paycheck", (p, ss) -> {
            payable(s, ss, "summoney");
            return ShopServer.ok("", "");
        });
        s.on("paycheckhp", (p, ss) -> {
            payable(s, ss, "money");
            return ShopServer.ok("", "");
        });

        s.on("shopbalancepay", (p, ss) -> {
            pay(s, ss.member(), order(s, ss, "docno"), ss.p("pwd"));
            return ShopServer.ok("支付成功", "");
        });
        s.on("hcPayOrder", (p, ss) -> {
            pay(s, ss.member(), order(s, ss, "docno"), ss.p("pwd"));
            return ShopServer.ok("支付成功", "");
        });

        // With a password the order is paid at once; without one (the detail screen) href leads
        // to the pay page below, where the member types it.
        s.on("shopbalancepayhp", (p, ss) -> {
            JSONObject u = ss.member();
            JSONObject o = order(s, ss, "docno");
            String msg = "请输入支付密码";
            if (!ss.p("pwd").isEmpty()) {
                pay(s, u, o, ss.p("pwd"));
                msg = "支付成功";
            }
            JSONObject r = ShopServer.ok(msg, "");
            r.put("href", s.url("/orderpay?docno=" + o.getString("docno") + "&useroid="
                    + u.getString("useroid") + "&guid=" + u.getString("guid")));
            return r;
        });
        s.on("orderpay", (p, ss) -> {
            JSONObject o = order(s, ss, "docno");
            if (!"0".equals(o.getString("state"))) {
                return page("订单" + STATUS[o.getIntValue("state")]);
            }
            return page("<p>订单 " + o.getString("docno") + "</p><p>应付积分 " + fmt(o.getBigDecimal("yfmoney"))
                    + "</p><form method=\"post\" action=\"" + s.url("/orderpaysave") + "\">"
                    + "<input type=\"hidden\" name=\"docno\" value=\"" + o.getString("docno") + "\">"
                    + "<input type=\"hidden\" name=\"useroid\" value=\"" + ss.p("useroid") + "\">"
                    + "<input type=\"hidden\" name=\"guid\" value=\"" + ss.p("guid") + "\">"
                    + "<p>支付密码 <input type=\"password\" name=\"pwd\" maxlength=\"6\"></p>"
                    + "<p><button type=\"submit\">确认支付</button></p></form>");
        });
        s.on("orderpaysave", (p, ss) -> {
            try {
                pay(s, ss.member(), order(s, ss, "docno"), ss.p("pwd"));
                return page("支付成功");
            } catch (ShopServer.Fail f) {
                return page(f.getMessage());
            }
        });

        s.on("ssCollection", (p, ss) -> {
            JSONObject u = ss.member();
            JSONArray a = new JSONArray();
            for (Object x : s.list("coupons")) {
                JSONObject c = (JSONObject) x;
                boolean usable = usable(c);
                if (u.getString("useroid").equals(c.getString("useroid"))
                        && (ss.p("status").isEmpty() || ss.p("status").equals(usable ? "1" : "2"))
                        && (ss.p("type").isEmpty() || ss.p("type").equals(c.getString("type")))) {
                    a.add(coupon(s, c));
                }
            }
            return ShopServer.ok(ShopServer.page(a, ss.intP("page", 1), 15));
        });

        // The coupons that fit an order of money whose scope is type.
        s.on("ssCollection2", (p, ss) -> {
            JSONObject u = ss.member();
            BigDecimal money = amount(ss.p("money"));
            JSONArray a = new JSONArray();
            for (Object x : s.list("coupons")) {
                JSONObject c = (JSONObject) x;
                if (u.getString("useroid").equals(c.getString("useroid")) && usable(c)
                        && ("1".equals(c.getString("type")) || c.getString("type").equals(ss.p("type")))
                        && money.compareTo(c.getBigDecimal("minmoney")) >= 0) {
                    a.add(coupon(s, c));
                }
            }
            return ShopServer.ok(ShopServer.page(a, ss.intP("page", 1), 15));
        });
    }

    // Goods lines: "parent!num@parent!num" → [{parent, num, price, parentname, iamgeurl, shop, sop_type}]

    private static JSONArray lines(ShopServer s, String goods) {
        JSONArray a = new JSONArray();
        for (String part : goods.split("@")) {
            if (part.isEmpty()) {
                continue;
            }
            String[] pn = part.split("!");
            JSONObject g = s.find("goods", "parent", pn[0]);
            int num;
            try {
                num = Integer.parseInt(pn.length > 1 ? pn[1] : "");
            } catch (NumberFormatException e) {
                num = 0;
            }
            if (g == null || "N".equals(g.getString("bl_valid"))) {
                throw new ShopServer.Fail("商品已下架");
            }
            if (num < 1) {
                throw new ShopServer.Fail("商品数量有误");
            }
            if (num > g.getIntValue("stock")) {
                throw new ShopServer.Fail(g.getString("parentname") + " 库存不足");
            }
            JSONObject l = new JSONObject(true);
            l.put("parent", g.getString("parent"));
            l.put("parentname", g.getString("parentname"));
            l.put("iamgeurl", g.getString("imgurl"));
            l.put("price", fmt(g.getBigDecimal("price")));
            l.put("num", num);
            l.put("shop", g.getString("shop"));
            l.put("sop_type", g.getString("sop_type"));
            a.add(l);
        }
        if (a.isEmpty()) {
            throw new ShopServer.Fail("无商品");
        }
        return a;
    }

    private static BigDecimal goodsAmount(ShopServer s, JSONArray lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object x : lines) {
            JSONObject l = (JSONObject) x;
            sum = sum.add(l.getBigDecimal("price").multiply(BigDecimal.valueOf(l.getIntValue("num"))));
        }
        return sum.setScale(2, RoundingMode.HALF_UP);
    }

    /** The discount of the chosen coupons ("ticket_id!n@..."), at most the order amount. */
    private static BigDecimal couponAmount(ShopServer s, JSONObject u, String couponid, BigDecimal orderamt) {
        BigDecimal cut = BigDecimal.ZERO;
        for (String part : couponid.split("@")) {
            if (part.isEmpty()) {
                continue;
            }
            String[] pn = part.split("!");
            int n = pn.length > 1 ? Integer.parseInt(pn[1]) : 1;
            JSONObject c = s.find("coupons", "ticket_id", pn[0]);
            if (c == null || !u.getString("useroid").equals(c.getString("useroid")) || !usable(c)) {
                throw new ShopServer.Fail("优惠券不可用");
            }
            if (n < 1 || n > c.getIntValue("surplus")) {
                throw new ShopServer.Fail("优惠券数量超出范围");
            }
            if (orderamt.compareTo(c.getBigDecimal("minmoney")) < 0) {
                throw new ShopServer.Fail("订单金额未满" + c.getString("minmoney") + "，不能使用该优惠券");
            }
            cut = cut.add(c.getBigDecimal("value").multiply(BigDecimal.valueOf(n)));
        }
        return cut.min(orderamt).setScale(2, RoundingMode.HALF_UP);
    }

    /** Takes (sign -1) or gives back (sign 1) the coupons an order uses. */
    private static void useCoupons(ShopServer s, JSONObject u, String couponid, int sign) {
        for (String part : couponid.split("@")) {
            if (!part.isEmpty()) {
                String[] pn = part.split("!");
                JSONObject c = s.find("coupons", "ticket_id", pn[0]);
                c.put("surplus", String.valueOf(c.getIntValue("surplus")
                        + sign * (pn.length > 1 ? Integer.parseInt(pn[1]) : 1)));
            }
        }
    }

    private static boolean usable(JSONObject c) {
        return c.getIntValue("surplus") > 0
                && c.getString("endtime").substring(0, 10).compareTo(today()) >= 0;
    }

    private static JSONObject coupon(ShopServer s, JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.putAll(c);
        o.remove("useroid");
        o.put("tickimg", s.url(c.getString("tickimg")));
        return o;
    }

    // Orders

    private static JSONObject newOrder(ShopServer s, JSONObject u, String kind, JSONArray lines, String memo) {
        BigDecimal money = goodsAmount(s, lines);
        JSONObject first = lines.getJSONObject(0);
        JSONObject shop = s.find("shops", "shop", first.getString("shop"));
        String id = s.nextId();
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        JSONObject o = new JSONObject(true);
        o.put("docno", "D" + day + id);
        o.put("totalorder", "T" + day + id);
        o.put("useroid", u.getString("useroid"));
        o.put("kind", kind);
        o.put("state", "0");
        o.put("shop", first.getString("shop"));
        o.put("shopname", shop == null ? "" : shop.getString("shopname"));
        o.put("name", u.getString("memname"));
        o.put("mobilephone", u.getString("memid"));
        o.put("address", "");
        o.put("appdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.put("sop_type", first.getString("sop_type"));
        o.put("shipmet", "S1");
        o.put("disfeeamttime", "");
        o.put("bz", memo);
        o.put("riderMemname", "");
        o.put("riderPhone", "");
        o.put("number", "");
        o.put("codeType", "");
        o.put("bill", "N");
        o.put("couponid", "");
        o.put("money", money);
        o.put("summoney", money);
        o.put("disfeeamt", BigDecimal.ZERO);
        o.put("remoney", BigDecimal.ZERO);
        o.put("yfmoney", money);
        o.put("goodarray", lines);
        for (Object x : lines) {
            stock(s, (JSONObject) x, -1);
        }
        s.list("orders").add(0, o);
        return o;
    }

    /** Takes the ordered goods out of the member's cart (CartHandlers' "cart" rows). */
    private static void removeFromCart(ShopServer s, JSONObject u, JSONArray lines) {
        for (Object x : lines) {
            String parent = ((JSONObject) x).getString("parent");
            s.list("cart").removeIf(r -> u.getString("useroid").equals(((JSONObject) r).getString("useroid"))
                    && parent.equals(((JSONObject) r).getString("parent")));
        }
    }

    private static void stock(ShopServer s, JSONObject line, int sign) {
        JSONObject g = s.find("goods", "parent", line.getString("parent"));
        if (g != null) {
            g.put("stock", String.valueOf(g.getIntValue("stock") + sign * line.getIntValue("num")));
        }
    }

    private static JSONArray orders(ShopServer s, ShopServer.Session ss, String kind) {
        ss.member();
        JSONArray a = new JSONArray();
        for (Object x : s.list("orders")) {
            JSONObject o = (JSONObject) x;
            if (mine(ss, o) && kind.equals(o.getString("kind"))) {
                a.add(out(s, o));
            }
        }
        return ShopServer.page(a, ss.intP("page", 1), 15);
    }

    private static boolean mine(ShopServer.Session ss, JSONObject o) {
        return ss.member().getString("useroid").equals(o.getString("useroid"));
    }

    /** The member's order named by the param. */
    private static JSONObject order(ShopServer s, ShopServer.Session ss, String param) {
        JSONObject o = s.find("orders", "docno", ss.p(param));
        if (o == null) {   // or its combined number (T…)
            o = s.find("orders", "totalorder", ss.p(param));
        }
        if (o == null || !mine(ss, o)) {
            throw new ShopServer.Fail("订单不存在");
        }
        return o;
    }

    /** The order as the app's Order sees it: status text and buttons from its state. */
    private static JSONObject out(ShopServer s, JSONObject o) {
        JSONObject r = JSON.parseObject(o.toJSONString());
        int state = o.getIntValue("state");
        r.put("status", STATUS[state]);
        for (Object x : r.getJSONArray("goodarray")) {
            ((JSONObject) x).put("iamgeurl", s.url(((JSONObject) x).getString("iamgeurl")));
        }
        JSONArray btns = new JSONArray();
        boolean hc = "hc".equals(o.getString("kind"));
        if (state == 0) {
            btns.add(btn(hc ? "hcSingle" : "paycheck", "付款"));
            btns.add(btn(hc ? "memberCancelOrder" : "docnocancel", "取消订单"));
        } else if (state == 1) {
            btns.add(btn("chargeback", "申请退款"));
        } else if (state == 2) {
            btns.add(btn("docnoarrive", "确认收货"));
        } else {
            btns.add(btn("docnodelete", "删除订单"));
        }
        r.put("candoarray", btns);
        return r;
    }

    private static JSONObject btn(String cando, String name) {
        JSONObject b = new JSONObject(true);
        b.put("cando", cando);
        b.put("candoname", name);
        return b;
    }

    /** Runs doOrder's / hcdoOrder's command on the order if its state offers it; returns msg. */
    private static String doOrder(ShopServer s, ShopServer.Session ss) {
        JSONObject u = ss.member();
        JSONObject o = order(s, ss, "docno");
        String command = ss.p("command");
        boolean offered = false;
        for (Object x : out(s, o).getJSONArray("candoarray")) {
            offered |= command.equals(((JSONObject) x).getString("cando"));
        }
        if (!offered) {
            throw new ShopServer.Fail("订单当前状态不能进行此操作");
        }
        switch (command) {
            case "docnocancel":
            case "memberCancelOrder":
                o.put("state", "4");
                useCoupons(s, u, o.getString("couponid"), 1);
                for (Object x : o.getJSONArray("goodarray")) {
                    stock(s, (JSONObject) x, 1);
                }
                return "订单已取消";
            case "chargeback":
                o.put("state", "5");
                WalletHandlers.give(s, u, wallet(o), o.getBigDecimal("yfmoney"),
                        "订单" + o.getString("docno") + "退款");
                return "退款成功";
            case "docnoarrive":
                o.put("state", "3");
                return "已确认收货";
            case "docnodelete":
                s.list("orders").remove(o);
                return "订单已删除";
            default:
                throw new ShopServer.Fail("订单当前状态不能进行此操作");
        }
    }

    /** paycheck / paycheckhp: the order is unpaid and money is its amount (key). */
    private static void payable(ShopServer s, ShopServer.Session ss, String key) {
        JSONObject o = order(s, ss, "docno");
        if (!"0".equals(o.getString("state"))) {
            throw new ShopServer.Fail("订单" + STATUS[o.getIntValue("state")] + "，无需支付");
        }
        if (amount(ss.p("money")).compareTo(o.getBigDecimal(key).setScale(2, RoundingMode.HALF_UP)) != 0) {
            throw new ShopServer.Fail("支付金额与订单金额不符");
        }
    }

    /** Pays the unpaid order from the member's balance after checking the pay password. */
    private static void pay(ShopServer s, JSONObject u, JSONObject o, String pwd) {
        if (!"0".equals(o.getString("state"))) {
            throw new ShopServer.Fail("订单" + STATUS[o.getIntValue("state")] + "，无需支付");
        }
        if (u.getString("paypwd").isEmpty()) {
            throw new ShopServer.Fail("请先设置支付密码");
        }
        if (!AccountHandlers.payPwdOk(u, pwd)) {
            throw new ShopServer.Fail("支付密码错误");
        }
        WalletHandlers.take(s, u, wallet(o), o.getBigDecimal("yfmoney"),
                "订单" + o.getString("docno") + "支付");
        o.put("state", "1");
    }

    /** The member key (see WalletHandlers) the order pays with: sop_type 2 the points, else the balance. */
    private static String wallet(JSONObject o) {
        return "2".equals(o.getString("sop_type")) ? "integral" : "balance";
    }

    // Helpers

    private static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ShopServer.Fail("金额有误");
        }
    }

    private static String fmt(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String page(String body) {
        return "<html><head><meta charset=\"utf-8\"><title>订单支付</title></head><body>" + body
                + "</body></html>";
    }
}
