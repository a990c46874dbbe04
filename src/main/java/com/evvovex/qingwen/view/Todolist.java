/*
 * Holds one to-do message record as sixteen public string fields. The constructor sets fifteen of
 * them and toString prints those same fifteen, so msgtitle is the one field filled only by direct
 * assignment. All values, including ids, time and status flags, stay strings with no parsing.
 */
package com.evvovex.qingwen.view;

public class Todolist {
    public String msgid;
    public String contitle;
    public String content;
    public String msgtype;
    public String msgfromid;
    public String msgusername;
    public String msgusercompany;
    public String msguserposition;
    public String coupontitle;
    public String couponcontent;
    public String msgtime;
    public String qaid;
    public String orderid;
    public String status;
    public String issee;
    /**
     * Not a constructor parameter, so this stays null until assigned directly, and toString leaves
     * it out.
     */
    public String msgtitle;

    /**
     * The fifteen positional string arguments map onto the fields of the same names; the long list
     * makes a swapped pair easy to miss because every type matches.
     */
    public Todolist(String msgid, String contitle, String content, String msgtype, String msgfromid, String msgusername, String msgusercompany, String msguserposition, String coupontitle, String couponcontent, String msgtime, String qaid, String orderid,String status, String issee){
        super();
        this.msgid=msgid;
        this.contitle=contitle;
        this.content=content;
        this.msgtype=msgtype;
        this.msgfromid=msgfromid;
        this.msgusername=msgusername;
        this.msgusercompany=msgusercompany;
        this.msguserposition=msguserposition;
        this.coupontitle=coupontitle;
        this.couponcontent=couponcontent;
        this.msgtime=msgtime;
        this.qaid=qaid;
        this.orderid=orderid;
        this.status=status;
        this.issee=issee;
    }

    /**
     * Prints each of the fifteen constructor fields as name='value'; a null field appears as the
     * text null.
     */
    @Override
    public String toString() {
        return "Todolist{" +
                "msgid='" + msgid + '\'' +
                ", contitle='" + contitle + '\'' +
                ", content='" + content + '\'' +
                ", msgtype='" + msgtype + '\'' +
                ", msgfromid='" + msgfromid + '\'' +
                ", msgusername='" + msgusername + '\'' +
                ", msgusercompany='" + msgusercompany + '\'' +
                ", msguserposition='" + msguserposition + '\'' +
                ", coupontitle='" + coupontitle + '\'' +
                ", couponcontent='" + couponcontent + '\'' +
                ", msgtime='" + msgtime + '\'' +
                ", qaid='" + qaid + '\'' +
                ", orderid='" + orderid + '\'' +
                ", status='" + status + '\'' +
                ", issee='" + issee + '\'' +
                '}';
    }
}
