/*
 * Stand-in for the Yuntongxun SDK's ECNotifyReceiver, the BroadcastReceiver base class that the
 * app's chat/service/YuntxNotifyReceiver extends. The stand-in delivers messages and calls
 * through the login listeners and the pending intent (see ECDevice), not through this receiver,
 * so onReceive only keeps the context for getContext(); the hooks do nothing unless overridden.
 * Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk.booter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

public class ECNotifyReceiver extends BroadcastReceiver {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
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
