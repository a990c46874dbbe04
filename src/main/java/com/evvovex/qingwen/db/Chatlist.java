/*
 * Holds one conversation entry as a mutable bean whose fields mix Strings with the ints id,
 * isdelete, ischat and status, each read and written through its own getter and setter with no
 * checks.
 */
package com.evvovex.qingwen.db;

/**
 * One row of the chatlist table (MyHelper): a conversation with one user. Also filled by Gson from the
 * server's "chatlist", whose keys are these field names.
 */
public class Chatlist {

    /**
     * A key missing from the JSON leaves its field at the Java default, so id, isdelete, ischat
     * and status read 0 and every String reads null; a 0 here cannot tell an absent key from a
     * sent zero.
     */
    private int id;
    private String userid;
    /**
     * userid and targetuserid are stored side by side and never compared here; which one is the
     * local user is settled by whoever fills the row.
     */
    private String targetuserid;
    private String headpic;
    private String username;
    private String nickname;
    /**
     * The latest message and its time are a preview kept on the conversation itself; this class
     * never fills them from Chatinfo rows, so they change only through their setters.
     */
    private String latestmsg;
    private String latesttime;
    private String leavetime;
    private String createtime;
    private String sessionid;
    private String usertype;
    private String qaid;
    private String orderid;
    /**
     * Unlike Chatinfo, whose status is the text "0" or "1", these flags are ints, so values moved
     * between the two beans must be converted, as with Integer.parseInt("1") giving 1.
     */
    private int isdelete;
    private int ischat;
    private int status;
    /**
     * msgtype stays a String here, as in Chatinfo, so it can be copied across without conversion.
     */
    private String msgtype;
    private String note;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTargetuserid() {
        return targetuserid;
    }

    public void setTargetuserid(String targetuserid) {
        this.targetuserid = targetuserid;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLatestmsg() {
        return latestmsg;
    }

    public void setLatestmsg(String latestmsg) {
        this.latestmsg = latestmsg;
    }

    public String getLatesttime() {
        return latesttime;
    }

    public void setLatesttime(String latesttime) {
        this.latesttime = latesttime;
    }

    public String getLeavetime() {
        return leavetime;
    }

    public void setLeavetime(String leavetime) {
        this.leavetime = leavetime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getQaid() {
        return qaid;
    }

    public void setQaid(String qaid) {
        this.qaid = qaid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public int getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public int getIschat() {
        return ischat;
    }

    public void setIschat(int ischat) {
        this.ischat = ischat;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
