/*
 * Runs the screen for a two-party voice meeting whose length is a countdown granted by the server.
 * Member join and leave events arrive through EventBus as FirstEvent messages, and each one
 * triggers a member query. When exactly two members are present, the accept request fetches the
 * countdown and starts a one-second tick on the shared handler. The tick shows the remaining time
 * and at zero sends the stop request and closes the screen. Hanging up, a member leaving or
 * leaving the screen cancels the ticks and, in the cases checked below, sends stop. A 200 from
 * stop clears accepted and dismisses the meeting, and a 200 from the dismissal finishes the
 * activity.
 */
package com.evvovex.qingwen.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.ECApplication;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.chat.bean.FirstEvent;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.ypy.eventbus.EventBus;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventBus delivers FirstEvent to onEventMainThread only between the register in onCreate and the
 * unregister in onDestroy.
 */
public class VoipMeetingActivity extends Activity implements View.OnClickListener{


    private ListView lv;
    private ImageView hangupButton;
    /**
     * Static, so the tick runnable writes to the TextView of whichever instance last ran inits.
     */
    private static TextView time;
    private ImageView speakerButton;
    /**
     * Loudspeaker state mirrored to the SDK on each toggle; no enableLoudSpeaker call is made
     * until the first toggle.
     */
    private boolean speaker = false;

    private String meetingNo;
    private String userid;
    private String targetuserid;
    /**
     * Seconds left in the chat, set from the accept response and decremented once per tick;
     * onDestroy sends stop only while it is above zero.
     */
    private int countdown;
    /**
     * Becomes true only after the accept call returns status 200, and false again once endhttp's
     * stop returns 200. Hanging up then has to tell the server through endhttp, not just dismiss
     * the meeting.
     */
    private Boolean accepted=false;

