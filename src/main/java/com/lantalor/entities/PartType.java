/*
 * Holds one part type's code, display name and shop as Strings, with plain accessors and no
 * checks, so an unset field reads as null.
 */
package com.lantalor.entities;

import java.io.Serializable;

public class PartType implements Serializable {
    private String parttype;

    public String getParttype() {
        return parttype;
    }

    public void setParttype(String parttype) {
        this.parttype = parttype;
    }

    public String getParttypename() {
        return parttypename;
    }

    public void setParttypename(String parttypename) {
        this.parttypename = parttypename;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    private String parttypename;
    private String shop;

}
