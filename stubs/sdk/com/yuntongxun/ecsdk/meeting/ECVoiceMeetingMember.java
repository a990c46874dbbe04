/*
 * Stand-in for the Yuntongxun SDK's voice meeting member, as
 * ECMeetingManager.queryMeetingMembersByType lists them (VoipMeetingActivity counts them).
 * Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk.meeting;

public class ECVoiceMeetingMember {
    private final String number;

    public ECVoiceMeetingMember(String number) {
        this.number = number;
    }

    /** The member's user id. */
    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return number;
    }
}
