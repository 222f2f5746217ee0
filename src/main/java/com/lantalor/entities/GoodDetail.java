/*
 * Holds the detail view of one goods item: scalar fields as Strings except price, which is a
 * float, plus a list of ImageList entries. Each entry holds an image URL, a sequence value and
 * paturl. Only the implicit no-argument constructor exists, so price starts at 0.0 and every other
 * field at null, including imagelist. Getters hand back the stored references themselves, so a
 * caller that adds to the list from getImagelist changes this object's list.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodDetail implements Serializable {
    /**
     * Defaults to 0.0 when never set, which reads the same as a real zero price.
     */
    private float price;
    private String remark;
    private String restqty;
    private String keyword;//商品关键字,搜索使用
    private String ifrecommend;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRestqty() {
        return restqty;
    }

    public String getShopaddress() {
        return shopaddress;
    }

    public void setShopaddress(String shopaddress) {
        this.shopaddress = shopaddress;
    }

    public void setRestqty(String restqty) {
        this.restqty = restqty;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    private String shopaddress;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getIfrecommend() {
        return ifrecommend;
    }

    public void setIfrecommend(String ifrecommend) {
        this.ifrecommend = ifrecommend;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getParentname() {
        return parentname;
    }

    public void setParentname(String parentname) {
        this.parentname = parentname;
    }

    public String getIfhot() {
        return ifhot;
    }

    public void setIfhot(String ifhot) {
        this.ifhot = ifhot;
    }

    private String ifhot;//热卖商品标志： 0-普通，1-热卖
    private String parent;
    private String parentname;
    private String stock;


    /**
     * Returns null until setImagelist is called, so callers iterating the result must check for
     * null first.
     */
    public ArrayList<ImageList> getImagelist() {
        return imagelist;
    }

    /**
     * Stores the caller's list itself, not a copy; later changes to that list show through this
     * object.
     */
    public void setImagelist(ArrayList<ImageList> imagelist) {
        this.imagelist = imagelist;
    }

    private String iffavorite;//标志商品是否已收藏(Y-已收藏,N-未收藏)
    private String contenturl;//商品详情描述COTENT网址
    private ArrayList<ImageList> imagelist;
    private String shop;

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getListdesc() {
        return listdesc;
    }

    public void setListdesc(String listdesc) {
        this.listdesc = listdesc;
    }

    private String listdesc;//商品分享链接

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }


    public String getIffavorite() {
        return iffavorite;
    }

    public void setIffavorite(String iffavorite) {
        this.iffavorite = iffavorite;
    }

    public String getContenturl() {
        return contenturl;
    }

    public void setContenturl(String contenturl) {
        this.contenturl = contenturl;
    }


    /**
     * Static nested, so it can be created and serialized without an enclosing GoodDetail. imageseq
     * is a String, so comparing two values as text puts "10" before "9" unless they are parsed as
     * numbers.
     */
    public static class ImageList implements Serializable {

        private String iamgeurl;
        private String imageseq;
        private String paturl;

        public String getIamgeurl() {
            return iamgeurl;
        }

        public void setIamgeurl(String iamgeurl) {
            this.iamgeurl = iamgeurl;
        }

        public String getImageseq() {
            return imageseq;
        }

        public void setImageseq(String imageseq) {
            this.imageseq = imageseq;
        }

        public String getPaturl() {
            return paturl;
        }

        public void setPaturl(String paturl) {
            this.paturl = paturl;
        }
    }
}
