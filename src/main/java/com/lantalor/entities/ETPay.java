/*
 * Holds a set of payment-request values, all as Strings, with a plain getter and setter for each.
 * No method checks, trims or converts what it is given, so every field stays null until set, and a
 * setter accepts null or empty text. The class implements Serializable but declares no
 * serialVersionUID, so the JVM derives one from the class shape. Adding or removing a field
 * therefore changes that id and stops older serialized objects from being read back.
 */
package com.lantalor.entities;

import java.io.Serializable;

public class ETPay implements Serializable {

    private String servertime;

    private String shopurl;


    private String notifyurl;

    private String transCode;
    private String merchantId;
    private String bussId;
    private String dataKey;
    private String currencyType;
    private String version;
    private String docno;
    /**
     * money is a String rather than a number, so any arithmetic or comparison needs the caller to
     * parse it, and text that is not numeric passes through unchanged.
     */
    private String money;
    private String payment;

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public String getShopurl() {
        return shopurl;
    }

    public void setShopurl(String shopurl) {
        this.shopurl = shopurl;
    }

    public String getNotifyurl() {
        return notifyurl;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }

    public String getTransCode() {
        return transCode;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getBussId() {
        return bussId;
    }

    public void setBussId(String bussId) {
        this.bussId = bussId;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDocno() {
        return docno;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }
}
