/*
 * Holds one online payment bill as parsed by JsonUtils.getPayRecord, with each field filled from
 * the JSON key of the same name. All six fields are text, including saleAmount and orderTime, so
 * amounts and times keep the server's formatting and need parsing before any arithmetic or
 * sorting.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * Bill of an online payment; rechargeState "0" recharging, "1" success, "9" failure.
 */
public class PayRecord implements Serializable {

    private String billId;
    private String itemName;
    private String rechargeAccount;
    private String saleAmount;
    private String orderTime;
    /**
     * Compare with equals against the three codes; null, when the key is missing, or any other
     * text matches none of them.
     */
    private String rechargeState;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getRechargeAccount() {
        return rechargeAccount;
    }

    public void setRechargeAccount(String rechargeAccount) {
        this.rechargeAccount = rechargeAccount;
    }

    public String getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getRechargeState() {
        return rechargeState;
    }

    public void setRechargeState(String rechargeState) {
        this.rechargeState = rechargeState;
    }
}
