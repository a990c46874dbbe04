/*
 * Holds one immutable text message for passing as an event.
 */
package com.evvovex.qingwen.chat.bean;

public class ChatEvent {
    private String mMsg;

    public ChatEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
