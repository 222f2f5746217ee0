/*
 * Holds two account balances as Strings plus a list of Consumedet records, each with instructions
 * text and busdate, all set and read through plain accessors.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Nb implements Serializable {

    private String NBAL;//会员账号当前的NB值
    private String cashBalance;//会员账号当前的现金值
    /**
     * Starts null and is stored and returned by reference. A caller that edits the list it got
     * from getConsumedet changes this object, and must null-check it before iterating.
     */
    private ArrayList<Consumedet> consumedet;

    public String getNBAL() {
        return NBAL;
    }

    public void setNBAL(String NBAL) {
        this.NBAL = NBAL;
    }

    public String getCashBalance() {
        return cashBalance;
    }

    public void setCashBalance(String cashBalance) {
        this.cashBalance = cashBalance;
    }

    public ArrayList<Consumedet> getConsumedet() {
        return consumedet;
    }

    public void setConsumedet(ArrayList<Consumedet> consumedet) {
        this.consumedet = consumedet;
    }

    public static class Consumedet implements Serializable {

        private String instructions;
        private String busdate;

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public String getBusdate() {
            return busdate;
        }

        public void setBusdate(String busdate) {
            this.busdate = busdate;
        }
    }
}
