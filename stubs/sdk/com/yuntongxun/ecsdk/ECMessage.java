/*
 * Stand-in for the Yuntongxun IM SDK's ECMessage: one chat message as SDKCoreHelper reads it
 * (type, body, session id = the other party, id, addressee) and as the conversation screen builds
 * it (createECMessage, setTo, setForm, setBody, setMsgTime). Parcelable, as YuntxNotifyReceiver
 * puts it into an Intent. Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMessage implements Parcelable {
    public enum Type { TXT, IMAGE, FILE }

    private Type type;
    private String id;
    private String form;
    private String to;
    private String sessionId;
    private long msgTime;
    private ECMessageBody body;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    public Type getType() {
        return type;
    }

    /** Set by sendMessage; null before. */
    public String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    /** The sender's user id. */
    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    /** The addressee's user id. */
    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The other party: the addressee in the sender's copy, the sender in the received copy. */
    public String getSessionId() {
        return sessionId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** Milliseconds since the epoch; sendMessage fills in the current time when it is 0. */
    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    ECMessage copy() {
        ECMessage c = new ECMessage(type);
        c.id = id;
        c.form = form;
        c.to = to;
        c.sessionId = sessionId;
        c.msgTime = msgTime;
        c.body = body;
        return c;
    }

    @Override
    public String toString() {
        return "ECMessage[" + type + " " + id + " " + form + "->" + to + " " + body + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(id);
        dest.writeString(form);
        dest.writeString(to);
        dest.writeString(sessionId);
        dest.writeLong(msgTime);
        dest.writeParcelable(body, flags);
    }

    public static final Creator<ECMessage> CREATOR = new Creator<ECMessage>() {
        @Override
        public ECMessage createFromParcel(Parcel in) {
            ECMessage m = new ECMessage(Type.valueOf(in.readString()));
            m.id = in.readString();
            m.form = in.readString();
            m.to = in.readString();
            m.sessionId = in.readString();
            m.msgTime = in.readLong();
            m.body = in.readParcelable(ECMessageBody.class.getClassLoader());
            return m;
        }

        @Override
        public ECMessage[] newArray(int size) {
            return new ECMessage[size];
        }
    };
}
