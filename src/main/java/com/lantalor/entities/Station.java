/*
 * One service station parsed by JsonUtils.getStation, with sid, entname and address all kept as
 * text, each null when its JSON key is missing.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * Service station.
 */
public class Station implements Serializable {

    private String sid;
    private String entname;
    private String address;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getEntname() {
        return entname;
    }

    public void setEntname(String entname) {
        this.entname = entname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
