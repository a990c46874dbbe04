/*
 * Stand-in for the Yuntongxun IM SDK's ECChatManager. Written from the app's callers
 * (chat/VoIPCallActivity's getPersonInfo; sendMessage for the conversation screen), not from the
 * SDK. Messages travel through the in-process IM of this stand-in (see ECDevice).
 */
package com.yuntongxun.ecsdk;

import java.util.UUID;

public class ECChatManager {
    public interface OnGetPersonInfoListener {
        void onGetPersonInfoComplete(ECError error, PersonInfo personInfo);
    }

    public interface OnSendMessageListener {
        /** error.errorCode is 200 when the message was handed to the addressee or kept for it. */
        void onSendMessageComplete(ECError error, ECMessage message);
    }

    ECChatManager() {
    }

    /**
     * The profile of the user logged in on this device: code 200 and a PersonInfo with that
     * user id, or ECError.NOT_LOGGED_IN and null. Answered on the main thread.
     */
    public void getPersonInfo(final OnGetPersonInfoListener listener) {
        final String user = LocalHub.loggedInUser();
        LocalHub.post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    listener.onGetPersonInfoComplete(
                            new ECError(ECError.NOT_LOGGED_IN, "no user is logged in"), null);
                } else {
                    listener.onGetPersonInfoComplete(ECError.success(), new PersonInfo(user));
                }
            }
        });
    }

    /**
     * Sends message to message.getTo(). The sender is message.getForm(), or the user logged in
     * on this device when no sender is set (it is then written into the message). The message gets
     * an id, its session id (the addressee) and, if unset, the current time. The addressee
     * receives a copy whose session id is the sender: at once (through the main thread) when
     * logged in on this device, otherwise at its next login. The listener, if any, hears
     * onSendMessageComplete on the main thread.
     */
    public void sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        String from = message.getForm();
        if (from == null || from.length() == 0) {
            from = LocalHub.loggedInUser();
        }
        final ECError result;
        if (from == null) {
            result = new ECError(ECError.NOT_LOGGED_IN, "no sender and no user logged in");
        } else if (message.getTo() == null || message.getTo().length() == 0
                || message.getBody() == null) {
            result = new ECError(ECError.INVALID_ARGUMENT, "message has no addressee or body");
        } else {
            message.setForm(from);
            if (message.getId() == null) {
                message.setId(UUID.randomUUID().toString());
            }
            if (message.getMsgTime() == 0) {
                message.setMsgTime(System.currentTimeMillis());
            }
            message.setSessionId(message.getTo());
            ECMessage copy = message.copy();
            copy.setSessionId(from);
            LocalHub.deliver(copy);
            result = ECError.success();
        }
        if (listener != null) {
            LocalHub.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSendMessageComplete(result, message);
                }
            });
        }
    }
}
