package com.lantalor.entities;

import java.io.Serializable;

/**
 * Item of the contribution list on the points tab.
 */
public class Contribution implements Serializable {

    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
