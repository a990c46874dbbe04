/*
 * Wraps the ECDevice SDK so the app can initialize it, log in, and turn its callbacks into
 * database rows, notifications, broadcasts and EventBus posts. init stores the application context
 * and a fresh DatabaseUtil, then either initializes the SDK or goes straight to onInitializeds.
 * onInitializeds builds login params from ChatGlobal's client user, registers the connection,
 * chat, VoIP call and meeting listeners, and logs in. Incoming chat messages go through chat(),
 * which stores a Chatinfo, updates the sender's chat list row and posts EventBus events. State is
 * shared through static fields and the lazily made singleton, which holds the connect state and
 * the kick-off flag; init must run before any callback, since those callbacks use mContext and
 * mDBUtil.
 */
package com.evvovex.qingwen.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.evvovex.qingwen.ECApplication;
import com.evvovex.qingwen.MainActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.chat.bean.ClientUser;
import com.evvovex.qingwen.chat.bean.FirstEvent;
import com.evvovex.qingwen.db.Chatinfo;
import com.evvovex.qingwen.db.Chatlist;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.dialog.ToastUtils;
import com.evvovex.qingwen.event.PushEvent;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.LogUtil;
import com.ypy.eventbus.EventBus;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.OnMeetingListener;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

import java.util.List;

/**
 * 容联云 SDK业务提供各服务接口流程处理类
 * <p>封装功能:
 * <ol type="1">
 * <li>内部类,静态类SoftUpdate,提供给应用软件升级描述信息</li>
 * <li>未初始化成功需要{@link #init(Context, com.yuntongxun.ecsdk.ECInitParams.LoginMode)},初始化SDK,初始化接口内部调用{@link ECDevice#initial(Context, com.yuntongxun.ecsdk.ECDevice.InitListener)}</li>
 * <li>初始化成功{@link com.yuntongxun.ecsdk.ECDevice.InitListener#onInitialized()}回调中调用
 * {@link #onInitializeds()}进行登陆</li>
 * <li>提供给外界通讯接口的相关操作管理,如{@link #getECChatManager()},{@link #getECGroupManager()},{@link #getECDeskManager()},{@link #getVoIPCallManager()}</li>
 * <li>实现{@link com.yuntongxun.ecsdk.ECDevice.OnECDeviceConnectListener},{@link com.yuntongxun.ecsdk.ECDevice.OnLogoutListener}</li>
 * </ol>
 */
public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener, ECDevice.OnLogoutListener {
    /**
     * Broadcast action sent by onConnectState when a failed connection carries error 175004; its
     * "kickoffText" extra holds the SDK's error message.
     */
    public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";
    /**
     * Broadcast action sent by onLogout after the connect state has been reset and the init params
     * dropped.
     */
    public static final String ACTION_LOGOUT = "com.yuntongxun.ECDemo_logout";
    /**
     * Broadcast action for connection updates; its int extra "error" is the SDK error code from
     * onConnectState, or ERROR_CODE_INIT from onError.
     */
    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    public static final int WHAT_CLOSE_PROGRESS = 4123;
    public static final int WHAT_SHOW_PROGRESS = 4122;
    public static final String TAG = "SDKCoreHelper";
    /**
     * Set by init to the application context; the broadcasts, PendingIntents and notification
     * builders below all use it, so it must be set before the SDK reports anything.
     */
    private static Context mContext;
    /**
     * Set true by onConnectState on error 175004, cleared again by init and release, and read
     * through isKickOff.
     */
    private boolean mKickOff = false;
    private static SDKCoreHelper sInstance;
    /**
     * Replaced with a new helper on every init call; chat() reads the chat list and writes both
     * tables through it.
     */
    private static DatabaseUtil mDBUtil;
    /**
     * Written by init, but onInitializeds sets FORCE_LOGIN on the params it actually logs in with.
     */
    private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.FORCE_LOGIN;
    private ECInitParams mInitParams;
    /**
     * Starts as CONNECT_FAILED and is reset to it by onLogout, so getConnectState reports failure
     * until the SDK calls onConnectState with another state.
     */
    private ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;


    /**
     * 新消息广播消息
     */
    private static final String ACTION_MSG = "发送聊天广播";
    /**
     * Prefix of the "yaner" extra in the broadcast sent on a successful connection.
     */
    private static final String ACTION_NAME = "发送广播";
    /**
     * Action of the broadcast sent when the login listener sees CONNECT_SUCCESS.
     */
    private static final String CHATRECEIVE = "chatcall";

    /**
     * Shared builder, replaced for each received text message and then reused for that message's
     * second notify call.
     */
    public static NotificationCompat.Builder mBuilder;
    public static NotificationManager mNotificationManager;
    /**
     * Takes the notification manager from ECApplication rather than mContext, because init calls
     * getInstance before it assigns mContext.
     */
    private SDKCoreHelper() {
        mNotificationManager = (NotificationManager) ECApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        initNotifyOptions();
    }

    /**
     * Creates the singleton on first use without locking; that first call also sets the static
     * mNotificationManager through the constructor.
     */
    public static SDKCoreHelper getInstance() {
        if(sInstance == null) {
            sInstance = new SDKCoreHelper();
        }
        return sInstance;
    }

    /**
     *云通讯SDK提供给外部通讯事件接口回调,应用使用该Handler执行派发通知
     */
    private Handler handler;
    /**
     * The lock covers only this write; sendTarget polls the field without it.
     */
    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }


    public static boolean isKickOff() {
        return getInstance().mKickOff;
    }

    /**
     * 初始化SDK,默认登陆模式为AUTO
     *
     * @param context
     */
    public static void init(Context context) {
        // AUTO is only stored in mMode; see onInitializeds for the mode that is sent at login.
        init(context, ECInitParams.LoginMode.AUTO);
    }


    public static ECDevice.ECConnectState getConnectState() {
        return getInstance().mConnect;
    }


