// Part of the shop server stand-in (see ShopServer): shops, goods, menus, search, slides, notices, stations.
//
// Seed records (stubs/server/resources/seed.json):
//   shops     {shop, shopname, imgurl, address, menuid (a sub-menu), shop_type ("1" cash zone, "2" points
//              exchange zone), city, recommend ("1" = on the home tab), areas [districts it delivers to]}
//   shopMenus {menuid, name, parent}
//   goods     {parent (id), parentname, shop, price (number), imgurl, sop_type, bl_valid ("Y" on
//              sale, "N" off the shelf), stock (int as text), presell ("1" pre-sale, "2" normal), multiple,
//              keyword, ifrecommend, ifhot, hc ("1" = fresh produce)}; fresh-produce goods also have lng, lat
//              (where they are), remark and images [paths]
//   slides {imgurl, type, shop, standby}, notices [text], menuImgs {oid, name, imgurl},
//   stations {sid, entname, address}
package com.selvorix.marketforbuyer.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ShopHandlers {

    static void register(final ShopServer s) {
        s.on("getShopList", (p, ss) -> {
            JSONArray a = new JSONArray();
            for (Object o : s.list("shops")) {
                JSONObject sh = (JSONObject) o;
                if (inMenu(sh, ss.p("menuid")) && matches(sh, "city", ss.p("city"))
                        && matches(sh, "shop_type", ss.p("shoptype"))
                        && (!"true".equals(ss.p("flag")) || "1".equals(sh.getString("recommend")))) {
                    a.add(shopOut(s, sh));
                }
            }
            return ShopServer.ok(ShopServer.page(a, ss.intP("page", 1), 15));
        });

        s.on("getShopMenu", (p, ss) -> {
            JSONArray a = new JSONArray();
            for (Object o : s.list("shopMenus")) {
                JSONObject m = (JSONObject) o;
                if (m.getString("parent").equals(ss.p("menuid"))) {
                    JSONObject r = new JSONObject(true);
                    r.put("menuid", m.getString("menuid"));
                    r.put("name", m.getString("name"));
                    a.add(r);
                }
            }
            return ShopServer.ok(a);
        });

        s.on("shopDetail", (p, ss) -> ShopServer.ok(shopOut(s, shop(s, ss.p("shop")))));

        s.on("getGoodsList", (p, ss) -> {
            shop(s, ss.p("shop"));
            JSONArray a = new JSONArray();
            for (Object o : s.list("goods")) {
                JSONObject g = (JSONObject) o;
                if (g.getString("shop").equals(ss.p("shop")) && "Y".equals(g.getString("bl_valid"))) {
                    a.add(goodOut(s, g, 0));
                }
            }
            return ShopServer.ok(ShopServer.page(a, ss.intP("page", 1), 15));
        });

        s.on("getSearchlist", (p, ss) -> {
            String kw = ss.p("keyword");
            JSONArray a = new JSONArray();
            if ("shopname".equals(ss.p("type"))) {
                for (Object o : s.list("shops")) {
                    JSONObject sh = (JSONObject) o;
                    if (sh.getString("shopname").contains(kw) && inMenu(sh, ss.p("menuid"))
                            && matches(sh, "city", ss.p("city"))) {
                        a.add(hit(s, sh, null));
                    }
                }
            } else {
                for (Object o : s.list("goods")) {
                    JSONObject g = (JSONObject) o;
                    JSONObject sh = s.find("shops", "shop", g.getString("shop"));
                    if (!"1".equals(g.getString("hc")) && "Y".equals(g.getString("bl_valid"))
                            && hasWord(g, kw) && inMenu(sh, ss.p("menuid"))
                            && matches(sh, "city", ss.p("city"))) {
                        a.add(hit(s, sh, g));
                    }
                }
            }
            return ShopServer.ok(ShopServer.page(a, ss.intP("page", 1), 15));
        });

        // Fresh produce: hits nearest to (lng, lat) first; a shop is as near as its nearest good.
        s.on("getHcSearchlist", (p, ss) -> {
            String kw = ss.p("keyword");
            boolean byShop = "shopname".equals(ss.p("type"));
            List<JSONObject> hits = new ArrayList<JSONObject>();
            List<Double> dist = new ArrayList<Double>();
            for (Object o : s.list("goods")) {
                JSONObject g = (JSONObject) o;
                if (!"1".equals(g.getString("hc")) || !"Y".equals(g.getString("bl_valid"))) {
                    continue;
                }
                JSONObject sh = s.find("shops", "shop", g.getString("shop"));
                if (byShop ? !sh.getString("shopname").contains(kw) : !hasWord(g, kw)) {
                    continue;
                }
                double d = distance(g, ss.p("lng"), ss.p("lat"));
                int i = byShop ? indexOfShop(hits, sh.getString("shop")) : -1;
                if (i >= 0) {
                    dist.set(i, Math.min(dist.get(i), d));
                } else {
                    hits.add(hit(s, sh, byShop ? null : g));
                    dist.add(d);
                }
            }
            JSONArray a = new JSONArray();
            while (!hits.isEmpty()) {
                int n = 0;
                for (int i = 1; i < hits.size(); i++) {
                    if (dist.get(i) < dist.get(n)) {
                        n = i;
                    }
                }
                a.add(hits.remove(n));
                dist.remove(n);
            }
            return ShopServer.ok(ShopServer.page(a, ss.intP("page", 1), 15));
        });

        s.on("goodsHcDetail", (p, ss) -> {
            JSONObject g = s.find("goods", "parent", ss.p("id"));
            if (g == null || !"1".equals(g.getString("hc"))
                    || !ss.p("shop").isEmpty() && !ss.p("shop").equals(g.getString("shop"))) {
                throw new ShopServer.Fail("商品不存在");
            }
            JSONObject m = ss.memberOrNull();
            JSONObject d = goodOut(s, g, 0);
            d.put("remark", g.getString("remark"));
            d.put("shopaddress", shop(s, g.getString("shop")).getString("address"));
            d.put("iffavorite", m != null && CartHandlers.favourite(s, m, g.getString("parent")) != null ? "Y" : "N");
            JSONArray imgs = new JSONArray();
            JSONArray paths = g.getJSONArray("images");
            for (int i = 0; i < paths.size(); i++) {
                JSONObject im = new JSONObject(true);
                im.put("iamgeurl", s.url(paths.getString(i)));
                im.put("paturl", s.url(paths.getString(i)));
                imgs.add(im);
            }
            d.put("imagelist", imgs);
            return ShopServer.ok(d);
        });

        s.on("storeSlideshow", (p, ss) -> {
            JSONArray a = new JSONArray();
            for (Object o : s.list("slides")) {
                JSONObject r = (JSONObject) ((JSONObject) o).clone();
                r.put("imgurl", s.url(r.getString("imgurl")));
                if (!r.getString("standby").isEmpty()) {
                    r.put("standby", s.url(r.getString("standby")));
                }
                a.add(r);
            }
            JSONObject d = new JSONObject();
            d.put("imgList", a);
            return ShopServer.ok(d);
        });

        s.on("getCorderAll", (p, ss) -> {
            StringBuilder sb = new StringBuilder();
            for (Object o : s.list("notices")) {
                sb.append(sb.length() > 0 ? "    " : "").append(o);
            }
            JSONObject d = new JSONObject();
            d.put("newsMsg", sb.toString());
            return ShopServer.ok(d);
        });

        s.on("getMenuImg", (p, ss) -> {
            JSONArray a = new JSONArray();
            for (Object o : s.list("menuImgs")) {
                JSONObject r = (JSONObject) ((JSONObject) o).clone();
                r.put("imgurl", s.url(r.getString("imgurl")));
                a.add(r);
            }
            return ShopServer.ok(a);
        });

        s.on("getStationList", (p, ss) -> ShopServer.ok(ShopServer.page(s.list("stations"), ss.intP("page", 1), 20)));
    }

    /** The shop of that id; fails when there is none. */
    public static JSONObject shop(ShopServer s, String id) {
        JSONObject sh = s.find("shops", "shop", id);
        if (sh == null) {
            throw new ShopServer.Fail("商家不存在");
        }
        return sh;
    }

    /** A goods record as the app's Good sees it; num is the quantity (cart) or 0. */
    public static JSONObject goodOut(ShopServer s, JSONObject g, int num) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[] {"parent", "parentname", "shop", "price", "sop_type", "bl_valid", "stock",
                "presell", "multiple", "keyword", "ifrecommend", "ifhot"}) {
            o.put(k, g.get(k));
        }
        o.put("num", num);
        o.put("imgurl", s.url(g.getString("imgurl")));
        o.put("iamgeurl", s.url(g.getString("imgurl")));
        o.put("restqty", g.getString("stock"));
        o.put("status", g.getString("bl_valid"));
        return o;
    }

    private static JSONObject shopOut(ShopServer s, JSONObject sh) {
        JSONObject o = new JSONObject(true);
        o.put("shop", sh.getString("shop"));
        o.put("shopname", sh.getString("shopname"));
        o.put("imgurl", s.url(sh.getString("imgurl")));
        o.put("address", sh.getString("address"));
        return o;
    }

    /** A search hit (Shop2.Partslist): a good with its shop, or a shop alone when g is null. */
    private static JSONObject hit(ShopServer s, JSONObject sh, JSONObject g) {
        JSONObject o = new JSONObject(true);
        o.put("shop", sh.getString("shop"));
        o.put("shopname", sh.getString("shopname"));
        o.put("parent", g == null ? "" : g.getString("parent"));
        o.put("parentname", g == null ? "" : g.getString("parentname"));
        o.put("price", g == null ? "" : g.getString("price"));
        o.put("imgurl", s.url((g == null ? sh : g).getString("imgurl")));
        return o;
    }

    /** The shop is under menuid (a menu or one of its sub-menus); "" = any. */
    private static boolean inMenu(JSONObject sh, String menuid) {
        return sh.getString("menuid").startsWith(menuid);
    }

    private static boolean matches(JSONObject r, String key, String value) {
        return value.isEmpty() || value.equals(r.getString(key));
    }

    private static boolean hasWord(JSONObject g, String kw) {
        return g.getString("parentname").contains(kw) || g.getString("keyword").contains(kw);
    }

    private static int indexOfShop(List<JSONObject> hits, String shop) {
        for (int i = 0; i < hits.size(); i++) {
            if (hits.get(i).getString("shop").equals(shop)) {
                return i;
            }
        }
        return -1;
    }

    /** Distance in km from (lng, lat) to the good; 0 when the position isn't a number. */
    static double distance(JSONObject g, String lng, String lat) {
        try {
            double x = (Double.parseDouble(lng) - g.getDoubleValue("lng"))
                    * Math.cos(Math.toRadians(g.getDoubleValue("lat")));
            double y = Double.parseDouble(lat) - g.getDoubleValue("lat");
            return Math.sqrt(x * x + y * y) * 111.2;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
