/*
 * Stand-in for the Yuntongxun SDK's voice meeting notice (someone joined, left, or the meeting
 * was dismissed), as SDKCoreHelper reads it through getMsgType. Written from the app's callers,
 * not from the SDK.
 */
package com.yuntongxun.ecsdk.meeting.voice;

public class ECVoiceMeetingMsg {
    public enum ECVoiceMeetingMsgType { JOIN, EXIT, DELETE }

    private final ECVoiceMeetingMsgType msgType;

    public ECVoiceMeetingMsg(ECVoiceMeetingMsgType msgType) {
        this.msgType = msgType;
    }

    public ECVoiceMeetingMsgType getMsgType() {
        return msgType;
    }
}
