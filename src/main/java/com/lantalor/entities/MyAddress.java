/*
 * Describes one delivery address of the member: its id, contact name, phone, address, house number
 * and range status. All values are strings. It only stores what it is given and is Serializable,
 * so it can be passed to the edit or choose screens.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * Delivery address; status "1" means inside the delivery range.
 */
public class MyAddress implements Serializable {

    /**
     * Identifies the address for editing or deleting it.
     */
    private String addseq;
    private String contact;
    private String telno;
    private String address;
    private String addressno;//门牌号
    /**
     * Compared as a string, so "1" and 1 are not the same value.
     */
    private String status;

    public String getAddseq() {
        return addseq;
    }

    public void setAddseq(String addseq) {
        this.addseq = addseq;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTelno() {
        return telno;
    }

    public void setTelno(String telno) {
        this.telno = telno;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressno() {
        return addressno;
    }

    public void setAddressno(String addressno) {
        this.addressno = addressno;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
