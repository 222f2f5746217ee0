/*
 * Holds one message's fields as Strings with plain accessors. It does not implement Serializable,
 * so writing it with ObjectOutputStream, or as a field of an object that is written, throws
 * NotSerializableException.
 */
package com.lantalor.entities;

public class SystemMessage {

    private String entrytype;
    private String msgid;
    private String title;//消息标题
    private String contentdesc;
    /**
     * bl_read is a String flag, so read state is tested by comparing text rather than a boolean,
     * and it is null until set.
     */
    private String bl_read;
    private String msgdate;
    private String content;
    /**
     * docno is kept apart from msgid; nothing in the class links the two.
     */
    private String docno;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgdate() {
        return msgdate;
    }

    public void setMsgdate(String msgdate) {
        this.msgdate = msgdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentdesc() {
        return contentdesc;
    }

    public void setContentdesc(String contentdesc) {
        this.contentdesc = contentdesc;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getBl_read() {
        return bl_read;
    }

    public void setBl_read(String bl_read) {
        this.bl_read = bl_read;
    }

    public String getEntrytype() {
        return entrytype;
    }

    public void setEntrytype(String entrytype) {
        this.entrytype = entrytype;
    }

    public String getDocno() {
        return docno;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }
}
