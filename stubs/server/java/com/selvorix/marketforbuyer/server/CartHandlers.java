// Part of the shop server stand-in (see ShopServer): cart, favourites, addresses.
//
// Seed records (stubs/server/resources/seed.json; goods and shops: see ShopHandlers):
//   cart       {useroid, parent (goods id), num (int), shop, hc ("1" = fresh-produce good)}: one row per
//              member and good
//   favourites {useroid, parent}
//   addresses  {addseq, useroid, contact, telno, address, addressno}; the app's status is computed:
//              "1" when the shop asked about delivers there (delivers(...)), always "1" without a shop
package com.selvorix.marketforbuyer.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

public class CartHandlers {

    static void register(final ShopServer s) {
        s.on("addCard", (p, ss) -> {
            add(s, ss.member(), ss.p("parent"), "0");
            return ShopServer.ok("加入购物车成功", "");
        });

        s.on("addHcCard", (p, ss) -> {
            add(s, ss.member(), ss.p("parent"), "1");
            return ShopServer.ok("加入购物车成功", "");
        });

        s.on("sumGoodsCar", (p, ss) -> {
            JSONObject m = ss.memberOrNull();
            int n = 0;
            for (Object o : s.list("cart")) {
                JSONObject r = (JSONObject) o;
                if (m != null && mine(r, m) && r.getString("shop").equals(ss.p("shop"))) {
                    n += r.getIntValue("num");
                }
            }
            return ShopServer.ok(String.valueOf(n));
        });

        s.on("goodsCarList", (p, ss) -> {
            JSONObject m = ss.member();
            JSONArray a = new JSONArray();
            for (Object o : s.list("cart")) {
                JSONObject r = (JSONObject) o;
                if (mine(r, m) && (ss.p("shop").isEmpty() || r.getString("shop").equals(ss.p("shop")))) {
                    a.add(ShopHandlers.goodOut(s, s.find("goods", "parent", r.getString("parent")),
                            r.getIntValue("num")));
                }
            }
            return ShopServer.ok(ShopServer.page(a, ss.intP("page", 1), 15));
        });

        s.on("updateGoodsCar", (p, ss) -> {
            JSONObject r = row(s, ss.member(), ss.p("parent"), null);
            int num = ss.intP("num", 0);
            if (num < 1) {
                throw new ShopServer.Fail("数量不正确");
            }
            if (num > s.find("goods", "parent", r.getString("parent")).getIntValue("stock")) {
                throw new ShopServer.Fail("库存不足");
            }
            r.put("num", num);
            return ShopServer.ok("修改成功", "");
        });

        s.on("deleteGoodsCar", (p, ss) -> {
            s.list("cart").remove(row(s, ss.member(), ss.p("parent"), "0"));
            return ShopServer.ok("删除成功", "");
        });

        s.on("deleteHcGoodsCar", (p, ss) -> {
            s.list("cart").remove(row(s, ss.member(), ss.p("parent"), "1"));
            return ShopServer.ok("删除成功", "");
        });

        s.on("cleanGoodsCar", (p, ss) -> {
            JSONObject m = ss.member();
            for (Iterator<Object> it = s.list("cart").iterator(); it.hasNext();) {
                JSONObject r = (JSONObject) it.next();
                if (mine(r, m) && r.getString("shop").equals(ss.p("shop"))) {
                    it.remove();
                }
            }
            return ShopServer.ok("购物车已清空", "");
        });

        s.on("addGoodsCollect", (p, ss) -> {
            JSONObject m = ss.member();
            JSONObject g = s.find("goods", "parent", ss.p("parent"));
            if (g == null) {
                throw new ShopServer.Fail("商品不存在");
            }
            if (favourite(s, m, ss.p("parent")) != null) {
                throw new ShopServer.Fail("已收藏该商品");
            }
            JSONObject f = new JSONObject(true);
            f.put("useroid", m.getString("useroid"));
            f.put("parent", g.getString("parent"));
            s.list("favourites").add(f);
            return ShopServer.ok("收藏成功", "");
        });

        s.on("deleteGoodsCollect", (p, ss) -> {
            JSONObject f = favourite(s, ss.member(), ss.p("parent"));
            if (f == null) {
                throw new ShopServer.Fail("未收藏该商品");
            }
            s.list("favourites").remove(f);
            return ShopServer.ok("取消成功", "");
        });

        s.on("goodsCollectList", (p, ss) -> {
            JSONObject m = ss.member();
            JSONArray a = new JSONArray();
            for (Object o : s.list("favourites")) {
                JSONObject f = (JSONObject) o;
                if (mine(f, m)) {
                    a.add(ShopHandlers.goodOut(s, s.find("goods", "parent", f.getString("parent")), 0));
                }
            }
            return ShopServer.ok(ShopServer.page(a, ss.intP("page", 1), 15));
        });

        s.on("addresslist", (p, ss) -> {
            JSONObject m = ss.member();
            JSONObject shop = ss.p("shop").isEmpty() ? null : ShopHandlers.shop(s, ss.p("shop"));
            JSONArray a = new JSONArray();
            for (Object o : s.list("addresses")) {
                JSONObject ad = (JSONObject) o;
                if (mine(ad, m)) {
                    JSONObject r = new JSONObject(true);
                    for (String k : new String[] {"addseq", "contact", "telno", "address", "addressno"}) {
                        r.put(k, ad.getString(k));
                    }
                    r.put("status", delivers(shop, ad) ? "1" : "0");
                    a.add(r);
                }
            }
            return ShopServer.ok(a);
        });

        s.on("addressAdd", (p, ss) -> {
            JSONObject m = ss.member();
            JSONObject ad = new JSONObject(true);
            ad.put("addseq", "A" + s.nextId());
            ad.put("useroid", m.getString("useroid"));
            fill(ad, ss);
            s.list("addresses").add(ad);
            return ShopServer.ok("添加成功", "");
        });

        s.on("addressUpdate", (p, ss) -> {
            fill(address(s, ss.member(), ss.p("addseq")), ss);
            return ShopServer.ok("修改成功", "");
        });

        s.on("addressDel", (p, ss) -> {
            s.list("addresses").remove(address(s, ss.member(), ss.p("addseq")));
            return ShopServer.ok("删除成功", "");
        });
    }

