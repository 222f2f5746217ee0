/*
 * Holds a card balance, two further money totals and one page of card entries, filled by fastjson
 * from the keys balance, totalmoney, backMoney and node. Every amount is text, and nothing here
 * sums the entries or checks them against the balance. Node serves as the type of each entry and
 * also of the card itself.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Master card balance with a page of its entries.
 */
public class VipCardDetail implements Serializable {

    private String balance;
    private String totalmoney;
    private String backMoney;
    /**
     * The array sits under the singular key node; it is null when the reply leaves it out and
     * holds only the current page.
     */
    private ArrayList<Node> node;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    public String getBackMoney() {
        return backMoney;
    }

    public void setBackMoney(String backMoney) {
        this.backMoney = backMoney;
    }

    public ArrayList<Node> getNode() {
        return node;
    }

    public void setNode(ArrayList<Node> node) {
        this.node = node;
    }

    /**
     * Card entry; also the master card itself (cardId empty when there is none).
     */
    public static class Node implements Serializable {

        /**
         * A reply without this key leaves it null, so check for null before calling any String
         * method on it.
         */
        private String cardId;
        private String addTime;
        /**
         * Kept as text, so adding entries up or comparing them with the balance needs each value
         * parsed first.
         */
        private String money;
        private String remark;

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
