package com.evvovex.qingwen.chat.bean;

/**
 * A call or meeting state posted on EventBus by SDKCoreHelper ("0" answered, "eorr" failed, "1"
 * released, "meet"/"meetout"/"meetend" for meeting members); the call screens read it.
 */
public class FirstEvent {
    private String mMsg;

    public FirstEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
