/*
 * Stand-in for the Yuntongxun SDK's meeting manager. Written from the app's callers
 * (SDKCoreHelper registers the OnMeetingListener; VoipMeetingActivity queries the members of a
 * voice meeting and dismisses it), not from the SDK. There is no audio: the stand-in keeps each
 * voice meeting's number and members and reports joins, exits and dismissal to the registered
 * listener's onReceiveVoiceMeetingMsg, on the main thread, as are all answers.
 *
 * The app has no call that creates or joins a meeting, so the stand-in has its own:
 * joinMeeting(meetingNo, member) (creates the meeting with its first member) and
 * exitMeeting(meetingNo, member), for the conversation screen or a test.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ECMeetingManager {
    public enum ECMeetingType { MEETING_MULTI_VOICE }

    public interface OnDeleteMeetingListener {
        void onMeetingDismiss(ECError error, String meetingNo);
    }

    public interface OnQueryMeetingMembersListener<T> {
        void onQueryMeetingMembers(ECError error, List<T> members);
    }

    /** Voice meetings by number, with their members' user ids in joining order. */
    private final Map<String, Set<String>> meetings = new HashMap<String, Set<String>>();
    private OnMeetingListener listener;

    ECMeetingManager() {
    }

    public synchronized void setOnMeetingListener(OnMeetingListener listener) {
        this.listener = listener;
    }

    /**
     * Dismisses the meeting: code 200 and DELETE reported to the meeting listener, or
     * ECError.INVALID_ARGUMENT when no such meeting exists.
     */
    public void deleteMultiMeetingByType(ECMeetingType type, final String meetingNo,
                                         final OnDeleteMeetingListener l) {
        final boolean existed;
        synchronized (this) {
            existed = meetingNo != null && meetings.remove(meetingNo) != null;
        }
        LocalHub.post(new Runnable() {
            @Override
            public void run() {
                l.onMeetingDismiss(existed ? ECError.success()
                        : new ECError(ECError.INVALID_ARGUMENT, "no such meeting"), meetingNo);
            }
        });
        if (existed) {
            report(ECVoiceMeetingMsg.ECVoiceMeetingMsgType.DELETE);
        }
    }

    /**
     * Answers with code 200 and the meeting's members (ECVoiceMeetingMember), or
     * ECError.INVALID_ARGUMENT and an empty list when no such meeting exists.
     */
    public <T> void queryMeetingMembersByType(final String meetingNo, ECMeetingType type,
                                              final OnQueryMeetingMembersListener<T> l) {
        final List<Object> members = new ArrayList<Object>();
        final boolean exists;
        synchronized (this) {
            Set<String> ids = meetingNo == null ? null : meetings.get(meetingNo);
            exists = ids != null;
            if (exists) {
                for (String id : ids) {
                    members.add(new ECVoiceMeetingMember(id));
                }
            }
        }
        LocalHub.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                l.onQueryMeetingMembers(exists ? ECError.success()
                        : new ECError(ECError.INVALID_ARGUMENT, "no such meeting"), (List<T>) members);
            }
        });
    }

    /**
     * The stand-in's own entry: member joins voice meeting meetingNo (which is created if it does
     * not exist); JOIN is reported to the meeting listener. A member already in it is ignored.
     */
    public void joinMeeting(String meetingNo, String member) {
        synchronized (this) {
            Set<String> ids = meetings.get(meetingNo);
            if (ids == null) {
                ids = new LinkedHashSet<String>();
                meetings.put(meetingNo, ids);
            }
            if (!ids.add(member)) {
                return;
            }
        }
        report(ECVoiceMeetingMsg.ECVoiceMeetingMsgType.JOIN);
    }

    /**
     * The stand-in's own entry: member leaves voice meeting meetingNo; EXIT is reported to the
     * meeting listener. The meeting stays (with fewer members) until it is dismissed.
     */
    public void exitMeeting(String meetingNo, String member) {
        synchronized (this) {
            Set<String> ids = meetings.get(meetingNo);
            if (ids == null || !ids.remove(member)) {
                return;
            }
        }
        report(ECVoiceMeetingMsg.ECVoiceMeetingMsgType.EXIT);
    }

    synchronized void reset() {
        meetings.clear();
        listener = null;
    }

    private void report(ECVoiceMeetingMsg.ECVoiceMeetingMsgType type) {
        final OnMeetingListener l;
        synchronized (this) {
            l = listener;
        }
        if (l == null) {
            return;
        }
        final ECVoiceMeetingMsg msg = new ECVoiceMeetingMsg(type);
        LocalHub.post(new Runnable() {
            @Override
            public void run() {
                l.onReceiveVoiceMeetingMsg(msg);
            }
        });
    }
}
