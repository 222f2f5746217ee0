/*
 * One banner image as parsed by JsonUtils.getSlideShow. It carries both a shop id and a standby
 * url, so either kind of target can be followed depending on type.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * Banner image: type "1" opens the shop, any other type the standby url.
 */
public class SlideShow implements Serializable {

    private String imgurl;
    /**
     * Compared as text with equals; a null type is not "1" either, so it falls to the standby
     * case.
     */
    private String type;
    private String shop;
    private String standby;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getStandby() {
        return standby;
    }

    public void setStandby(String standby) {
        this.standby = standby;
    }
}
