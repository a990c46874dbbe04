/*
 * Holds one chat message as a plain mutable bean in which every field is a String that starts as
 * null, and each setter stores its argument as given, with no parsing, trimming or check, so null
 * and empty values pass through unchanged.
 */
package com.evvovex.qingwen.db;

/**
 * One row of the chatinfo table (MyHelper): a single chat message. status "0" received, "1" sent.
 */
public class Chatinfo {

    /**
     * Kept apart from srcuserid and targetuserid; nothing here compares it with either, so which
     * side of the message it matches is decided by the code that fills the row.
     */
    private String userid;
    private String targetusertype;
    /**
     * The src and target fields form matching pairs (id, name and head picture), one set for each
     * side of the message.
     */
    private String srcuserid;
    private String targetuserid;
    private String srcusername;
    private String targetusername;
    private String srcheadpic;
    private String targetheadpic;
    private String msgid;
    private String msgtype;
    private String content;
    private String audiourl;
    /**
     * Text like every other field; a caller that needs this length as a number must parse it and
     * cope with null or non-numeric text itself.
     */
    private String audiotimer;
    private String imgurl;
    /**
     * Both time fields are plain strings with no format enforced, so comparing them as strings
     * orders numbers only when they have equal length: "9" sorts after "10".
     */
    private String createtime;
    private String longtime;
    /**
     * Compared as text, so code must use equals with "0" or "1"; any other value, or null, is
     * stored without complaint.
     */
    private String status;
    private String note;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTargetusertype() {
        return targetusertype;
    }

    public void setTargetusertype(String targetusertype) {
        this.targetusertype = targetusertype;
    }

    public String getSrcuserid() {
        return srcuserid;
    }

    public void setSrcuserid(String srcuserid) {
        this.srcuserid = srcuserid;
    }

    public String getTargetuserid() {
        return targetuserid;
    }

    public void setTargetuserid(String targetuserid) {
        this.targetuserid = targetuserid;
    }

    public String getSrcusername() {
        return srcusername;
    }

    public void setSrcusername(String srcusername) {
        this.srcusername = srcusername;
    }

    public String getTargetusername() {
        return targetusername;
    }

    public void setTargetusername(String targetusername) {
        this.targetusername = targetusername;
    }

    public String getSrcheadpic() {
        return srcheadpic;
    }

    public void setSrcheadpic(String srcheadpic) {
        this.srcheadpic = srcheadpic;
    }

    public String getTargetheadpic() {
        return targetheadpic;
    }

    public void setTargetheadpic(String targetheadpic) {
        this.targetheadpic = targetheadpic;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudiourl() {
        return audiourl;
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    public String getAudiotimer() {
        return audiotimer;
    }

    public void setAudiotimer(String audiotimer) {
        this.audiotimer = audiotimer;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getLongtime() {
        return longtime;
    }

    public void setLongtime(String longtime) {
        this.longtime = longtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
