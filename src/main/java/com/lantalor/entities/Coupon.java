/*
 * Describes one coupon the member holds: its id, value, picture, scope, count left and end time,
 * all as strings from the server. It adds two local fields, how many to use this time and whether
 * it is checked. Being Serializable, it can be passed between screens.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * Coupon held by the member. Amounts and counts from the server are strings.
 */
public class Coupon implements Serializable {

    /**
     * Identifies the coupon when it is used.
     */
    private String ticket_id;
    /**
     * Face value as a string. It must be parsed before any sum is made.
     */
    private String value;
    private String tickimg;
    private String type;//适用范围
    private String surplus;//可使用张数
    private String endtime;
    /**
     * Starts at 1. setUseNum stores any int as given, so keeping it between 1 and surplus is left
     * to the code that calls it.
     */
    private int useNum = 1;//本次使用张数，最少1张
    /**
     * Starts false for every new coupon. The setter flips it.
     */
    private boolean check = false;

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTickimg() {
        return tickimg;
    }

    public void setTickimg(String tickimg) {
        this.tickimg = tickimg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getUseNum() {
        return useNum;
    }

    public void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
