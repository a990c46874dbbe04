/*
 * Stand-in for the Yuntongxun IM SDK's notification options, which SDKCoreHelper fills in. The
 * stand-in posts no notifications of its own, so the options are only kept. Written from the
 * app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk;

public class ECNotifyOptions {
    private boolean newMsgNotify;
    private int icon;
    private boolean silenceEnable;
    private int silenceFromHour;
    private int silenceFromMinute;
    private int silenceToHour;
    private int silenceToMinute;
    private boolean shake;
    private boolean sound;

    public void setNewMsgNotify(boolean newMsgNotify) {
        this.newMsgNotify = newMsgNotify;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setSilenceEnable(boolean silenceEnable) {
        this.silenceEnable = silenceEnable;
    }

    public void setSilenceTime(int fromHour, int fromMinute, int toHour, int toMinute) {
        this.silenceFromHour = fromHour;
        this.silenceFromMinute = fromMinute;
        this.silenceToHour = toHour;
        this.silenceToMinute = toMinute;
    }

    public void enableShake(boolean shake) {
        this.shake = shake;
    }

    public void enableSound(boolean sound) {
        this.sound = sound;
    }
}
