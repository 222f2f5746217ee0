/*
 * Holds one red packet's header values as Strings, together with a list of rebBaglist entries
 * carrying amounts, member name, user id, image, type, size and trnsdt. Every value is text set
 * through plain accessors, so amounts such as money and cardamt must be parsed before any sum.
 * Nothing keeps the header's numsize in step with the list. Both classes implement Serializable
 * without a declared serialVersionUID, so each id is derived from its class's shape.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Redpacket implements Serializable {

    private String docno;
    private String money;
    private String sendurl;
    private String name;
    private String status;
    /**
     * The field and the nested class share the name rebBaglist; Java keeps field and type names
     * apart, and the accessors spell the type as Redpacket.rebBaglist. The list starts null and is
     * kept by reference, not copied.
     */
    private ArrayList<rebBaglist> rebBaglist;
    private String remark;//是否已经领取
    /**
     * cardamt and numsize exist both here and in rebBaglist as separate fields; setting the header
     * value changes no entry, and the reverse holds too.
     */
    private String cardamt;
    private String numsize;//库存RedPackStock

    public String getCardamt() {
        return cardamt;
    }

    public void setCardamt(String cardamt) {
        this.cardamt = cardamt;
    }

    public String getNumsize() {
        return numsize;
    }

    public void setNumsize(String numsize) {
        this.numsize = numsize;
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

    public String getSendurl() {
        return sendurl;
    }

    public void setSendurl(String sendurl) {
        this.sendurl = sendurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Redpacket.rebBaglist> getRebBaglist() {
        return rebBaglist;
    }

    public void setRebBaglist(ArrayList<Redpacket.rebBaglist> rebBaglist) {
        this.rebBaglist = rebBaglist;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Static nested, so entries can be built and deserialized on their own without a Redpacket
     * instance.
     */
    public static class rebBaglist implements Serializable {
        private String cardamt;
        private String memname;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        private String imgurl;
        private String gbalance;
        private String remark;
        private String type;
        private String userid;

        public String getTrnsamount() {
            return trnsamount;
        }

        public void setTrnsamount(String trnsamount) {
            this.trnsamount = trnsamount;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        private String size;
        /**
         * trnsamount and gbalance are Strings, so summing entries means parsing each one, and
         * "1.50" and "1.5" compare unequal as text.
         */
        private String trnsamount;


        public String getGbalance() {
            return gbalance;
        }

        public void setGbalance(String gbalance) {
            this.gbalance = gbalance;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCardamt() {
            return cardamt;
        }

        public void setCardamt(String cardamt) {
            this.cardamt = cardamt;
        }


        public String getNumsize() {
            return numsize;
        }

        public void setNumsize(String numsize) {
            this.numsize = numsize;
        }

        private String numsize;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getTrnsdt() {
            return trnsdt;
        }

        public void setTrnsdt(String trnsdt) {
            this.trnsdt = trnsdt;
        }

        /**
         * trnsdt is kept as a String, so ordering entries by it compares characters, not times,
         * unless the caller parses it.
         */
        private String trnsdt;

        public String getMemname() {
            return memname;
        }

        public void setMemname(String memname) {
            this.memname = memname;
        }
    }
}
