/*
 * Most methods are one-line wrappers over parse2List, which always returns a new non-null list.
 * parse2Obj instead passes fastjson's result straight through. Good is built key by key instead.
 * Malformed JSON is not caught anywhere here, so fastjson's exception reaches the caller.
 */
package com.tellelin.framework.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalor.entities.Contribution;
import com.lantalor.entities.Coupon;
import com.lantalor.entities.Good;
import com.lantalor.entities.MenuShow;
import com.lantalor.entities.MyAddress;
import com.lantalor.entities.Order;
import com.lantalor.entities.PayRecord;
import com.lantalor.entities.Shop;
import com.lantalor.entities.Shop2;
import com.lantalor.entities.ShopMenu;
import com.lantalor.entities.SlideShow;
import com.lantalor.entities.Station;
import com.lantalor.entities.VipCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the "data" strings of server replies into entities (fastjson: JSON keys = bean
 * properties).
 */
public class JsonUtils {

    /**
     * Passes fastjson's result and any exception straight through, without the empty-list fallback
     * that parse2List adds.
     */
    public static <T> T parse2Obj(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    private static <T> ArrayList<T> parse2List(String json, Class<T> clazz) {
        // A new list on every call, so callers may add to it or sort it without affecting any
        // other caller.
        ArrayList<T> list = new ArrayList<T>();
        // parseArray gives null for an empty string: callers get an empty list then
        List<T> parsed = JSON.parseArray(json, clazz);
        if (parsed != null) {
            list.addAll(parsed);
        }
        return list;
    }

    /**
     * Good has only its five-value constructor, so each item is built by hand.
     */
    public static ArrayList<Good> parse2GoodList(String json) {
        ArrayList<Good> list = new ArrayList<Good>();
        // Parsed untyped so that each element can be read key by key.
        JSONArray array = JSON.parseArray(json);
        // Same empty-list fallback as parse2List when fastjson returns null.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject o = array.getJSONObject(i);
            // getIntValue and getFloatValue give 0 for a missing key, so num and price become 0,
            // while getString leaves text null. The image key read here is iamgeurl, and imgurl
            // below is a separate key.
            Good good = new Good(o.getString("iamgeurl"), o.getString("parent"),
                    o.getString("parentname"), o.getIntValue("num"), o.getFloatValue("price"));
            // These nine keys are set after construction, and any key not read in this loop is
            // dropped.
            good.setImgurl(o.getString("imgurl"));
            good.setShop(o.getString("shop"));
            good.setSop_type(o.getString("sop_type"));
            good.setBl_valid(o.getString("bl_valid"));
            good.setRestqty(o.getString("restqty"));
            good.setPresell(o.getString("presell"));
            good.setMultiple(o.getString("multiple"));
            good.setStock(o.getString("stock"));
            good.setStatus(o.getString("status"));
            list.add(good);
        }
        return list;
    }

    public static ArrayList<Shop2.Partslist> parse2GoodList2(String json) {
        return parse2List(json, Shop2.Partslist.class);
    }

    /**
     * Each order's goodarray and candoarray are filled in the same pass, since fastjson follows
     * the generic ArrayList property types of Order.
     */
    public static ArrayList<Order> parse2OrderList(String json) {
        return parse2List(json, Order.class);
    }

    public static ArrayList<Shop> getShopList(String json) {
        return parse2List(json, Shop.class);
    }

    public static ArrayList<ShopMenu> getShopmenu(String json) {
        return parse2List(json, ShopMenu.class);
    }

    public static ArrayList<SlideShow> getSlideShow(String json) {
        return parse2List(json, SlideShow.class);
    }

    public static ArrayList<Contribution> getContribution(String json) {
        return parse2List(json, Contribution.class);
    }

    public static ArrayList<MyAddress> myAddress(String json) {
        return parse2List(json, MyAddress.class);
    }

    public static ArrayList<Coupon> getCoupon(String json) {
        return parse2List(json, Coupon.class);
    }

    public static ArrayList<PayRecord> getPayRecord(String json) {
        return parse2List(json, PayRecord.class);
    }

    public static ArrayList<VipCard> getVipCard(String json) {
        return parse2List(json, VipCard.class);
    }

    public static ArrayList<MenuShow> getMenu(String json) {
        return parse2List(json, MenuShow.class);
    }

    public static ArrayList<Station> getStation(String json) {
        return parse2List(json, Station.class);
    }
}
