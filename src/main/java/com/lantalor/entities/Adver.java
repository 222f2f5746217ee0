/*
 * Holds the splash advertisement data: a status string and the list of images with their target
 * shops. It has only getters and setters and is Serializable so it can be passed between screens.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Splash advertisement: status "1" shows the first image of imgList.
 */
public class Adver implements Serializable {

    private String status;
    /**
     * Null until set. A status of "1" with an empty list leaves no first image to show.
     */
    private ArrayList<ImgList> imgList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<ImgList> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<ImgList> imgList) {
        this.imgList = imgList;
    }

    /**
     * One advertised image and the shop it leads to.
     */
    public static class ImgList implements Serializable {

        /**
         * Address of the picture to load.
         */
        private String imgurl;
        /**
         * Identifies the shop a tap on this image leads to.
         */
        private String shop;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getShop() {
            return shop;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }
    }
}
