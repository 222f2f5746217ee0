/*
 * Wraps the payable items of a payment project, filled by fastjson from a reply whose "list" key
 * holds an array of objects with itemId and itemName, both kept as text.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Payable items of one payment project.
 */
public class PayList implements Serializable {

    /**
     * Null, not empty, when the reply has no "list" key.
     */
    private ArrayList<PpList> list;

    public ArrayList<PpList> getList() {
        return list;
    }

    public void setList(ArrayList<PpList> list) {
        this.list = list;
    }

    /**
     * One payable item.
     */
    public static class PpList implements Serializable {

        private String itemId;
        private String itemName;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }
    }
}
