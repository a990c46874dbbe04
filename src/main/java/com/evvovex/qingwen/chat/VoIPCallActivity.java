/*
 * Runs the full-screen voice call screen for both incoming and outgoing calls through the call
 * SDK. onCreate reads the call id, call type and peer number from the launching intent, and sets
 * the ring tones, audio mode and loudspeaker. It also asks the SDK for the local user's info, and
 * that callback starts an HTTP lookup that fills in the peer's nickname and avatar. Button clicks
 * accept, reject or release the call and toggle the speaker; accepting starts a once-a-second
 * timer on the shared handler. The screen closes on hang-up or when an EventBus FirstEvent
 * carrying "1" arrives, and the timer callback is removed on those paths and in onDestroy.
 */
package com.evvovex.qingwen.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.ECApplication;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.chat.bean.FirstEvent;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.ypy.eventbus.EventBus;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.PersonInfo;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  语音
 */
public class VoIPCallActivity extends Activity implements View.OnClickListener {
    public static final String ACTION_VOICE_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VOICE_CALL";
    public static final String ACTION_VIDEO_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALL";
    public static final String ACTION_CALLBACK_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALLBACK";
    public static final String EXTRA_OUTGOING_CALL = "con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL";
    public static final String EXTRA_CALL_NUMBER = "con.yuntongxun.ecdemo.VoIP_CALL_NUMBER";
    public static final String EXTRA_CALL_NAME = "com.evvovex.qingwen.chat.VoIP_CALL_NAME";
    protected ECVoIPCallManager.CallType mCallType;
    /**
     * Call id from the intent; every accept, reject and release request passes it to the SDK.
     */
    protected String mCallId;
    protected String mCallNumber;
    protected String mCallName;
    protected String mPhoneNumber;
    /**
     * True unless the intent sets EXTRA_OUTGOING_CALL to true, so a missing extra counts as an
     * incoming call.
     */
    protected boolean mIncomingCall = false;
    private static TextView time ;
    private ImageView speakerButton,answerButton,head,hangupButton;

    private String userid;

    /**
     * True while hanging up should reject rather than release; onCreate clears it for outgoing
     * calls and the answer button clears it on accept.
     */
    private boolean rejectOnHangup = true;
    /**
     * Current loudspeaker state; it starts off and is passed to the SDK in onCreate and on each
     * toggle.
     */
    private   boolean speaker=false;

