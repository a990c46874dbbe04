/*
 * Stand-in for the Yuntongxun SDK's ECNotifyReceiver, the BroadcastReceiver base class that the
 * app's chat/service/YuntxNotifyReceiver extends. The SDK's push side tells the app's receiver
 * of messages, calls and notification clicks by broadcast; onReceive keeps the context for
 * getContext() and hands each broadcast to its hook by action (the stand-in's own action and
 * extra names below, which a manifest filter or a test uses). The hooks do nothing unless
 * overridden. The stand-in itself delivers messages and calls through the login listeners and
 * the pending intent (see ECDevice) and sends none of these broadcasts.
 * Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk.booter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

public class ECNotifyReceiver extends BroadcastReceiver {
    /** A message: EXTRA_MESSAGE holds an ECMessage, ECGroupNoticeMessage or ECMessageNotify. */
    public static final String ACTION_MESSAGE = "com.yuntongxun.ecsdk.action.MESSAGE";
    /** An incoming call: the intent (with ECDevice's CALLID, CALLER, CALLTYPE) goes to onCallArrived. */
    public static final String ACTION_VOIP_CALL = "com.yuntongxun.ecsdk.action.VOIP_CALL";
    /** A tap on the SDK's notification: EXTRA_NOTIFY_ID, EXTRA_EXT_DATA. */
    public static final String ACTION_NOTIFICATION_CLICK = "com.yuntongxun.ecsdk.action.NOTIFICATION_CLICK";
    /** A new app version: EXTRA_VERSION, EXTRA_CONTENT, EXTRA_FORCE. */
    public static final String ACTION_SOFT_VERSION = "com.yuntongxun.ecsdk.action.SOFT_VERSION";

    public static final String EXTRA_MESSAGE = "com.yuntongxun.ecsdk.extra.MESSAGE";
    public static final String EXTRA_NOTIFY_ID = "com.yuntongxun.ecsdk.extra.NOTIFY_ID";
    public static final String EXTRA_EXT_DATA = "com.yuntongxun.ecsdk.extra.EXT_DATA";
    public static final String EXTRA_VERSION = "com.yuntongxun.ecsdk.extra.VERSION";
    public static final String EXTRA_CONTENT = "com.yuntongxun.ecsdk.extra.CONTENT";
    public static final String EXTRA_FORCE = "com.yuntongxun.ecsdk.extra.FORCE";

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            Parcelable m = intent.getParcelableExtra(EXTRA_MESSAGE);
            if (m instanceof ECMessage) {
                onReceivedMessage(context, (ECMessage) m);
            } else if (m instanceof ECGroupNoticeMessage) {
                onReceiveGroupNoticeMessage(context, (ECGroupNoticeMessage) m);
            } else if (m instanceof ECMessageNotify) {
                onReceiveMessageNotify(context, (ECMessageNotify) m);
            }
        } else if (ACTION_VOIP_CALL.equals(action)) {
            onCallArrived(context, intent);
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getIntExtra(EXTRA_NOTIFY_ID, 0),
                    intent.getStringExtra(EXTRA_EXT_DATA));
        } else if (ACTION_SOFT_VERSION.equals(action)) {
            onSoftVersion(context, intent.getStringExtra(EXTRA_VERSION),
                    intent.getStringExtra(EXTRA_CONTENT), intent.getBooleanExtra(EXTRA_FORCE, false));
        }
    }

    /** The context of the last onReceive, or null before any. */
    public Context getContext() {
        return context;
    }

    public void onReceivedMessage(Context context, ECMessage msg) {
    }

    public void onCallArrived(Context context, Intent intent) {
    }

    public void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage msg) {
    }

    public void onNotificationClicked(Context context, int notifyId, String extData) {
    }

    public void onReceiveMessageNotify(Context context, ECMessageNotify msg) {
    }

    public void onSoftVersion(Context context, String version, String content, boolean forceUpdate) {
    }
}
