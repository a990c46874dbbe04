/*
 * Stand-in for the Yuntongxun SDK's intercom (live) meeting notice. The app only names the type,
 * and the stand-in never sends one. Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk.meeting.intercom;

public class ECInterPhoneMeetingMsg {
}
