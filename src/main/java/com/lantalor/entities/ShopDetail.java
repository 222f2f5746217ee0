/*
 * Holds the one header field this type maps, the shop name, which stays null if the reply lacks
 * it.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * Header data of a shop page.
 */
public class ShopDetail implements Serializable {

    private String shopname;

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }
}
