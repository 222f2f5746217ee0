/*
 * Holds the amount summary for an order as six Strings with plain accessors. Nothing here computes
 * curtamt from orderamt and disfeeamt, so whatever values the source supplies are kept as they
 * are.
 */
package com.lantalor.entities;

import java.io.Serializable;

public class ShopamtInfo implements Serializable {

    /**
     * totalamt : xx.xx   全场减或者不减的总金额
     * orderamt : xx.xx 订单总金额
     * disfeeamt : xx.xx 优惠金额
     * curtamt : xx.xx 该笔订单实际需要支付的金额
     * money : xx元包邮
     * type : 标志是否包邮，1：已经包邮； 0：未包邮不再收费; Y：免运费，N：不免运费
     */

    private String totalamt;
    /**
     * Kept as text, so a result like orderamt minus disfeeamt needs both values parsed first.
     */
    private String orderamt;
    private String disfeeamt;
    private String curtamt;
    private String money;
    /**
     * type is a String, so its flag values are compared as text, and the digit forms and letter
     * forms listed above are different strings.
     */
    private String type;

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public String getOrderamt() {
        return orderamt;
    }

    public void setOrderamt(String orderamt) {
        this.orderamt = orderamt;
    }

    public String getDisfeeamt() {
        return disfeeamt;
    }

    public void setDisfeeamt(String disfeeamt) {
        this.disfeeamt = disfeeamt;
    }

    public String getCurtamt() {
        return curtamt;
    }

    public void setCurtamt(String curtamt) {
        this.curtamt = curtamt;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
