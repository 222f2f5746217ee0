package com.lantalor.entities;

import java.io.Serializable;

/**
 * Entry of the ranking page menu; oid selects what a tap opens.
 */
public class MenuShow implements Serializable {

    private String oid;
    private String name;
    private String imgurl;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
