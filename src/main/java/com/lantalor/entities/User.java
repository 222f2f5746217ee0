/*
 * Holds one member's profile and session values as Strings, plus an isCheck selection flag, all
 * behind plain accessors that neither validate nor convert. isCheck starts false, and both
 * setIsCheck and setCheck write it, so either setter changes what isCheck() returns. The class
 * fixes serialVersionUID at 1L, so the id does not shift when fields are added or removed. Old
 * serialized forms then load under Java's compatible-change rules.
 */
package com.lantalor.entities;

import java.io.Serializable;

public class User implements Serializable {

    private String realname;
    private String useroid;
    private String memid;
    private String guid;
    private String memtype;//会员类型 10 非实名 11实名
    private String memtypename;
    /**
     * Named with a capital F. The getFirstPinYin/setFirstPinYin pair maps to it, and the setter
     * assigns without "this" because the parameter firstPinYin differs from the field name.
     */
    private String FirstPinYin;
    private String password;
    private String iconimageurl;
    private String memname;
    private String token;
    private String idcard;
    private String accid;

    private String positiondscr;
    private boolean isCheck = false;
    /**
     * blCertifica is a String, so the certified test compares text; it is set independently of
     * memtype, and nothing keeps the two consistent.
     */
    private String blCertifica;//会员实名认证标识1表示已认证
    private String gradeImg;//会员等级分类图片

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUseroid() {
        return useroid;
    }

    public void setUseroid(String useroid) {
        this.useroid = useroid;
    }

    public String getMemid() {
        return memid;
    }

    public void setMemid(String memid) {
        this.memid = memid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getMemtype() {
        return memtype;
    }

    public void setMemtype(String memtype) {
        this.memtype = memtype;
    }

    public String getMemtypename() {
        return memtypename;
    }

    public void setMemtypename(String memtypename) {
        this.memtypename = memtypename;
    }

    public String getIconimageurl() {
        return iconimageurl;
    }

    public void setIconimageurl(String iconimageurl) {
        this.iconimageurl = iconimageurl;
    }

    public String getMemname() {
        return memname;
    }

    public void setMemname(String memname) {
        this.memname = memname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    /**
     * Static accessor for the declared serialVersionUID, returning 1L.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getPositiondscr() {
        return positiondscr;
    }

    public void setPositiondscr(String positiondscr) {
        this.positiondscr = positiondscr;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * Same effect as setIsCheck.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getFirstPinYin() {
        return FirstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        FirstPinYin = firstPinYin;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBlCertifica() {
        return blCertifica;
    }

    public void setBlCertifica(String blCertifica) {
        this.blCertifica = blCertifica;
    }

    public String getGradeImg() {
        return gradeImg;
    }

    public void setGradeImg(String gradeImg) {
        this.gradeImg = gradeImg;
    }

    private static final long serialVersionUID = 1L;
}