    private static String hms;
    /**
     * Static and bound to the looper of the thread that first loads this class; ticks and UI posts
     * from the HTTP callbacks all go through it, so removeCallbacks(runnable) is what cancels the
     * countdown.
     */
    private static Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voip_meeting);
        // Paired with the unregister in onDestroy; until then join and leave events reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        inits();

    }

    /**
     * The meeting number and both user ids come from the launching intent and are later passed as
     * they are to the SDK or to the chat endpoints, so a missing extra reaches them as null.
     */
    private void inits() {
        Intent intent=getIntent();
        meetingNo=intent.getStringExtra("meetingNo");
        userid=intent.getStringExtra("userid");
        targetuserid=intent.getStringExtra("targetuserid");
        hangupButton = (ImageView)findViewById(R.id.img_voip_meet);
        time = (TextView)findViewById(R.id.tv_meet_time);
        lv = (ListView)findViewById(R.id.lv_meet);
        hangupButton.setOnClickListener(this);
        speakerButton = (ImageView)findViewById(R.id.img_voipmeet_speaker);
        speakerButton.setOnClickListener(this);
        System.out.println("会议--"+Global.phonelist.size());
        // Each entry of Global.phonelist is shown through its toString in a one-line row.
        lv.setAdapter(new ArrayAdapter(this,android.R.layout.simple_expandable_list_item_1,Global.phonelist));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_voip_meet:
                // Ticks stop first so that a tick cannot send a second stop or finish the screen
                // while the hang-up request is pending.
                handler.removeCallbacks(runnable);
                // After a successful accept the server must be told the chat ended, and endhttp's
                // success path dismisses the meeting itself; before that only the meeting is
                // dismissed.
                if(accepted){
                    endhttp();
                }else{
                    dismissMeeting();
                }

                break;
            case R.id.img_voipmeet_speaker:
                // Flips the flag, applies it through the SDK loudspeaker setting and swaps the
                // button between its two icons.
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
        }
    }
    /**
     * Deletes the multi-voice meeting through the SDK; only error code 200 finishes the activity,
     * and any other result leaves the screen open.
     */
    private  void dismissMeeting(){
        System.out.println("解散会议--");
        ECDevice.getECMeetingManager().deleteMultiMeetingByType(ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE, meetingNo, new ECMeetingManager.OnDeleteMeetingListener() {
            @Override
            public void onMeetingDismiss(ECError reason, String s) {
                if (reason.errorCode == 200) {
                    System.out.println("解散会议成功meeting--");
                    VoipMeetingActivity.this.finish();
                }
            }});
    }



    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        System.out.println("关闭event--");
        EventBus.getDefault().unregister(this);
        // Leaving the screen (back) while the countdown runs stops it, and the chat on the server.
        if (isFinishing()) {
            handler.removeCallbacks(runnable);
            // A countdown at zero means the last tick has already sent stop, and accepted turns
            // false once a stop has succeeded, so this sends stop only when neither has happened.
            if (accepted && countdown > 0) {
                endhttp();
            }
        }
        super.onDestroy();
    }

    //监听会议成员的加入和退出
    public void onEventMainThread(FirstEvent event) {
        System.out.println("查询会议成员加入退出--" + event.getMsg());
        // Only "meet" and "meetout" are acted on; other messages are ignored, and a null message
        // throws here.
        if (event.getMsg().equals("meet")) {
            meetingNum();
        } else if (event.getMsg().equals("meetout")) {
            meetingNumout();
        }
    }

    /**
     * Queries the members after a join and sends accept only when the count is exactly 2, so a
     * failed query or a third member sends nothing. Each qualifying join sends its own accept,
     * which is why the accept path clears pending ticks before scheduling.
     */
    private void meetingNum() {
        ECDevice.getECMeetingManager().queryMeetingMembersByType(meetingNo, ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                new ECMeetingManager.OnQueryMeetingMembersListener<ECVoiceMeetingMember>() {
                    public void onQueryMeetingMembers(ECError error, List<ECVoiceMeetingMember> member) {
                        if (error.errorCode == 200) {
                            System.out.println("查询成员成功--" + member.size());
                            if (member.size() == 2) {
                                // 双方都已加入，调用接听接口开始计时
                                accepthttp();
                            }
                        }
                    }
                });
    }

    /**
     * After a leave, fewer than two members cancels the ticks and sends stop whether or not accept
     * succeeded.
     */
    private void meetingNumout() {
        ECDevice.getECMeetingManager().queryMeetingMembersByType(meetingNo, ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                new ECMeetingManager.OnQueryMeetingMembersListener<ECVoiceMeetingMember>() {
                    public void onQueryMeetingMembers(ECError error, List<ECVoiceMeetingMember> member) {
                        if (error.errorCode == 200) {
                            System.out.println("查询退出成员个数--" + member.size());
                            if (member.size() < 2){
                                handler.removeCallbacks(runnable);
                                endhttp();
                            }

                        }
                    }
                });
    }
    /**
     * 接听调用接口，获取倒计时秒数并开始计时
     **/
    private void accepthttp(){
        // The parameters are the app-wide Global values plus both user ids; UrlTools puts them
        // into the acceptchat path, and the request is posted with that path alone.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode",Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid",userid);
        map.put("targetuserid",targetuserid);
        String path = UrlTools.getStrByMap(URLdefind.acceptchat, map);
        System.out.println("============"+path);
        // Responses come back through HttpUtil's ListenerWrap, which hands them to
        // ScheduledThreadPool, so the UI work below is posted to handler.
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(final String s) {
                System.out.println("============"+s);
                try {
                    JSONObject jobj = new JSONObject(s);
                    // status is read as a string, so a body without status, or one that is not
                    // JSON, lands in the JSONException catch and only prints the stack trace.
                    if (jobj.getString("status").equals("200")) {
                        CustomProgressDialogs.stopDialogs();
                        // A non-numeric countdown throws NumberFormatException here, before
                        // accepted is set.
                        countdown=Integer.parseInt(jobj.getString("countdown"));
                        accepted=true;
                        System.out.println("======倒计时秒数======" + countdown);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On the main thread, with the ticks: a later join event's accept
                                // leaves one tick scheduled.
                                handler.removeCallbacks(runnable);
                                handler.postDelayed(runnable, 1000);
                            }
                        });
                    } else {
                        // A non-200 status only shows a toast. accepted stays false and no countdown
                        // runs.
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(ECApplication.getInstance().getApplicationContext(),
                                        R.string.networkeorr, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error does nothing beyond the wrapper's logging: accepted
                // stays false and no countdown starts.
                handler.post(new Runnable() {
                    public void run() {
                    }
                });

            }
        });
    }

    /**
     * Example: with countdown 3 the three ticks, one second apart, show 00:00:02, 00:00:01 and
     * 00:00:00, and the third tick sends stop and finishes.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            countdown--;
            System.out.print("开启倒倒计时------" + countdown);
            // Seconds become milliseconds and are formatted as a GMT time of day, which reads as a
            // duration below 24 hours: 125 s gives 125000 ms and 00:02:05.
            long millis = countdown * 1000;
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            hms = formatter.format(millis);
            time.setText(hms);
            // Global.chattime grows by one per tick and is never reset here, so it counts seconds
            // across chats.
            Global.chattime=Global.chattime+1;
            if (countdown > 0) {
                handler.postDelayed(this, 1000);
            } else {
                    // At zero, stop is sent and the screen finishes at once without waiting for
                    // the reply; a 200 reply then still calls dismissMeeting.
                    endhttp();
                //停止计时
                handler.removeCallbacks(this);
                VoipMeetingActivity.this.finish();
            }
        }
    };

    /**
     * 停止通话调用接口
     **/
    private void endhttp(){
        // Same parameters as the accept request, sent to the stopchat path.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode",Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid",userid);
        map.put("targetuserid",targetuserid);
        String path = UrlTools.getStrByMap(URLdefind.stopchat, map);
        System.out.println("============"+path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(final String s) {
                System.out.println("============"+s);
                try {
                    JSONObject jobj = new JSONObject(s);
                    // Only a 200 clears accepted and dismisses the meeting; any other status
                    // leaves accepted true and shows the toast, so a later hang-up sends stop
                    // again.
                    if (jobj.getString("status").equals("200")) {
                        accepted=false;
                        dismissMeeting();
                        handler.post(new Runnable() {
                            public void run() {

                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(ECApplication.getInstance().getApplicationContext(),
                                        R.string.networkeorr, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a request error accepted stays true and the meeting is not dismissed.
                handler.post(new Runnable() {
                    public void run() {
                    }
                });
            }
        });
    }
}
