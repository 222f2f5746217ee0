/*
 * One fresh-market shop row with its name, distance, range status, picture and a list of goods to
 * preview, filled by fastjson from keys of the same names. Distance and status are text, so the
 * range check compares strings and the distance keeps the server's formatting. Each shop carries
 * its own HcGood list, which fastjson builds in the same pass from the nested array.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fresh-market shop; status "1" in the delivery range, "2" out of it.
 */
public class VegetableShop implements Serializable {

    private String shopname;
    private String distance;
    /**
     * Compare with equals against "1" or "2"; null or any other text matches neither the in-range
     * nor the out-of-range case.
     */
    private String status;
    private String imgurl;
    /**
     * Null, not empty, when the reply has no hcGoodList key, so check it before iterating over the
     * preview goods.
     */
    private ArrayList<HcGood> hcGoodList;

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public ArrayList<HcGood> getHcGoodList() {
        return hcGoodList;
    }

    public void setHcGoodList(ArrayList<HcGood> hcGoodList) {
        this.hcGoodList = hcGoodList;
    }

    /**
     * Goods shown on a shop row.
     */
    public static class HcGood implements Serializable {

        /**
         * Read from the key paturl, not imgurl as on the shop itself, so the two JSON shapes are
         * not interchangeable.
         */
        private String paturl;
        private String price;

        public String getPaturl() {
            return paturl;
        }

        public void setPaturl(String paturl) {
            this.paturl = paturl;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