    private static TextView name ;
    /**
     * Shared by the call timer and by the view updates posted from the HTTP response; being
     * static, it is not tied to any one activity instance.
     */
    private static Handler handler = new Handler();
    private static String hms;
    /**
     * Seconds counted since accept; each tick adds one before formatting.
     */
    private int elapsedSeconds=0;
    private static final String KEY_NAME="nickname";
    private static final String KEY_TEL="tel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.print("wifi頁面打開11111111");
        setContentView(R.layout.activity_vo_ipcall);
        System.out.print("wifi頁面打開");
        // The person-info request is asynchronous; its callback, not onCreate, starts personhttp,
        // so the peer lookup waits until the local user id is known.
        ECChatManager manager = ECDevice.getECChatManager();
        manager.getPersonInfo(new ECChatManager.OnGetPersonInfoListener() {
            @Override
            public void onGetPersonInfoComplete(ECError error, final PersonInfo personInfo) {
                // Only error code 200 counts as success; on any other code userid stays null, no
                // peer lookup is made, and the layout's default name and image stay shown.
                if (200 == error.errorCode) {
                    //查询成功
                    System.out.print(personInfo+"获取对方信息------222+++++"+personInfo.getUserId());
                    userid=personInfo.getUserId();
                    personhttp();

                }
            }
        });
        // init runs before the extras check, so the views are bound and EventBus is registered
        // even when the activity finishes at once; onDestroy then unregisters it.
        init();
        System.out.print("数据------111");
        // Without extras there is no call to show, so the screen closes.
        if (getIntent().getExtras() == null) {
            finish();
        } else {
            // speaker is still false here, so every call starts with the loudspeaker off.
            ECDevice.getECVoIPSetupManager().enableLoudSpeaker(speaker);

            mIncomingCall = !getIntent().getBooleanExtra(EXTRA_OUTGOING_CALL, false);
            if (!mIncomingCall) {
                // An outgoing call has nothing to accept; hanging up releases it.
                answerButton.setVisibility(View.GONE);
                rejectOnHangup = false;
            }
             // Call type, call id and peer number are read under SDK-specific extra keys, not
             // under the EXTRA_ constants above.
             mCallType = (ECVoIPCallManager.CallType)getIntent().getSerializableExtra("com.ccp.phone.call_type");
             mCallId = getIntent().getStringExtra("com.ccp.phone.callId");
            System.out.print("数据------"+mCallId);
             mCallNumber = getIntent().getStringExtra("com.ccp.phone.caller");
            System.out.print("对方的号码voip------"+mCallNumber);
            ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
            if(setupManager != null) {

                setupManager.setInComingRingUrl(true, "assets://phonering.mp3");
                setupManager.setOutGoingRingUrl(true,"assets://phonering.mp3");
                setupManager.setBusyRingTone(true,"assets://played.mp3");


            }
            setupManager.setAudioConfigEnabled(ECVoIPSetupManager.AudioType.AUDIO_EC, true,
                    ECVoIPSetupManager.AudioMode.EC_Conference);
        }
    }
    /**
     * Binds the call views and click listeners and registers for EventBus; onDestroy must
     * unregister, or the bus keeps a reference to the finished activity.
     */
    private void init() {
        time = (TextView) findViewById(R.id.tv_ex_time);
        answerButton = (ImageView) findViewById(R.id.img_voip_an);
        answerButton.setOnClickListener(this);
        hangupButton = (ImageView) findViewById(R.id.img_voip_hook);
        speakerButton = (ImageView) findViewById(R.id.img_voip_speaker);
        head = (ImageView) findViewById(R.id.img_voip_head);
        name = (TextView) findViewById(R.id.tv_voip_name);

        speakerButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        System.out.println("关闭event--");
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * The speaker, answer and hook buttons share this handler and are told apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_voip_speaker:
                //扬声器
                if(speaker){
                    speaker=false;
                    ECDevice.getECVoIPSetupManager().enableLoudSpeaker(speaker);
                    speakerButton.setImageResource(R.mipmap.handsfree_icon_on);
                }else{
                    speaker=true;
                    ECDevice.getECVoIPSetupManager().enableLoudSpeaker(speaker);
                    speakerButton.setImageResource(R.mipmap.handsfree_icon);
                }
                break;
            case R.id.img_voip_an:
                //接听
                System.out.print("点击接听");
                // Accepting clears rejectOnHangup, so the hook button later releases the call
                // instead of rejecting it. The timer's first tick is one second after accept.
                ECDevice.getECVoIPCallManager().acceptCall(mCallId);
                // Hiding the answer button keeps the call from being accepted twice.
                answerButton.setVisibility(View.GONE);
                rejectOnHangup=false;
                //启动倒计时
                handler.postDelayed(runnable, 1000);

                break;
            case R.id.img_voip_hook:
                //挂断
                System.out.print("点击挂断");
                // rejectOnHangup is still true only for an incoming call never accepted, so it is
                // rejected with reason 0. Both branches stop the timer before finish() so it stops
                // updating the closed screen.
                if(rejectOnHangup){
                    ECDevice.getECVoIPCallManager().rejectCall(mCallId, 0);

                    handler.removeCallbacks(runnable);
                    finish();
                }else{
                    ECDevice.getECVoIPCallManager().releaseCall(mCallId);

                    handler.removeCallbacks(runnable);
                    finish();
                }

                break;
        }
    }
    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the call screen open until a hang-up or a FirstEvent closes
        // it; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //通话计时，每秒刷新一次
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            System.out.print("开启倒倒计时------" + elapsedSeconds);

            // For example, after 75 ticks millis is 75000, which formats as 00:01:15.
            long millis = elapsedSeconds * 1000;
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            // Formatting in GMT makes the millisecond count read as a duration; a local zone would
            // add its offset to the hours.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            hms = formatter.format(millis);
            time.setText(hms);
            // Global.chattime counts the same ticks app-wide, one per second of call.
            Global.chattime = ++Global.chattime;


            // elapsedSeconds was just incremented, so the tick keeps rescheduling itself every second.
            // It stops only through removeCallbacks in the hang-up or event handlers, or at destroy.
            if (elapsedSeconds > 0) {
                handler.postDelayed(this, 1000);
            } else {
                handler.removeCallbacks(this);
                System.out.print("关闭------" + mCallId);
                finish();
            }
        }
    };

    /**
     * 收到后台事件"1"时结束通话页面
     * @param event
     */
    public void onEventMainThread(FirstEvent event) {
        String msg = "onEventMainThread接收方收到了消息：" + event.getMsg();
        System.out.print("后台回调---------" + msg);
        // Only the message "1" closes the screen; any other message is only logged.
        if (event.getMsg().equals("1")) {
            handler.removeCallbacks(runnable);

            finish();
        }
    }

    /**
     * 获取个人信息
     */
    private void personhttp() {
        // Sends the client fields from Global plus both user ids to URLdefind.getmeetperson and,
        // on a 200 status, shows the peer's nickname and avatar.
        Map<String, String> map = new HashMap<>();

        //接收客户端当前版本号
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        // userid is this side's id from getPersonInfo; targetuserid is the caller from the call intent.
        map.put("userid", userid);
        map.put("targetuserid", mCallNumber);
        //获取完整url
        String url = UrlTools.getStrByMap(URLdefind.getmeetperson, map);     //拼接链接与参数

        System.out.println("============" + url);
        HttpUtil.addStringPostRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("=====用户信息=======" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // status is compared as the string "200"; a missing field or malformed JSON
                    // throws JSONException, which is only printed and leaves the view unchanged.
                    String recode = obj.getString("status");
                    if (recode.equals("200")) {
                        final String targetnickname=obj.getString("targetnickname");
                        final String targetheadpic=obj.getString("targetheadpic");

                        System.out.println("=====聊天号码=======");
                        // The view updates are posted to the shared handler rather than run
                        // inline.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {


                                name.setText(targetnickname);
                                DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img,
                                        R.mipmap.default_img, R.mipmap.default_img);
                                ToolImage.getImageLoader().displayImage(targetheadpic, head, options);
                            }
                        });
                    } else {
                        System.out.println("=====进入ELSE=======");
                        // On any other status the server's msg text is shown as a long toast,
                        // using the application context.
                        final String msg = obj.getString("msg");

                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(ECApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error posts an empty task, so the screen keeps its default name and
                // avatar.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }
}
