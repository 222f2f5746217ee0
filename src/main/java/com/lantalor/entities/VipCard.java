/*
 * Holds one card's values as Strings plus an isCheck selection flag that starts false and is
 * written only by setCheck. card_id and hideCardId are both stored, and no code derives one from
 * the other, so each must be set separately.
 */
package com.lantalor.entities;

import java.io.Serializable;

public class VipCard implements Serializable {

    private String card_id;
    /**
     * balance is text, so comparing or adding balances requires parsing; "100" and "100.00" are
     * unequal as Strings.
     */
    private String balance;//vip的金额
    private String cardName;//vip名称

    private String addtime;
    private String grade_id;
    private String useroid;
    private String way;


    private String status;

    public String getHideCardId() {
        return hideCardId;
    }

    public void setHideCardId(String hideCardId) {
        this.hideCardId = hideCardId;
    }

    private String hideCardId;

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getUseroid() {
        return useroid;
    }

    public void setUseroid(String useroid) {
        this.useroid = useroid;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The accessor pair isCheck()/setCheck follows JavaBeans naming for a boolean property called
     * check.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    private boolean isCheck = false;

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    /**
     * imgurl is null until setImgurl is called; no default image is supplied here.
     */
    private String imgurl;
}
