/*
 * Shop2 has no fields of its own and only serves as the outer name of Partslist, which
 * JsonUtils.parse2GoodList2 fills from each array element through fastjson. A hit carries shop
 * keys and goods keys side by side, and whichever keys its JSON lacks stay null.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * Holds the search hit type (Partslist), which the search lists parse directly.
 */
public class Shop2 implements Serializable {

    /**
     * Search hit: a goods (parent) or a shop.
     */
    public static class Partslist implements Serializable {

        private String shop;
        private String shopname;
        private String parent;
        private String parentname;
        /**
         * The price is text here, unlike the float price that Good gets in JsonUtils, so it is
         * kept as sent and must be parsed before any arithmetic.
         */
        private String price;
        private String imgurl;

        public String getShop() {
            return shop;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public String getParent() {
            return parent;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public String getParentname() {
            return parentname;
        }

        public void setParentname(String parentname) {
            this.parentname = parentname;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }
}
