/*
 * Carries the values one Alipay payment needs: partner, signing key, notify address, account,
 * amount and title. It only stores what it is given, as strings, and checks nothing. Being
 * Serializable, it can travel in an Intent to the screen that starts the payment.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * Alipay order parameters handed to the payment helper.
 */
public class AliPay implements Serializable {

    private String partner;
    /**
     * Private key text used to sign the order. The name marks it as PKCS#8 encoded.
     */
    private String privatekeypkcs8;
    /**
     * Address told to Alipay for its payment notice.
     */
    private String notifyurl;
    private String account;
    /**
     * Amount as a string, passed on unchanged without parsing.
     */
    private String money;
    private String title;

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getPrivatekeypkcs8() {
        return privatekeypkcs8;
    }

    public void setPrivatekeypkcs8(String privatekeypkcs8) {
        this.privatekeypkcs8 = privatekeypkcs8;
    }

    public String getNotifyurl() {
        return notifyurl;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
