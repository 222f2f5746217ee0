/*
 * One shop in a shop list, built by JsonUtils.getShopList from the JSON keys shop, shopname,
 * imgurl and address. Each is text and stays null if its key is absent.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * Shop list item.
 */
public class Shop implements Serializable {

    private String shop;
    private String shopname;
    private String imgurl;
    private String address;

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

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
