/*
 * Carries one message string, set when constructed, read through getMsg.
 */
package com.evvovex.qingwen.event;

public class PushEvent {
    private String mMsg;

    public PushEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
