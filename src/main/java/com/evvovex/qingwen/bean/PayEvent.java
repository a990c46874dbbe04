package com.evvovex.qingwen.bean;

/**
 * The id of the payment row the user picked, posted on EventBus by the ListUtil lists.
 */
public class PayEvent {
    private String mMsg;

    public PayEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