    /** True when the shop delivers to the address (its text names one of the shop's areas); null shop = any. */
    public static boolean delivers(JSONObject shop, JSONObject address) {
        if (shop == null) {
            return true;
        }
        for (Object area : shop.getJSONArray("areas")) {
            if (address.getString("address").contains((String) area)) {
                return true;
            }
        }
        return false;
    }

    /** The member's address of that addseq; fails when there is none. */
    public static JSONObject address(ShopServer s, JSONObject m, String addseq) {
        JSONObject ad = s.find("addresses", "addseq", addseq);
        if (ad == null || !mine(ad, m)) {
            throw new ShopServer.Fail("地址不存在");
        }
        return ad;
    }

    /** The member's favourite row for the good, or null. */
    static JSONObject favourite(ShopServer s, JSONObject m, String parent) {
        for (Object o : s.list("favourites")) {
            JSONObject f = (JSONObject) o;
            if (mine(f, m) && f.getString("parent").equals(parent)) {
                return f;
            }
        }
        return null;
    }

    /** The member's cart row for the good (of that hc kind unless hc is null); fails when there is none. */
    private static JSONObject row(ShopServer s, JSONObject m, String parent, String hc) {
        for (Object o : s.list("cart")) {
            JSONObject r = (JSONObject) o;
            if (mine(r, m) && r.getString("parent").equals(parent) && (hc == null || hc.equals(r.getString("hc")))) {
                return r;
            }
        }
        throw new ShopServer.Fail("购物车中没有该商品");
    }

    /** One more of the good in the member's cart. */
    private static void add(ShopServer s, JSONObject m, String parent, String hc) {
        JSONObject g = s.find("goods", "parent", parent);
        if (g == null || !hc.equals(g.getString("hc"))) {
            throw new ShopServer.Fail("商品不存在");
        }
        if (!"Y".equals(g.getString("bl_valid"))) {
            throw new ShopServer.Fail("该商品已下架");
        }
        JSONObject r = null;
        for (Object o : s.list("cart")) {
            if (mine((JSONObject) o, m) && ((JSONObject) o).getString("parent").equals(parent)) {
                r = (JSONObject) o;
            }
        }
        int num = r == null ? 1 : r.getIntValue("num") + 1;
        if (num > g.getIntValue("stock")) {
            throw new ShopServer.Fail("库存不足");
        }
        if (r == null) {
            r = new JSONObject(true);
            r.put("useroid", m.getString("useroid"));
            r.put("parent", parent);
            r.put("shop", g.getString("shop"));
            r.put("hc", hc);
            s.list("cart").add(r);
        }
        r.put("num", num);
    }

    private static void fill(JSONObject ad, ShopServer.Session ss) {
        if (ss.p("contact").isEmpty()) {
            throw new ShopServer.Fail("请输入收货人姓名");
        }
        if (!ss.p("telno").matches("1\\d{10}")) {
            throw new ShopServer.Fail("请输入正确的手机号");
        }
        if (ss.p("address").isEmpty()) {
            throw new ShopServer.Fail("请输入收货地址");
        }
        ad.put("contact", ss.p("contact"));
        ad.put("telno", ss.p("telno"));
        ad.put("address", ss.p("address"));
        ad.put("addressno", ss.p("addressno"));
    }

    private static boolean mine(JSONObject r, JSONObject m) {
        return m.getString("useroid").equals(r.getString("useroid"));
    }
}
