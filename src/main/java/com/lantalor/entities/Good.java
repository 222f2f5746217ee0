/*
 * Carries one goods entry's fields for listing and selection. The only constructor takes image
 * URL, parent, parent name, quantity and price. There is no no-argument constructor, so every
 * instance starts with those five set and every other String null. Selection state lives in
 * isCheck, which both setCheck and setIsCheck write, so either setter changes what isCheck()
 * returns. The class is Serializable with no declared serialVersionUID, so the id is derived from
 * the field layout.
 */
package com.lantalor.entities;

import java.io.Serializable;

public class Good implements Serializable {
    private String bl_valid;//商品状态，Y表示有效，N表示下架
    private String sop_type;
    /**
     * imgurl and iamgeurl are two independent fields with their own accessors; setting one leaves
     * the other untouched, so code that reads one must be paired with code that writes that same
     * one.
     */
    private String imgurl;

    public String getSop_type() {
        return sop_type;
    }

    public void setSop_type(String sop_type) {
        this.sop_type = sop_type;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getBl_valid() {
        return bl_valid;
    }

    public void setBl_valid(String bl_valid) {
        this.bl_valid = bl_valid;
    }

    /**
     * Writes the same isCheck field as setIsCheck, so the two setters are interchangeable.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    private String restqty;
    private String presell;//商品当前限时抢购标志

    public String getRestqty() {
        return restqty;
    }

    public void setRestqty(String restqty) {
        this.restqty = restqty;
    }

    public String getPresell() {
        return presell;
    }

    public void setPresell(String presell) {
        this.presell = presell;
    }

    public String getIamgeurl() {
        return iamgeurl;
    }

    public void setIamgeurl(String iamgeurl) {
        this.iamgeurl = iamgeurl;
    }

    private String iamgeurl;//商品图片URL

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

    private String keyword;//商品关键字,搜索使用
    private String ifrecommend;
    private String ifhot;//热卖商品标志： 0-普通，1-热卖
    private String multiple;//送礼商品标志，1表示是送礼商品
    private String stock;
    private String status;

    private String parent;

    private String parentname;

    public int getNum() {
        return num;
    }

    /**
     * isCheck is not set here; it keeps its initializer value, so a freshly built Good already
     * counts as selected.
     */
    public Good(String iamgeurl, String parent, String parentname, int num, float price) {
        this.iamgeurl = iamgeurl;
        this.parent = parent;
        this.parentname = parentname;
        this.num = num;
        this.price = price;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Quantity as an int; setNum accepts zero or negative values with no check.
     */
    private int num;

    /**
     * price and num are the only numeric fields; stock, restqty and status stay Strings, so using
     * them in arithmetic requires parsing first.
     */
    private float price;

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Initialized to true before the constructor body runs, so every new Good starts selected
     * until a setter clears it.
     */
    private boolean isCheck = true;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    private String shop;
}
