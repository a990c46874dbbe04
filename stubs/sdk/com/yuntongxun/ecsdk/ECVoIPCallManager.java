/*
 * Stand-in for the Yuntongxun VoIP SDK's call manager. Written from the app's callers
 * (SDKCoreHelper registers the OnVoIPListener; VoIPCallActivity and VoIPCallSendActivity accept,
 * reject and release calls), not from the SDK. There is no audio: the stand-in keeps each call's
 * id and state and reports every change of state to the registered listener's onCallEvents, on
 * the main thread. Calls come in through ECDevice.incomingCall; makeCall starts one.
 */
package com.yuntongxun.ecsdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ECVoIPCallManager {
    /** Serializable, as every enum: VoIPCallActivity reads it from an Intent extra. */
    public enum CallType { VOICE }

    public enum ECCallState { ECCALL_ALERTING, ECCALL_PROCEEDING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED }

    /** One call as onCallEvents reports it. */
    public static class VoIPCall {
        public String callId;
        public ECCallState callState;

        VoIPCall(String callId, ECCallState callState) {
            this.callId = callId;
            this.callState = callState;
        }

        @Override
        public String toString() {
            return "VoIPCall[" + callId + " " + callState + "]";
        }
    }

    public interface OnVoIPListener {
        void onSwitchCallMediaTypeRequest(String callId, CallType callType);

        void onSwitchCallMediaTypeResponse(String callId, CallType callType);

        void onMediaDestinationChanged(VoipMediaChangedInfo info);

        void onDtmfReceived(String callId, char dtmf);

        void onVideoRatioChanged(VideoRatio videoRatio);

        void onCallEvents(VoIPCall call);
    }

    /** The calls that have not ended, by id, with their current state. */
    private final Map<String, ECCallState> calls = new HashMap<String, ECCallState>();
    private OnVoIPListener listener;

    ECVoIPCallManager() {
    }

    public synchronized void setOnVoIPCallListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a call to callee: returns the new call id and reports ECCALL_PROCEEDING. The call
     * stays in that state until acceptCall (ECCALL_ANSWERED) or releaseCall / rejectCall
     * (ECCALL_RELEASED) is called with its id. Null when no user is logged in on this device.
     */
    public String makeCall(CallType type, String callee) {
        if (LocalHub.loggedInUser() == null || callee == null || callee.length() == 0) {
            return null;
        }
        String callId = UUID.randomUUID().toString();
        setState(callId, ECCallState.ECCALL_PROCEEDING);
        return callId;
    }

    /** Answers the call: reports ECCALL_ANSWERED. An unknown or ended call id is ignored. */
    public void acceptCall(String callId) {
        if (isOpen(callId)) {
            setState(callId, ECCallState.ECCALL_ANSWERED);
        }
    }

    /** Turns the call down: it ends and ECCALL_RELEASED is reported. Unknown ids are ignored. */
    public void rejectCall(String callId, int reason) {
        end(callId);
    }

    /** Hangs up: the call ends and ECCALL_RELEASED is reported. Unknown ids are ignored. */
    public void releaseCall(String callId) {
        end(callId);
    }

    /** Records a call coming in from caller, ringing here; the caller is ECDevice.incomingCall. */
    String addIncoming(String caller) {
        String callId = UUID.randomUUID().toString();
        synchronized (this) {
            calls.put(callId, ECCallState.ECCALL_ALERTING);
        }
        return callId;
    }

    synchronized void forget(String callId) {
        calls.remove(callId);
    }

    synchronized void reset() {
        calls.clear();
        listener = null;
    }

    private synchronized boolean isOpen(String callId) {
        return callId != null && calls.containsKey(callId);
    }

    private void end(String callId) {
        synchronized (this) {
            if (callId == null || calls.remove(callId) == null) {
                return;
            }
        }
        report(new VoIPCall(callId, ECCallState.ECCALL_RELEASED));
    }

    private void setState(String callId, ECCallState state) {
        synchronized (this) {
            calls.put(callId, state);
        }
        report(new VoIPCall(callId, state));
    }

    private void report(final VoIPCall call) {
        final OnVoIPListener l;
        synchronized (this) {
            l = listener;
        }
        if (l == null) {
            return;
        }
        LocalHub.post(new Runnable() {
            @Override
            public void run() {
                l.onCallEvents(call);
            }
        });
    }
}
