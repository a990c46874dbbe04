/*
 * Stand-in for the Yuntongxun SDK's device kinds, as YuntxNotifyReceiver names them. Written
 * from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk;

public enum ECDeviceType { ANDROID_PAD, IPAD, PC, WEB, IPHONE, ANDROID_PHONE, UN_KNOW }
