/*
 * Stand-in for the Yuntongxun SDK's notice that the same account went on or off line on another
 * device (read by YuntxNotifyReceiver.showToast). The in-process stand-in has one device, so it
 * never sends one. Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk;

public class ECMultiDeviceState {
    private final ECDeviceType deviceType;
    private final boolean online;

    public ECMultiDeviceState(ECDeviceType deviceType, boolean online) {
        this.deviceType = deviceType;
        this.online = online;
    }

    public ECDeviceType getDeviceType() {
        return deviceType;
    }

    public boolean isOnline() {
        return online;
    }
}