/**
        * Init the Devices SDK
@param context
        */
public static void init(Context context, ECInitParams.LoginMode mode) {
        getInstance().mKickOff = false;
        // The caller's context is ignored and replaced with the application context, so no
        // Activity passed in is kept in the static field.
        context = ECApplication.getInstance().getApplicationContext();
        getInstance().mMode = mode;
        mContext = context;
        // A new DatabaseUtil is made on every call, so repeated init calls replace the helper that
        // chat() uses.
        mDBUtil = new DatabaseUtil(mContext);
        // Initializes the SDK when it is not yet initialized; an SDK that still is (after the
        // account was logged in elsewhere) logs in again at once.
        if(!ECDevice.isInitialized()) {
                ECDevice.initial(context, new ECDevice.InitListener() {
                    @Override
                    public void onInitialized() {
                        // SDK已经初始化成功
                        System.out.println("已经初始化成功，直接进行注册");

                        //初始化成功后,设置默认通知栏打开的界面
                        Intent clintent = new Intent(mContext, VoIPCallActivity.class);
                        // Request code 0 with FLAG_UPDATE_CURRENT means a repeated init updates
                        // the same PendingIntent instead of adding another.
                        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
                                clintent, PendingIntent.FLAG_UPDATE_CURRENT);
                        ECDevice.setPendingIntent(pendingIntent);
                        // Login runs only from inside the success callback, so onInitializeds
                        // never starts before the SDK reports that it is initialized.
                        onInitializeds();
                    }

                    @Override
                    public void onError(Exception exception) {
                        // SDK 初始化过程遇到错误
                        System.out.println("已经初始化失败" + exception.getMessage());

                    }
                });
        } else {
                onInitializeds();
        }
}

    /**
     * Handler for the instance's own InitListener: it broadcasts ACTION_SDK_CONNECT with error -3,
     * then uninitializes the SDK.
     */
    @Override
    public void onError(Exception exception) {
        System.out.println("初始化失败"+exception.getLocalizedMessage());
        LogUtil.e(TAG, "ECSDK couldn't start: " + exception.getLocalizedMessage());
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        intent.putExtra("error", ERROR_CODE_INIT);
        mContext.sendBroadcast(intent);
        ECDevice.unInitial();
    }

    /**
     * Sent in the "error" extra by onError; connection updates put the SDK's own code in that
     * extra instead.
     */
    public static final int ERROR_CODE_INIT = -3;

    public static SoftUpdate mSoftUpdate;

    /**
     * Replaces any earlier SoftUpdate; the mode argument becomes the force flag.
     */
    public static void setSoftUpdate(String version, String desc, boolean mode) {
        mSoftUpdate = new SoftUpdate(version, desc, mode);
    }

    public static class SoftUpdate {
        /**
         * 更新版本号
         */
        public String version;
        /**
         * 更新描述
         */
        public String desc;
        /**
         * 是否强制更新
         */
        public boolean force;

        public SoftUpdate(String version, String desc, boolean force) {
            this.version = version;
            this.force = force;
            this.desc = desc;
        }
    }


    /**
     * Reports only whether the SDK is initialized.
     */
    public static boolean isUIShowing() {
        return ECDevice.isInitialized();
    }


    /**
     * Runs from the constructor; the quiet-hours window is set, but setSilenceEnable(false) leaves
     * it switched off.
     */
    private void initNotifyOptions() {
        if(mOptions == null) {
            mOptions = new ECNotifyOptions();
        }
        mOptions.setNewMsgNotify(true);
        mOptions.setIcon(R.mipmap.ic_launcher);
        mOptions.setSilenceEnable(false);
        mOptions.setSilenceTime(23, 0, 8, 0);
        mOptions.enableShake(true);
        mOptions.enableSound(true);
    }

    /**
     * One id for all chat notifications, so each new text message replaces the previous
     * notification instead of adding another.
     */
    static  int  notifyId=100;




    /**
     * Requires ChatGlobal to already hold a client user, because its id, app key, token and
     * password fill the params. Listeners are attached to the params, or to the VoIP and meeting
     * managers if those exist yet, before login is attempted.
     */
    public static void onInitializeds() {
        System.out.println("viop请求");
        ClientUser clientUser = ChatGlobal.getmClientUser();
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(clientUser.getUserId());
        params.setAppKey(clientUser.getAppKey());
        params.setToken(clientUser.getAppToken());
        params.setPwd(clientUser.getPassword());
        params.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        // Whatever mode init stored, login here always uses FORCE_LOGIN.
        params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);

        // 连接状态回调
        params.setOnDeviceConnectListener(new ECDevice.OnECDeviceConnectListener() {
            @Override
            public void onConnect() {
                // 兼容4.0，5.0可不必处理
                System.out.println("// 兼容4.0，5.0可不必处理");
            }

            @Override
            public void onDisconnect(ECError error) {
                System.out.println("//  // 兼容4.0，5.0可不必处理");
            }

            @Override
            public void onConnectState(ECDevice.ECConnectState state, ECError error) {
                // The instance keeps the state and the kick-off flag (getConnectState, isKickOff).
                getInstance().onConnectState(state, error);
                // The failure branch reads error.errorCode, so it relies on the SDK passing an
                // error with a failed state.
                if(state == ECDevice.ECConnectState.CONNECT_FAILED) {
                    if(error.errorCode == 175004) {
                        System.out.println("账号异地登陆" + error.errorCode);
                        // Clears the stored user id before the dialog is shown, so the app treats
                        // the user as logged out.
                        Global.setUserId(mContext,"");
                        ToastUtils.getInstances().showDialog("退出登录");
                    } else {
                        System.out.println("连接状态失败" + error.errorCode);
                    }
                    // On failure no "chatcall" broadcast is sent. Only CONNECT_SUCCESS sends it.
                    return;
                } else if(state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
                    Intent mIntent = new Intent(CHATRECEIVE);
                    mIntent.putExtra("yaner", ACTION_NAME + "，相当于在这里传送数据");
                    mContext.sendBroadcast(mIntent);
                    System.out.println("登陆成功");
                }

            }

        });

        // /通讯服务监听回调，处理有关通讯事件分发

        params.setOnChatReceiveListener(new OnChatReceiveListener() {
            /**
             * 通知接收文本消息/文件/图片消息
             * @param msg
             */
            @Override
            public void OnReceivedMessage(ECMessage msg) {
                System.out.println("OnReceivedMessage"+msg);
                ECMessage.Type type = msg.getType();
                // Text path: the message is stored through chat() first, then a notification is
                // posted twice with the same id; the second post, which opens ChatActivity,
                // replaces the first.
                if(type == ECMessage.Type.TXT) {
                    ECTextMessageBody textBody = (ECTextMessageBody) msg.getBody();
                    System.out.println("收到消息------" + textBody.getMessage().toString()+"--"+msg.getSessionId()+"-"+msg.getId()+"="+msg.getTo());
                    chat("0",msg,textBody.getMessage().toString(),"");
                    mBuilder = new NotificationCompat.Builder(mContext);
                    mBuilder.setContentTitle(msg.getSessionId())//标题
                            .setContentText(textBody.getMessage().toString()) //内容
                            .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
                            .setTicker("有聊天通知来啦")
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setOngoing(false)
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .setSmallIcon(R.mipmap.ic_launcher);	//小ICON
                    Notification notification  = mBuilder.build();
                    mNotificationManager.notify(notifyId, notification);
                    // Auto-cancel and the ticker are set after the first build, so they affect
                    // only the second notification.
                    mBuilder.setAutoCancel(true).setTicker("点我");
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("targetuserid", msg.getSessionId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of one shared
                    // PendingIntent, so the latest sender's id is the one that opens.
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pendingIntent);
                    mNotificationManager.notify(notifyId, mBuilder.build());
                }else if(type == ECMessage.Type.IMAGE) {
                    ECImageMessageBody imageBody = (ECImageMessageBody) msg.getBody();
                    String thumbnailPath = imageBody.getThumbnailFileUrl();
                    System.out.println("图片地址"+thumbnailPath);
                        String remoteImagePath = imageBody.getRemoteUrl();
                        System.out.println("图片地址"+thumbnailPath);
                        chat("6",msg,"",remoteImagePath);
                }else if(type == ECMessage.Type.FILE) {
                    ECFileMessageBody fileBody = (ECFileMessageBody) msg.getBody();
                        String remoteFilePath = fileBody.getRemoteUrl();
                        String fileurl = com.evvovex.qingwen.util.FileUtils.getFileDownload(remoteFilePath);
                        chat("5",msg,"",fileurl);
                        System.out.println("附件地址"+remoteFilePath);
                }
            }

            /**
             * 群组通知消息,发生了群组成员变化下发通知
             * @param notice
             */
            @Override
            public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {
                System.out.println("收到群组通知消息（有人加入、退出...）");
            }

            /**
             * 登陆成功之后SDK回调该接口通知账号离线消息数
             * @param offlineMsgCount
             */
            @Override
            public void onOfflineMessageCount(int offlineMsgCount) {
                System.out.println("// 登陆成功之后SDK回调该接口通知账号离线消息数" + offlineMsgCount);
            }


            /**
             * SDK根据应用设置离线消息拉去规则通知应用获取离线消息
             */
            @Override
            public int onGetOfflineMessage() {
                return -1;
            }

            /**
             * 离线消息下载完成回调该接口
             */
            @Override
            public void onReceiveOfflineMessageCompletion() {

            }

            /**
             * 收到离线消息回调该接口
             * @param msgs
             */
            @Override
            public void onReceiveOfflineMessage(List msgs) {
                // Only TXT messages from the offline batch are stored, one chat() call each, and
                // none of them posts a notification.
                for(int i = 0;i < msgs.size(); i++) {
                    ECMessage msg = (ECMessage) msgs.get(i);
                    ECMessage.Type type = msg.getType();
                    System.out.println(msg+"// SDK根据应用设置的离线消息拉去规则通知应用离线消息"+msgs);

                    if(type == ECMessage.Type.TXT) {
                        ECTextMessageBody textBody = (ECTextMessageBody) msg.getBody();
                        System.out.println("收到离线消息------" + textBody.getMessage().toString()+"--"+msg.getSessionId()+"-"+msg.getId()+"="+msg.getTo());
                        chat("0",msg,textBody.getMessage().toString(),"");
                    }
                }
            }

            /**
             * 通知通话留言
             * @param ecMessage
             */
            @Override
            public void onReceiveDeskMessage(ECMessage ecMessage) {
                System.out.println("onReceiveDeskMessage");
            }

            /**
             * @param msg
             */
            @Override
            public void onReceiveMessageNotify(ECMessageNotify msg) {
                System.out.println("onReceiveMessageNotify");
            }


            /**
             * @param content
             */
            @Override
            public void onSoftVersion(String content, int version) {
                System.out.println("onSoftVersion");
            }
            @Override
            public void onServicePersonVersion(int version) {}
        });

        // The VoIP listener is attached only if the SDK already returns a call manager at this
        // point; otherwise call events are not handled here.
        ECVoIPCallManager callInterface = ECDevice.getECVoIPCallManager();
        if (callInterface != null) {
            callInterface.setOnVoIPCallListener(new ECVoIPCallManager.OnVoIPListener() {
                /**
                 * @param callId
                 * @param callType
                 */
                @Override
                public void onSwitchCallMediaTypeRequest(String callId, ECVoIPCallManager.CallType callType) {
                    System.out.println("onSwitchCallMediaTypeRequest");


                }
                @Override
                public void onMediaDestinationChanged(VoipMediaChangedInfo voipMediaChangedInfo) {

                }

                /**
                 * @param callId
                 * @param callType
                 */
                @Override
                public void onSwitchCallMediaTypeResponse(String callId, ECVoIPCallManager.CallType callType) {
                    System.out.println("onSwitchCallMediaTypeResponse");
                }

                /**
                 * @param dtmf
                 */
                @Override
                public void onDtmfReceived(String from,char dtmf) {
                    System.out.println("onDtmfReceived");
                }

                @Override
                public void onVideoRatioChanged(VideoRatio videoRatio) {
                    System.out.println("onVideoRatioChanged");

                }

                @Override
                public void onCallEvents(ECVoIPCallManager.VoIPCall callinfo) {
                    System.out.println(" // 处理呼叫事件回调//");
                    if(callinfo == null) {
                        Log.e(TAG, "handle call event error , voipCall null");
                        return ;
                    }
                    ECVoIPCallManager.ECCallState callState = callinfo.callState;
                   // Maps call states to EventBus strings: ANSWERED posts "0", FAILED posts "eorr"
                   // and RELEASED posts "1"; ALERTING and PROCEEDING are only logged.
                   switch(callState) {
                       case ECCALL_ALERTING:
                           System.out.println("呼叫到达对方客户端，对方正在振铃");
                          break;
                       case ECCALL_PROCEEDING:
                           System.out.println("正在连接服务器处理呼叫请求");
                         break;
                       case ECCALL_ANSWERED:
                           System.out.println("对方接听本次呼叫111");
                           EventBus.getDefault().post(new FirstEvent("0"));
                           break;
                       case ECCALL_FAILED:
                           System.out.println("本次呼叫失败，根据失败原因播放提示音");
                           EventBus.getDefault().post(new FirstEvent("eorr"));
                           break;
                       case ECCALL_RELEASED:
                              EventBus.getDefault().post(new FirstEvent("1"));
                           System.out.println("通话释放[完成一次呼叫]");
                           break;
                        default:
                            Log.e(TAG, "handle call event error , callState " + callState);
                    }

                }


            });
        }


        /**
         * SDK 会议相关通知消息回调该接口通知状态
         */
            if (ECDevice.getECMeetingManager() != null) {
                // Voice meeting JOIN, EXIT and DELETE post "meet", "meetout" and "meetend"; other
                // message types are only logged.
                ECDevice.getECMeetingManager().setOnMeetingListener(new OnMeetingListener() {
                    /**
                     * 语音会议通知消息
                     * @param voiceMsg 通知消息
                     */
                    @Override
                    public void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg voiceMsg) {

                            ECVoiceMeetingMsg.ECVoiceMeetingMsgType msgType = voiceMsg.getMsgType();
                            if (msgType == ECVoiceMeetingMsg.ECVoiceMeetingMsgType.JOIN) {
                                System.out.println("// 有人加入");
                                EventBus.getDefault().post(new FirstEvent("meet"));
                            } else if (msgType == ECVoiceMeetingMsg.ECVoiceMeetingMsgType.EXIT) {
                                System.out.println("// 有人退出");
                                EventBus.getDefault().post(new FirstEvent("meetout"));
                            } else if (msgType == ECVoiceMeetingMsg.ECVoiceMeetingMsgType.DELETE) {
                                System.out.println("// 房间被删除退出");
                                EventBus.getDefault().post(new FirstEvent("meetend"));
                            }
                            System.out.println("// 处理语音会议消息push");
                    }

                    /**
                     *视频会议通知消息
                     * @param videoMsg 通知消息
                     */
                    @Override
                    public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg videoMsg) {
                        if (null == videoMsg) {
                            return;
                        }
                    }

                    /**
                     *互动直播通知消息
                     * @param interPhoneMsg 通知消息
                     */
                    @Override
                    public void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg interPhoneMsg) {
                        if (null == interPhoneMsg) {
                            return;
                        }
                    }

                    /**
                     * 视频分辨率更改回调
                     *
                     * @param videoratio
                     */
                    @Override
                    public void onVideoRatioChanged(VideoRatio videoratio) {

                    }


                    /**
                     *讲话权限通知
                     * @param meetingNo  会议号
                     */
                    @Override
                    public void onMeetingPermission(String meetingNo) {
                    }
                });
            }


            // If validation fails, no login is attempted and nothing is broadcast.
            if (params.validate()) {
                System.out.println("判断注册参数是否正确");

                ECDevice.login(params);
            }
    }



    /**
     * Stores one received message. type is the message-kind code, content is the text and imgurl
     * is the image or file URL. The sender's Chatlist row is read first to take its head picture.
     */
    private static void chat(String type,ECMessage msg,String content,String imgurl) {
        System.out.println("获取对方ID" + msg.getSessionId());

        Chatlist row = mDBUtil.queryTarid(msg.getSessionId());

        Chatinfo info = new Chatinfo();
        info.setTargetuserid(msg.getSessionId());
        info.setTargetusertype("1");
        info.setUserid(msg.getTo());
        info.setMsgtype(type);//0文本消息6图片消息  5文件消息   2语音消息
        info.setStatus("0");//0接收1发送
        info.setCreatetime(ToolString.CurrentTime());
        info.setContent(content);
        info.setImgurl(imgurl);
        // One fixed session id is given a fixed head picture; every other sender takes the head
        // picture from its existing chat list row.
        if (msg.getSessionId().equals("708135447f0bba57")){
            System.out.println("添加小问的头像");
            info.setTargetheadpic("https://app.example:8563/data/images/headpic/cn/orig/yanjiu@2x.png");
        }else {
            info.setTargetheadpic(row.getHeadpic());
        }

        // The message row is inserted before the chat list is touched, whether or not a list row
        // exists.
        mDBUtil.ChatInsert(info);

        Chatlist cl = new Chatlist();
        // The chat list row is updated only if one already exists for this peer; no new row is
        // created here. The update keeps the stored username and head picture (Update writes only
        // the latest message, time, type and note).
        if (!TextUtils.isEmpty(mDBUtil.queryTarid(msg.getSessionId()).getTargetuserid())){

            cl.setUserid(msg.getTo());
            cl.setTargetuserid(msg.getSessionId());
            //需要远程请求设置
            cl.setUsername("");
            cl.setLatesttime(ToolString.CurrentTime());
            //需要远程请求设置
            cl.setHeadpic("");
            cl.setLatestmsg(content);
            cl.setMsgtype(type);
            cl.setNote("1");

            // Both the row lookup and the update are keyed by the session id, so they refer to the
            // same peer.
            mDBUtil.Update(cl,msg.getSessionId());
        }

        // Subscribers get the Chatinfo itself, then a PushEvent with "5".
        EventBus.getDefault().post(info);
        EventBus.getDefault().post(new PushEvent("5"));

    }
    /**
     * Passes the singleton as the OnLogoutListener, so onLogout runs when the SDK finishes;
     * release clears the kick-off flag straight away, without waiting for that.
     */
    public static void logout(boolean isNotice) {
        // 退出登录
        ECDevice.logout(isNotice ? ECDevice.NotifyMode.IN_NOTIFY : ECDevice.NotifyMode.NOT_NOTIFY,getInstance());
        release();
    }



    //=========================以下为断网重连处理部分=========================
    private ECNotifyOptions mOptions;

    @Override
    public void onConnect() {}

    @Override
    public void onDisconnect(ECError error) {
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        // On error 175004 the kick-off flag and broadcast come first; the general
        // ACTION_SDK_CONNECT broadcast below is sent for every state.
        if(state == ECDevice.ECConnectState.CONNECT_FAILED) {
            if(error.errorCode == 175004) {
                mKickOff = true;
                Intent intent = new Intent(ACTION_KICK_OFF);
                intent.putExtra("kickoffText", error.errorMsg);
                mContext.sendBroadcast(intent);
            }
        }
        getInstance().mConnect = state;
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        // error.errorCode is read for every state, including success, so the SDK must pass a
        // non-null error each time.
        intent.putExtra("error", error.errorCode);
        mContext.sendBroadcast(intent);
        postConnectNotify();
    }

    /**
     * 账号注销回调
     */
    @Override
    public void onLogout() {
        //账号注销回调
        getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
        // Clears the listener map held by the params when there is one, then drops the params.
        if(mInitParams != null && mInitParams.getInitParams() != null) {
            mInitParams.getInitParams().clear();// // 释放所有的监听回调
        }
        mInitParams = null;
        // logout send boradcast
        mContext.sendBroadcast(new Intent(ACTION_LOGOUT));
    }

    private static void postConnectNotify() {
        // Only forwards the state when mContext is a MainActivity.
        if( mContext instanceof MainActivity) {
            ((MainActivity) mContext).onNetWorkNotify(getConnectState());
        }
    }
    @Override
    public void onInitialized() {
        System.out.println("已经初始化成功，直接进行注册2222222222");
   
        // SDK已经初始化成功

    }
