/*
 * Part of the stand-in for the Yuntongxun IM/VoIP SDK (not a class of that SDK): the in-process
 * "IM network" behind ECDevice and ECChatManager. It holds the one login of this device and the
 * messages kept for users who are not logged in, and it hands every callback to the main Looper.
 */
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LocalHub {
    /** The user logged in on this device, with the listeners its login parameters carried. */
    static final class Session {
        final String userId;
        final ECDevice.OnECDeviceConnectListener connectListener;
        final OnChatReceiveListener chatListener;

        Session(String userId, ECDevice.OnECDeviceConnectListener connectListener,
                OnChatReceiveListener chatListener) {
            this.userId = userId;
            this.connectListener = connectListener;
            this.chatListener = chatListener;
        }
    }

    static final Object LOCK = new Object();

    static boolean initialized;
    static Context context;
    static PendingIntent pendingIntent;
    static Session session;

    /** Messages for users who were not logged in when they arrived, oldest first. */
    private static final Map<String, List<ECMessage>> OFFLINE = new HashMap<String, List<ECMessage>>();

    private LocalHub() {
    }

    /** Runs r on the main thread, after what is already queued there. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static Session currentSession() {
        synchronized (LOCK) {
            return session;
        }
    }

    static String loggedInUser() {
        Session s = currentSession();
        return s == null ? null : s.userId;
    }

    /**
     * Hands a message to its addressee: to the chat listener of that user's login on this device,
     * or, when that user is not logged in (or logs out before the main thread gets to it), into
     * the store that the user's next login empties.
     */
    static void deliver(final ECMessage msg) {
        final String to = msg.getTo();
        synchronized (LOCK) {
            if (!isListening(to)) {
                keep(msg);
                return;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                OnChatReceiveListener listener;
                synchronized (LOCK) {
                    if (!isListening(to)) {
                        keep(msg);
                        return;
                    }
                    listener = session.chatListener;
                }
                listener.OnReceivedMessage(msg);
            }
        });
    }

    /** Takes every kept message for userId out of the store. */
    static List<ECMessage> takeOffline(String userId) {
        synchronized (LOCK) {
            List<ECMessage> list = OFFLINE.remove(userId);
            return list == null ? new ArrayList<ECMessage>() : list;
        }
    }

    private static boolean isListening(String userId) {
        return session != null && session.chatListener != null && session.userId.equals(userId);
    }

    private static void keep(ECMessage msg) {
        List<ECMessage> list = OFFLINE.get(msg.getTo());
        if (list == null) {
            list = new ArrayList<ECMessage>();
            OFFLINE.put(msg.getTo(), list);
        }
        list.add(msg);
    }
}
