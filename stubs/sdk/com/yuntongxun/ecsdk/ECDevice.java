/*
 * Stand-in for the Yuntongxun (Cloopen) IM/VoIP SDK's ECDevice, the SDK's entry point. Written
 * from the app's callers (chat/SDKCoreHelper, chat/VoIPCallActivity, chat/view/*,
 * activity/My_setActivity), not from the SDK.
 *
 * IM works in this process: initial() reports onInitialized; login() makes its user the one
 * logged in on this device, reports the connection as CONNECT_SUCCESS and hands over the messages
 * kept for that user (OnChatReceiveListener.onOfflineMessageCount, onReceiveOfflineMessage,
 * onReceiveOfflineMessageCompletion); messages sent with ECChatManager.sendMessage reach the
 * addressee's OnChatReceiveListener.OnReceivedMessage while that user is logged in here, and are
 * kept for the next login otherwise. logout() ends the login and reports onLogout. Every callback
 * runs on the main Looper.
 *
 * Calls have no audio. An incoming call is made to arrive with incomingCall(caller, type) (the
 * stand-in's own entry, for tests or the IM side): it sends the PendingIntent given to
 * setPendingIntent with the call id, caller and call type under CALLID, CALLER and CALLTYPE,
 * the keys VoIPCallActivity reads. loginElsewhere() ends the login here as a login of the same
 * user on another device does (CONNECT_FAILED, ECError.KICKED_OFF).
 */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ECDevice {
    /** Extra of the incoming-call intent: the call id (read by VoIPCallActivity). */
    public static final String CALLID = "com.ccp.phone.callId";
    /** Extra of the incoming-call intent: the caller's user id. */
    public static final String CALLER = "com.ccp.phone.caller";
    /** Extra of the incoming-call intent: the ECVoIPCallManager.CallType (Serializable). */
    public static final String CALLTYPE = "com.ccp.phone.call_type";

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public enum ECConnectState { CONNECT_FAILED, CONNECT_SUCCESS }

    public enum NotifyMode { IN_NOTIFY, NOT_NOTIFY }

    private static final ECChatManager CHAT_MANAGER = new ECChatManager();
    private static final ECGroupManager GROUP_MANAGER = new ECGroupManager();
    private static final ECDeskManager DESK_MANAGER = new ECDeskManager();
    private static final ECVoIPCallManager CALL_MANAGER = new ECVoIPCallManager();
    private static final ECVoIPSetupManager SETUP_MANAGER = new ECVoIPSetupManager();
    private static final ECMeetingManager MEETING_MANAGER = new ECMeetingManager();

    private ECDevice() {
    }

    public static boolean isInitialized() {
        synchronized (LocalHub.LOCK) {
            return LocalHub.initialized;
        }
    }

    /** Marks the SDK initialized at once and reports onInitialized on the main thread. */
    public static void initial(Context context, final InitListener listener) {
        synchronized (LocalHub.LOCK) {
            LocalHub.initialized = true;
            LocalHub.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
        LocalHub.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    /** The intent sent when a call comes in (see incomingCall). */
    public static void setPendingIntent(PendingIntent pendingIntent) {
        synchronized (LocalHub.LOCK) {
            LocalHub.pendingIntent = pendingIntent;
        }
    }

    /**
     * Undoes initial(): this device forgets its login (without a logout callback), its pending
     * intent, its calls, meetings and registered listeners. Messages kept for users who are not
     * logged in stay kept.
     */
    public static void unInitial() {
        synchronized (LocalHub.LOCK) {
            LocalHub.initialized = false;
            LocalHub.pendingIntent = null;
            LocalHub.session = null;
        }
        CALL_MANAGER.reset();
        MEETING_MANAGER.reset();
    }

    /**
     * Logs the params' user in on this device (replacing any other login here). On the main
     * thread the connect listener gets onConnect and onConnectState(CONNECT_SUCCESS, 200); then the
     * chat listener gets the kept messages. Without initial() or with invalid params, it gets
     * onConnectState(CONNECT_FAILED, error) instead.
     */
    public static void login(ECInitParams params) {
        final ECDevice.OnECDeviceConnectListener connectListener = params.getConnectListener();
        final ECError failure;
        final LocalHub.Session session;
        synchronized (LocalHub.LOCK) {
            if (!LocalHub.initialized) {
                failure = new ECError(ECError.NOT_INITIALIZED, "ECDevice.initial was not called");
                session = null;
            } else if (!params.validate()) {
                failure = new ECError(ECError.INVALID_ARGUMENT, "login parameters are incomplete");
                session = null;
            } else {
                failure = null;
                session = new LocalHub.Session(params.getUserid(), connectListener,
                        params.getChatListener());
                LocalHub.session = session;
            }
        }
        LocalHub.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    if (connectListener != null) {
                        connectListener.onConnectState(ECConnectState.CONNECT_FAILED, failure);
                    }
                    return;
                }
                if (LocalHub.currentSession() != session) {
                    return; // logged out or replaced before the main thread got here
                }
                if (connectListener != null) {
                    connectListener.onConnect();
                    connectListener.onConnectState(ECConnectState.CONNECT_SUCCESS, ECError.success());
                }
                if (session.chatListener == null || LocalHub.currentSession() != session) {
                    return;
                }
                List<ECMessage> kept = LocalHub.takeOffline(session.userId);
                session.chatListener.onOfflineMessageCount(kept.size());
                if (!kept.isEmpty()) {
                    session.chatListener.onReceiveOfflineMessage(kept);
                    session.chatListener.onReceiveOfflineMessageCompletion();
                }
            }
        });
    }

    /** Ends this device's login; the listener gets onLogout on the main thread. */
    public static void logout(NotifyMode mode, OnLogoutListener listener) {
        logout(listener);
    }

    public static void logout(final OnLogoutListener listener) {
        synchronized (LocalHub.LOCK) {
            LocalHub.session = null;
        }
        if (listener != null) {
            LocalHub.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLogout();
                }
            });
        }
    }

    /**
     * The stand-in's own way for the user logged in here to log in on another device (the SDK
     * hears it from its server): the login here ends and its connect listener gets
     * onConnectState(CONNECT_FAILED, ECError.KICKED_OFF) on the main thread; the SDK stays
     * initialized. Returns false when no user is logged in here.
     */
    public static boolean loginElsewhere() {
        final LocalHub.Session s;
        synchronized (LocalHub.LOCK) {
            s = LocalHub.session;
            LocalHub.session = null;
        }
        if (s == null) {
            return false;
        }
        if (s.connectListener != null) {
            LocalHub.post(new Runnable() {
                @Override
                public void run() {
                    s.connectListener.onConnectState(ECConnectState.CONNECT_FAILED,
                            new ECError(ECError.KICKED_OFF, "the account logged in on another device"));
                }
            });
        }
        return true;
    }

    /** The stand-in has no audio or video. */
    public static boolean isSupportMedia() {
        return false;
    }

    public static ECChatManager getECChatManager() {
        return CHAT_MANAGER;
    }

    public static ECGroupManager getECGroupManager() {
        return GROUP_MANAGER;
    }

    public static ECDeskManager getECDeskManager() {
        return DESK_MANAGER;
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return CALL_MANAGER;
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return SETUP_MANAGER;
    }

    public static ECMeetingManager getECMeetingManager() {
        return MEETING_MANAGER;
    }

    /**
     * The stand-in's own way for a call to come in (the SDK gets calls from its server): a call
     * from caller to the user logged in on this device is recorded (state ECCALL_ALERTING) and the
     * PendingIntent given to setPendingIntent is sent with the extras CALLID (the new call id),
     * CALLER and CALLTYPE. Returns the call id, or null when no user is logged in, no pending
     * intent is set, or the intent could not be sent.
     */
    public static String incomingCall(String caller, ECVoIPCallManager.CallType type) {
        PendingIntent pending;
        Context context;
        synchronized (LocalHub.LOCK) {
            if (LocalHub.session == null || LocalHub.pendingIntent == null) {
                return null;
            }
            pending = LocalHub.pendingIntent;
            context = LocalHub.context;
        }
        String callId = CALL_MANAGER.addIncoming(caller);
        Intent extras = new Intent();
        extras.putExtra(CALLID, callId);
        extras.putExtra(CALLER, caller);
        extras.putExtra(CALLTYPE, type);
        try {
            pending.send(context, 0, extras);
        } catch (PendingIntent.CanceledException e) {
            CALL_MANAGER.forget(callId);
            return null;
        }
        return callId;
    }
}
