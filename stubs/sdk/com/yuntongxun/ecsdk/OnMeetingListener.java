/*
 * Stand-in for the Yuntongxun SDK's meeting listener, which SDKCoreHelper registers with
 * ECMeetingManager.setOnMeetingListener. The stand-in reports voice meetings only
 * (onReceiveVoiceMeetingMsg). Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

public interface OnMeetingListener {
    void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg);

    void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg);

    void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg);

    void onVideoRatioChanged(VideoRatio videoRatio);

    void onMeetingPermission(String meetingNo);
}
