/*
 * Shows the caller's side of a voice call and limits it to a server-given number of seconds.
 * onCreate reads the call id and both user ids from the launching intent. It then requests the
 * other user's nickname and avatar and sets up the speaker and ring tones through the SDK setup
 * manager. Another screen drives the call through EventBus FirstEvent messages: "0" calls
 * accepthttp, whose reply sets countdown and starts runnable on a static handler that ticks once a
 * second and releases the call at zero. "1", the hang-up button and onDestroy all remove runnable
 * from that handler, so no tick runs after the screen ends.
 */
package com.evvovex.qingwen.chat.view;

import android.app.Activity;
import android.content.Intent;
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
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.ypy.eventbus.EventBus;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VoIP拨打界面<br/>
 * 该界面为VoIP发起方通话中显示的呼叫界面。
 */

public class VoIPCallSendActivity extends Activity implements View.OnClickListener {
    public static final String ACTION_VOICE_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VOICE_CALL";
    public static final String ACTION_VIDEO_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALL";
    public static final String ACTION_CALLBACK_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALLBACK";

    public static final String EXTRA_OUTGOING_CALL = "con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL";
    public static final String EXTRA_CALL_NAME = "con.yuntongxun.ecdemo.VoIP_CALL_NAME";
    public static final String EXTRA_CALL_NUMBER = "con.yuntongxun.ecdemo.VoIP_CALL_NUMBER";
    /**
     * 发起呼叫后的callid
     */
    protected static String mCallId;

    protected boolean mIncomingCall = false;
    //voip界面，发起方
    private ImageView hangupButton, speakerButton;
    private TextView name;
    private TextView prompt;
    private boolean speaker = false;

    /**
     * Static, so a tick from the shared handler writes to the TextView that the latest init
     * assigned.
     */
    private static TextView time;


    /**
     * Seconds left in the call: set from the "countdown" field of the accept reply and lowered by
     * one on each tick.
     */
    private int countdown;
    private String userid, targetuserid;
    private static String hms;
    /**
     * Static and shared by every instance of this screen, so it outlives a single activity;
     * onDestroy has to remove this instance's runnable from it.
     */
    private static Handler handler = new Handler();
    private ImageView head;

