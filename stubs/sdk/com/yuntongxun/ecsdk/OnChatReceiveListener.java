/*
 * Stand-in for the Yuntongxun IM SDK's OnChatReceiveListener, the listener that SDKCoreHelper
 * puts in its login parameters. The stand-in calls OnReceivedMessage for a message that arrives
 * while its user is logged in, and onOfflineMessageCount, onReceiveOfflineMessage and
 * onReceiveOfflineMessageCompletion at login for the messages kept meanwhile. Written from the
 * app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

public interface OnChatReceiveListener {
    void OnReceivedMessage(ECMessage msg);

    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);

    void onOfflineMessageCount(int count);

    int onGetOfflineMessage();

    void onReceiveOfflineMessageCompletion();

    void onReceiveOfflineMessage(List msgs);

    void onReceiveDeskMessage(ECMessage msg);

    void onReceiveMessageNotify(ECMessageNotify msg);

    void onSoftVersion(String version, int mode);

    void onServicePersonVersion(int version);
}
