/*
 * One category entry with its id and display name, built by JsonUtils.getShopmenu from each
 * element of a JSON array; both are text and null when missing.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * Shop or goods category.
 */
public class ShopMenu implements Serializable {

    private String menuid;
    private String name;

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
