/*
 * Plain data holder for one order as the server sends it. JsonUtils.parse2OrderList fills it
 * through fastjson, which matches each JSON key to the setter with the same property name. Each
 * getter and setter name is therefore a wire key, and renaming one leaves that field at its
 * default without any error. Text fields stay null and the five float amounts stay 0 when the
 * reply leaves them out. The nested GoodArray and CanDoArray lists are filled in the same pass,
 * and both nested types are Serializable too, so serializing an order carries its lists along.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Order with its goods and the actions it allows. Amounts are floats.
 */
public class Order implements Serializable {

    /**
     * Kept exactly as the server wrote it, with no numeric parsing; a reply without this key
     * leaves it null.
     */
    private String docno;
    /**
     * This is a String even though the amounts below are floats, so any arithmetic on it needs an
     * explicit parse first.
     */
    private String totalorder;
    /**
     * A code string: compare it with equals rather than ==, since each parse creates new String
     * objects.
     */
    private String status;
    private String name;
    private String mobilephone;
    private String address;
    private String appdate;
    private String shopname;
    private String sop_type;
    /**
     * Any text other than the two codes is still stored as is; this class does not check the
     * value.
     */
    private String shipmet;//S1 送货上门 S2 自提
    private String disfeeamttime;
    private String bz;
    private String riderMemname;
    private String riderPhone;
    private String number;//运单编号
    private String codeType;
    private String bill;
    /**
     * A float, so a key missing from the reply reads as 0 rather than null, and a real zero cannot
     * be told apart from an absent value. Floats also keep only about seven significant digits, so
     * long sums can drift.
     */
    private float money;
    private float summoney;
    private float disfeeamt;
    private float remoney;
    private float yfmoney;
    /**
     * Null, not empty, when the reply lacks the key, so check it before iterating.
     */
    private ArrayList<GoodArray> goodarray;
    /**
     * Filled from a JSON array of objects with cando and candoname keys; it stays null when the
     * reply has none.
     */
    private ArrayList<CanDoArray> candoarray;

    public String getDocno() {
        return docno;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public String getTotalorder() {
        return totalorder;
    }

    public void setTotalorder(String totalorder) {
        this.totalorder = totalorder;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAppdate() {
        return appdate;
    }

    public void setAppdate(String appdate) {
        this.appdate = appdate;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getSop_type() {
        return sop_type;
    }

    public void setSop_type(String sop_type) {
        this.sop_type = sop_type;
    }

    public String getShipmet() {
        return shipmet;
    }

    public void setShipmet(String shipmet) {
        this.shipmet = shipmet;
    }

    public String getDisfeeamttime() {
        return disfeeamttime;
    }

    public void setDisfeeamttime(String disfeeamttime) {
        this.disfeeamttime = disfeeamttime;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getRiderMemname() {
        return riderMemname;
    }

    public void setRiderMemname(String riderMemname) {
        this.riderMemname = riderMemname;
    }

    public String getRiderPhone() {
        return riderPhone;
    }

    public void setRiderPhone(String riderPhone) {
        this.riderPhone = riderPhone;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getSummoney() {
        return summoney;
    }

    public void setSummoney(float summoney) {
        this.summoney = summoney;
    }

    public float getDisfeeamt() {
        return disfeeamt;
    }

    public void setDisfeeamt(float disfeeamt) {
        this.disfeeamt = disfeeamt;
    }

    public float getRemoney() {
        return remoney;
    }

    public void setRemoney(float remoney) {
        this.remoney = remoney;
    }

    public float getYfmoney() {
        return yfmoney;
    }

    public void setYfmoney(float yfmoney) {
        this.yfmoney = yfmoney;
    }

    public ArrayList<GoodArray> getGoodarray() {
        return goodarray;
    }

    public void setGoodarray(ArrayList<GoodArray> goodarray) {
        this.goodarray = goodarray;
    }

    public ArrayList<CanDoArray> getCandoarray() {
        return candoarray;
    }

    public void setCandoarray(ArrayList<CanDoArray> candoarray) {
        this.candoarray = candoarray;
    }

    /**
     * Goods line of an order.
     */
    public static class GoodArray implements Serializable {

        /**
         * The property name iamgeurl must match the JSON key letter for letter;
         * JsonUtils.parse2GoodList reads the same spelling when it builds Good.
         */
        private String iamgeurl;
        private String parentname;
        private String price;
        /**
         * An int, so a missing count reads as 0, while price beside it is text and stays null when
         * missing.
         */
        private int num;

        public String getIamgeurl() {
            return iamgeurl;
        }

        public void setIamgeurl(String iamgeurl) {
            this.iamgeurl = iamgeurl;
        }

        public String getParentname() {
            return parentname;
        }

        public void setParentname(String parentname) {
            this.parentname = parentname;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }

    /**
     * Action button: cando is the command, candoname its label.
     */
    public static class CanDoArray implements Serializable {

        private String cando;
        private String candoname;

        public String getCando() {
            return cando;
        }

        public void setCando(String cando) {
            this.cando = cando;
        }

        public String getCandoname() {
            return candoname;
        }

        public void setCandoname(String candoname) {
            this.candoname = candoname;
        }
    }
}
