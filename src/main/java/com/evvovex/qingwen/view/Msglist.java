/*
 * Holds one message record as thirteen public string fields, which the constructor sets together
 * and toString prints. Every value, including ids, time and status flags, stays a string, so
 * nothing here parses or checks its content.
 */
package com.evvovex.qingwen.view;

public class Msglist {
    public String msgid;
    public String msgtitle;
    public String msgtype;
    public String msgfromid;
    public String msgusername;
    public String msgusercompany;
    public String msguserposition;
    public String couponid;
    public String msgtime;
    public String qaid;
    public String orderid;
    public String status;
    public String issee;

    /**
     * The thirteen positional string parameters map one to one onto the fields of the same names,
     * and a null argument is stored as null.
     */
    public Msglist(String msgid, String msgtitle, String msgtype, String msgfromid, String msgusername, String msgusercompany, String msguserposition, String couponid, String msgtime,String qaid, String orderid, String status, String issee){
        super();
        this.msgid=msgid;
        this.msgtitle=msgtitle;
        this.msgtype=msgtype;
        this.msgfromid=msgfromid;
        this.msgusername=msgusername;
        this.msgusercompany=msgusercompany;
        this.msguserposition=msguserposition;
        this.couponid=couponid;
        this.msgtime=msgtime;
        this.qaid=qaid;
        this.orderid=orderid;
        this.status=status;
        this.issee=issee;
    }

    /**
     * Prints each field as name='value' in declaration order; a null field appears as the text
     * null, e.g. msgid='null'.
     */
    @Override
    public String toString() {
        return "Msglist{" +
                "msgid='" + msgid + '\'' +
                ", msgtitle='" + msgtitle + '\'' +
                ", msgtype='" + msgtype + '\'' +
                ", msgfromid='" + msgfromid + '\'' +
                ", msgusername='" + msgusername + '\'' +
                ", msgusercompany='" + msgusercompany + '\'' +
                ", msguserposition='" + msguserposition + '\'' +
                ", couponid='" + couponid + '\'' +
                ", msgtime='" + msgtime + '\'' +
                ", qaid='" + qaid + '\'' +
                ", orderid='" + orderid + '\'' +
                ", status='" + status + '\'' +
                ", issee='" + issee + '\'' +
                '}';
    }
}
