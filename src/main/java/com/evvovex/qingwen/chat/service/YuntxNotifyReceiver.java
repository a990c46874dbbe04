/*
 * Moves push callbacks from the Yuntongxun SDK receiver into NotifyService, so work runs in a
 * started service rather than in the callback. Each callback builds an explicit Intent that
 * carries an operation code under SERVICE_OPT_CODE. For messages it also adds a subtype under
 * MESSAGE_SUB_TYPE and the SDK object as a parcelable extra. NotifyService reads the code, then
 * the subtype, and switches on them, so the integers the receiver writes (17, 19, 20) must match
 * the cases in dispatchOnReceiveMessage. showToast assembles, from a multi-device state, a
 * sentence naming the other device and whether it logged in or out.
 */
package com.evvovex.qingwen.chat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

public class YuntxNotifyReceiver extends ECNotifyReceiver {

    public static final String SERVICE_OPT_CODE = "service_opt_code";
    public static final String MESSAGE_SUB_TYPE = "message_type";
    /**
     * Codes start at 1 because the service reads the code with a default of 0 and treats 0 as
     * nothing to do; EVENT_TYPE_MESSAGE works out to 2.
     */
    public static final int EVENT_TYPE_CALL = 1;
    public static final int EVENT_TYPE_MESSAGE = EVENT_TYPE_CALL + 1;

    /**
     * Targets the nested NotifyService by class, so the intent reaches this app's service only,
     * with the event code stored under SERVICE_OPT_CODE.
     */
    public Intent buildServiceAction(int eventType) {
        Intent action = new Intent(getContext(), NotifyService.class);
        action.putExtra(SERVICE_OPT_CODE, eventType);
        return action;
    }

    /**
     * Every message path goes through here, so the service first sees EVENT_TYPE_MESSAGE and only
     * then looks at the subtype added on top.
     */
    public Intent buildMessageServiceAction(int subType) {
        Intent intent = buildServiceAction(EVENT_TYPE_MESSAGE);
        intent.putExtra(MESSAGE_SUB_TYPE, subType);
        return intent;
    }

    public void showToast(ECMultiDeviceState notification) {
        if (notification == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        String deviceType = null;
        if (notification.getDeviceType() == ECDeviceType.ANDROID_PAD) {
            deviceType = "安卓pad端";
        } else if (notification.getDeviceType() == ECDeviceType.IPAD) {
            deviceType = "ipad设备端";
        } else if (notification.getDeviceType() == ECDeviceType.PC) {
            deviceType = "pc电脑端";
        } else if (notification.getDeviceType() == ECDeviceType.WEB) {
            deviceType = "web浏览器端";
        } else if (notification.getDeviceType() == ECDeviceType.IPHONE) {
            deviceType = "苹果手机端";
        } else if (notification.getDeviceType() == ECDeviceType.ANDROID_PHONE) {
            deviceType = "安卓手机端";
        } else if (notification.getDeviceType() == ECDeviceType.UN_KNOW) {
            deviceType = "未知设备上";
        }

        // An online state picks the logged-in wording and an offline state picks the logged-out
        // wording, appended after the device label.
        String deviceState = notification.isOnline() ? "登录" : "下线";
        builder.append("您的账号在另外的").append(deviceType).append(deviceState);

    }


    @Override
    public void onReceivedMessage(Context context, ECMessage msg) {
        /**
         * 在这里请不要做耗时操作,如果需要请开启Service来做数据处理
         */
        System.out.println("onReceivedMessage----------");
        // Subtype 17 marks an ECMessage. All three message paths share the "sdk_im_message" key,
        // so the subtype alone tells the service which class to read back.
        Intent intent = buildMessageServiceAction(17);
        intent.putExtra("sdk_im_message", msg);
        context.startService(intent);
    }

    @Override
    public void onCallArrived(Context context, Intent intent) {
        /**
         * 请不要在这里做耗时操作,如果需要请开启Service来做数据处理
         */
        System.out.println("onCallArrived----------");
        // Code 1 is added first, then every extra from the SDK's call intent is copied beside it,
        // so the service gets the call data unchanged.
        Intent incomingCall = buildServiceAction(EVENT_TYPE_CALL);
        incomingCall.putExtras(intent);
        context.startService(incomingCall);

    }

    @Override
    public void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage msg) {
        System.out.println("onReceiveGroupNoticeMessage----------");
        // Subtype 19 pairs with ECGroupNoticeMessage in the service's switch.
        Intent intent = buildMessageServiceAction(19);
        intent.putExtra("sdk_im_message", msg);
        context.startService(intent);
    }

    @Override
    public void onNotificationClicked(Context context, int notifyId, String extData) {
        System.out.println("onNotificationClicked----------");
    }

    @Override
    public void onReceiveMessageNotify(Context context, ECMessageNotify notificationInfo) {
        System.out.println("onReceiveMessageNotify----------");
        // Subtype 20 pairs with ECMessageNotify in the service's switch.
        Intent intent = buildMessageServiceAction(20);
        intent.putExtra("sdk_im_message", notificationInfo);
        context.startService(intent);
    }

    @Override
    public void onSoftVersion(Context context, String version, String content,
                              boolean forceUpdate) {
        System.out.println("onSoftVersion----------");
        // Only logs here; the superclass keeps its own handling of the version notice.
        super.onSoftVersion(context, version, content, forceUpdate);
    }

    /**
     * Used only as a started service: onBind returns null, so clients cannot bind to it.
     */
    public static class NotifyService extends Service {
        public static final String TAG = "ECSDK_Demo.NotifyService";

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        private void receiveImp(Intent intent) {
            if (intent == null) {
                return;
            }
            // An intent without an operation code, or with code 0, is dropped here before the
            // switch.
            int eventType = intent.getIntExtra(SERVICE_OPT_CODE, 0);
            if (eventType == 0) {
                return;
            }

            // Codes other than 1 and 2 match no case and are ignored; the call case only logs.
            switch (eventType) {
                case EVENT_TYPE_CALL:
                    System.out.println("轻问------- 弹出--voip----------");

                    break;
                case EVENT_TYPE_MESSAGE:
                    dispatchOnReceiveMessage(intent);
                    break;
            }
        }

        @Override
        public void onStart(Intent intent, int startId) {
            super.onStart(intent, startId);
            // onStartCommand exists from ECLAIR onward, and its default implementation calls
            // onStart, so on those versions this guard keeps receiveImp from running twice for one
            // start.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
                receiveImp(intent);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Handles every start on ECLAIR and later. The superclass result can make the system
            // restart the service with a null intent, which receiveImp returns on.
            receiveImp(intent);
            return super.onStartCommand(intent, flags, startId);
        }

        private void dispatchOnReceiveMessage(Intent intent) {
            if (intent == null) {
                return;
            }
            // A message intent without a subtype reads as -1 and is dropped.
            int subType = intent.getIntExtra(MESSAGE_SUB_TYPE, -1);
            if (subType == -1) {
                return;
            }

            // Each case reads "sdk_im_message" as the class the receiver stored for that subtype;
            // any other subtype is ignored.
            switch (subType) {
                case 17: {
                    ECMessage sdkMessage = intent.getParcelableExtra("sdk_im_message");
                }
                break;
                case 20: {
                    ECMessageNotify sdkMessage = intent.getParcelableExtra("sdk_im_message");
                }
                break;
                case 19: {
                    ECGroupNoticeMessage sdkMessage = intent.getParcelableExtra("sdk_im_message");
                }
                break;
            }
        }
    }


}