//判断是否含有非单字节字符
    public static boolean hasFullSize(String inStr){
        // Compares the byte length in the platform default charset with the char count. For
        // example, with UTF-8, "ab" gives 2 and 2 (false), and "中a" gives 4 bytes against 2 chars
        // (true).
        return inStr.getBytes().length != inStr.length();
    }
    /**
     * 释放标志位
     */
    public static void release() {

        // Only the kick-off flag is reset; the connect state is left as it is.
        getInstance().mKickOff = false;

    }
    /**
     * 获取聊天相关功能接口
     * @return
     */
    public static ECChatManager getECChatManager (){
        ECChatManager ecChatManager = ECDevice.getECChatManager();
        System.out.println("qw接收消息11111  getECChatManager");
        return ecChatManager;
    }

    /**
     * 群组功能管理接口
     * <p>荣联群组管理ECGroupManager提供了群组相关管理的接口
     * <br>包括群组的创建,搜索,解散... 等接口,应用侧可以根据自己的业务需要实现相对应的动作。
     * @return
     */
    public static ECGroupManager getECGroupManager () {
        return ECDevice.getECGroupManager();
    }

    /**
     * 留言管理接口
     * @return
     */
    public static ECDeskManager getECDeskManager () {
        return ECDevice.getECDeskManager();
    }

    /**
     * Value addService VoIP calls
     * @return
     */
    public static ECVoIPCallManager getVoIPCallManager() {
        return ECDevice.getECVoIPCallManager();
    }


    public static ECVoIPSetupManager getVoIPSetManager() {
        return ECDevice.getECVoIPSetupManager();
    }

    /**
     * 是否支持音视频聊天
     * @return
     */
    public boolean isSupportMedia() {
        return ECDevice.isSupportMedia();
    }
    public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg videoMsg) {
        Bundle b = new Bundle();

        b.putParcelable("VideoConferenceMsg", videoMsg);
    }


    /**
     * Start time of the current wait in sendTarget; it is a shared field, so overlapping calls
     * overwrite each other's start time.
     */
    long waitStart;

    // 最多等待3.5秒直到设置了handler,再派发消息
    public void sendTarget(int what, Object obj) {
        waitStart = System.currentTimeMillis();
        while(handler == null) {
            if(System.currentTimeMillis() - waitStart >= 3500) {
                break;
            }
            try {
                Thread.sleep(80);
            }catch(InterruptedException e) {}
        }

        if(handler != null) {
            Message msg = Message.obtain(handler);
            msg.what = what;
            msg.obj = obj;
            msg.sendToTarget();
        }
    }
    /**
     * Request code 1 with an empty Intent keeps this PendingIntent apart from the code-0 ones
     * above, so they don't update each other.
     */
    public static PendingIntent getDefalutIntent(int flags){
        return PendingIntent.getActivity(ECApplication.getInstance().getApplicationContext(), 1, new Intent(), flags);
    }
}
