/*
 * Bundles the choices offered for placing an order: two float amounts, two lists of PayWay, one of
 * DeliverWay and one of TelArray. The nested classes are static and Serializable, so the whole
 * object graph can be serialized together. Each list is stored and returned by reference and
 * starts as null. No method relates the amounts to the lists, so any link between disfeeamt and a
 * DeliverWay's ifdisfeeamt flag has to be made by the caller.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable {

    /**
     * Primitive floats, so an unset amount reads as 0.0 rather than null.
     */
    private float disfeeamt;
    private float fullamt;
    /**
     * payarray and paymentarray share the PayWay element type but are separate lists; filling one
     * leaves the other null.
     */
    private ArrayList<PayWay> payarray;
    private ArrayList<PayWay> paymentarray;
    private ArrayList<DeliverWay> sendwayarray;
    private ArrayList<TelArray> telarray;

    public float getDisfeeamt() {
        return disfeeamt;
    }

    public void setDisfeeamt(float disfeeamt) {
        this.disfeeamt = disfeeamt;
    }

    public float getFullamt() {
        return fullamt;
    }

    public void setFullamt(float fullamt) {
        this.fullamt = fullamt;
    }

    public ArrayList<PayWay> getPayarray() {
        return payarray;
    }

    /**
     * The parameter name differs from the field, but the value is assigned to payarray.
     */
    public void setPayarray(ArrayList<PayWay> paywayarray) {
        this.payarray = paywayarray;
    }

    public ArrayList<PayWay> getPaymentarray() {
        return paymentarray;
    }

    public void setPaymentarray(ArrayList<PayWay> paymentarray) {
        this.paymentarray = paymentarray;
    }

    public ArrayList<DeliverWay> getSendwayarray() {
        return sendwayarray;
    }

    public void setSendwayarray(ArrayList<DeliverWay> sendwayarray) {
        this.sendwayarray = sendwayarray;
    }

    public ArrayList<TelArray> getTelarray() {
        return telarray;
    }

    public void setTelarray(ArrayList<TelArray> telarray) {
        this.telarray = telarray;
    }

    /**
     * All four values, including ifonlinepay, are Strings, so any yes/no test on ifonlinepay is a
     * text comparison made by the caller.
     */
    public static class PayWay implements Serializable {

        private String iconurl;
        private String payment;
        private String paymentname;
        private String ifonlinepay;

        public String getIfonlinepay() {
            return ifonlinepay;
        }

        public void setIfonlinepay(String ifonlinepay) {
            this.ifonlinepay = ifonlinepay;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getPaymentname() {
            return paymentname;
        }

        public void setPaymentname(String paymentname) {
            this.paymentname = paymentname;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }
    }

    public static class TelArray implements Serializable {

        private String telphone;

        public String getTelphone() {
            return telphone;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }
    }


    /**
     * ifdisfeeamt is a String flag, not a boolean, so callers compare its text.
     */
    public static class DeliverWay implements Serializable {

        private String ifdisfeeamt;
        private String shipmet;
        private String shipmetname;
        private String iconurl;

        public String getIfdisfeeamt() {
            return ifdisfeeamt;
        }

        public void setIfdisfeeamt(String ifdisfeeamt) {
            this.ifdisfeeamt = ifdisfeeamt;
        }

        public String getShipmet() {
            return shipmet;
        }

        public void setShipmet(String shipmet) {
            this.shipmet = shipmet;
        }

        public String getShipmetname() {
            return shipmetname;
        }

        public void setShipmetname(String shipmetname) {
            this.shipmetname = shipmetname;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }
    }
}
