/*
 * Holds a travel points total and one page of the entries behind it, filled by fastjson from the
 * keys travelPoint and list. The total arrives as text and is not recomputed from the entries.
 * With paging, it need not equal the sum of the entries shown.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Travel points total with a page of its entries.
 */
public class Trip implements Serializable {

    private String travelPoint;
    /**
     * Only the current page, so its size is not the number of entries behind the total; it is null
     * when the key is absent.
     */
    private ArrayList<TripList> list;

    public String getTravelPoint() {
        return travelPoint;
    }

    public void setTravelPoint(String travelPoint) {
        this.travelPoint = travelPoint;
    }

    public ArrayList<TripList> getList() {
        return list;
    }

    public void setList(ArrayList<TripList> list) {
        this.list = list;
    }

    /**
     * One travel points entry.
     */
    public static class TripList implements Serializable {

        private String pointId;
        /**
         * Kept as text, so any sum over entries needs each one parsed first.
         */
        private String point;
        private String remark;
        private String addTime;

        public String getPointId() {
            return pointId;
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }
    }
}