    private static final String KEY_TEL = "tel";
    private static final String KEY_NAME = "nickname";
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voip_call_send);
        // Registered before anything else so FirstEvent messages reach onEventMainThread;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        intent = getIntent();
        //当前通话的id
        mCurrentCallId = intent.getStringExtra("mCurrentCallId");
        // userid and targetuserid are sent as query values by both personhttp and accepthttp.
        userid = intent.getStringExtra("userid");
        targetuserid = intent.getStringExtra("targetuserid");

        init();
    }

    private void init() {

        //进入当前界面时加载用户头像
        personhttp();

        // Reset to 0 at the start of each call, because runnable adds one per tick and so counts
        // the seconds of this call only.
        Global.chattime = 0;
        //获取当前通话中需要的控件的属性
        hangupButton = (ImageView) findViewById(R.id.img_voip_sen);

        time = (TextView) findViewById(R.id.tv_voip_time);
        head = (ImageView) findViewById(R.id.img_myhome_head_send);
        name = (TextView) findViewById(R.id.tv_send_mame);
        prompt = (TextView) findViewById(R.id.tv_send_prompt);
        hangupButton.setOnClickListener(this);
        speakerButton = (ImageView) findViewById(R.id.img_voipsend_speaker);
        speakerButton.setOnClickListener(this);
        // speaker starts false, so the call begins with the loudspeaker off, matching the toggle
        // state in onClick.
        ECDevice.getECVoIPSetupManager().enableLoudSpeaker(speaker);

        //加载ECVoipSetupManager类
        ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
        if (setupManager != null) {
            //设置来电铃声
            setupManager.setInComingRingUrl(true, "assets://phonering.mp3");
            //设置去电铃声
            setupManager.setOutGoingRingUrl(true, "assets://phonering.mp3");
            //设置对方设备忙时的提示音
            setupManager.setBusyRingTone(true, "assets://played.mp3");
            //设置开启软件回音消除和会议模式
            setupManager.setAudioConfigEnabled(ECVoIPSetupManager.AudioType.AUDIO_EC,
                    true,
                    ECVoIPSetupManager.AudioMode.EC_Conference);
        }

    }

    /**
     * Runs on the main thread by EventBus's naming convention, so it may touch views directly.
     * Messages other than the three literals are ignored.
     */
    public void onEventMainThread(FirstEvent event) {

        String msg = "onEventMainThread发送方收到了消息：" + event.getMsg();
        if (event.getMsg().equals("1")) {
            // The pending tick is removed before finish so it cannot update views or release the
            // call after this screen closes.
            handler.removeCallbacks(runnable);
            finish();
        } else if (event.getMsg().equals("0")) {
            // Starts the server-side accept; the countdown only begins once that reply arrives.
            accepthttp();
        } else if (event.getMsg().equals("eorr")) {
            prompt.setText("通话失败，请重新拨打");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_voip_sen:
                //通话中发起方挂断
                ECDevice.getECVoIPCallManager().releaseCall(mCurrentCallId);
                handler.removeCallbacks(runnable);
                finish();
                break;

            case R.id.img_voipsend_speaker:
                // Flips the flag, passes the new value to the SDK and swaps the icon, so the flag
                // and the loudspeaker state stay in step.
                if (speaker) {
                    speaker = false;
                    ECDevice.getECVoIPSetupManager().enableLoudSpeaker(speaker);
                    speakerButton.setImageResource(R.mipmap.handsfree_icon_on);
                } else {
                    speaker = true;
                    ECDevice.getECVoIPSetupManager().enableLoudSpeaker(speaker);
                    speakerButton.setImageResource(R.mipmap.handsfree_icon);
                }

                break;
        }
    }

    /**
     * 发起方请求接受聊天，成功后开始倒计时
     */
    private void accepthttp() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", userid);
        map.put("targetuserid", targetuserid);
        // Sends the fixed Global client fields plus both user ids, so the server can match the two
        // sides of the call.
        String url = UrlTools.getStrByMap(URLdefind.acceptchat, map);
        System.out.println("=====接受聊天=======" + url);
        HttpUtil.addStringPostRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                System.out.println("============" + str);
                try {
                    JSONObject json = new JSONObject(str);
                    String status = json.getString("status");
                    // Any status other than "200" shows the network-error toast and leaves the
                    // countdown stopped.
                    if (status.equals("200")) {
                        CustomProgressDialogs.stopDialogs();
                        // For example, a countdown of 90 makes the first tick, one second later,
                        // show 00:01:29.
                        countdown = Integer.parseInt(json.getString("countdown"));
                        System.out.println("======倒计时秒数======" + countdown);
                        handler.postDelayed(runnable, 1000);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ECApplication.getInstance().getApplicationContext(), R.string.networkeorr, Toast.LENGTH_LONG).show();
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
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });


    }

    /**
     * 获取对方用户的昵称和头像
     */
    private void personhttp() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", userid);
        map.put("targetuserid", targetuserid);
        // Sends the same query fields as accepthttp, but to the endpoint that returns the other
        // user's profile.
        String url = UrlTools.getStrByMap(URLdefind.getmeetperson, map);
        System.out.println("============" + url);
        HttpUtil.addStringPostRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                System.out.println("=====用户信息=======" + str);
                try {
                    JSONObject json = new JSONObject(str);
                    String status = json.getString("status");
                    if (status.equals("200")) {//个人信息
                        // Both values are read on the response thread, then handed to the posted
                        // Runnable; they are final so the inner class can capture them.
                        final String targetnickname = json.getString("targetnickname");
                        final String targetheadpic = json.getString("targetheadpic");
                        System.out.println("=====聊天号码=======" );
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                name.setText(targetnickname);
                                // default_img is passed for all three image slots of the fade
                                // options, so one placeholder stands in whenever the avatar is not
                                // shown.
                                DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
                                ToolImage.getImageLoader().displayImage(targetheadpic, head, options);

                            }
                        });
                    } else {
                        System.out.println("=====进入ELSE=======" );
                        // On a non-200 status the server's own "msg" text is shown as a toast; a
                        // missing msg key throws and ends up in the catch below.
                        final String msg = json.getString("msg");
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
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });


    }

    /**
     * Runs once per second. It decrements the remaining seconds, shows them as HH:mm:ss, counts
     * elapsed seconds in Global.chattime, and ends the call and the screen when the count reaches zero.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            countdown--;
            System.out.print("开启倒倒计时------" + countdown);
            // The seconds are turned into milliseconds and formatted as a time of day in GMT. For
            // example, 3660 seconds becomes 3660000 ms, which shows as 01:01:00.
            long millis = countdown * 1000;
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            // GMT is fixed so the local time-zone offset is not added to the duration when it is
            // formatted.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            hms = formatter.format(millis);
            time.setText(hms);
            Global.chattime = ++Global.chattime;
            // Rescheduling stops once the count reaches zero, or when the screen is destroyed.
            if (countdown > 0) {
                handler.postDelayed(this, 1000);
            } else {
                // Reached when countdown hits 0. For example, a tick that starts at 1 shows
                // 00:00:00, releases the call by mCurrentCallId and closes the screen.
                handler.removeCallbacks(runnable);
                System.out.print("关闭------" + mCallId);
                ECDevice.getECVoIPCallManager().releaseCall(mCurrentCallId);
                finish();

            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the home intent instead of finishing, so the call and this timer keep running in
        // the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键回到桌面，不结束通话界面
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);

            // Returning true consumes the key, so the Activity's default back handling, which
            // would finish the screen, does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //当前通话的类型
    protected ECVoIPCallManager.CallType mCallType;
    //当前通话的id
    private String mCurrentCallId;
    protected String mCallNumber;
    protected String mCallName;
    protected String mPhoneNumber;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed screen. Removing
        // runnable matters because the static handler would otherwise keep a pending tick that
        // updates views and calls finish after destruction.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(runnable);
    }
}
