/*
 * Stand-in for the Yuntongxun SDK's voice meeting notice (someone joined, left, or the meeting
 * was dismissed), as SDKCoreHelper reads it through getMsgType. Written from the app's callers,
 * not from the SDK.
 */
package com.yuntongxun.ecsdk.meeting.voice;

public class ECVoiceMeetingMsg {
    public enum ECVoiceMeetingMsgType { JOIN, EXIT, DELETE }

    private final ECVoiceMeetingMsgType msgType;
    private final String meetingNo;
    private final String member;

    public ECVoiceMeetingMsg(ECVoiceMeetingMsgType msgType, String meetingNo, String member) {
        this.msgType = msgType;
        this.meetingNo = meetingNo;
        this.member = member;
    }

    public ECVoiceMeetingMsgType getMsgType() {
        return msgType;
    }

    public String getMeetingNo() {
        return meetingNo;
    }

    /** Who joined or left; null for DELETE. */
    public String getMember() {
        return member;
    }
}
