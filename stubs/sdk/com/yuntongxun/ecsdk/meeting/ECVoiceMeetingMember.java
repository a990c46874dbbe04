/*
 * Stand-in for the Yuntongxun SDK's voice meeting member, as
 * ECMeetingManager.queryMeetingMembersByType lists them (VoipMeetingActivity counts them).
 * Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk.meeting;

public class ECVoiceMeetingMember {
    private final String number;

    /** number: the member's user id. */
    public ECVoiceMeetingMember(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return number;
    }
}
