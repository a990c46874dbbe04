/*
 * Drives one conversation screen. onCreate wires the views and the adapter, registers on EventBus
 * and calls init, which onNewIntent repeats when the activity is reused for another intent. The
 * shared list is the single source for MsgAdapter: init refills it from the database, while
 * onEventMainThread and the send callback append to it. Each change is followed by a redraw and a
 * scroll to the last row. Calls and meetings go through launchhttp first, whose reply is posted to
 * the handler before call or meeting runs.
 */
package com.evvovex.qingwen.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.chat.view.VoIPCallSendActivity;
import com.evvovex.qingwen.chat.view.VoipMeetingActivity;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.db.Chatinfo;
import com.evvovex.qingwen.db.Chatlist;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ypy.eventbus.EventBus;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation with one user (extras targetuserid, the other side's IM id in its MD516 form,
 * nickname and targetheadpic; userid is the caller's row owner and not needed, since the local
 * user is Global's). It shows the messages stored with that user, sends text through the IM SDK
 * and stores it, takes new messages as SDKCoreHelper posts them, and starts a consultation: a
 * voice call (VoIPCallSendActivity) or a voice meeting (VoipMeetingActivity), once the server
 * has launched the chat for an order between the two.
 */
public class ChatActivity extends Activity implements View.OnClickListener {

    private ListView lv;
    private EditText content;
    private MsgAdapter adapter;
    /**
     * One list object for the activity's lifetime; init empties and refills it rather than
     * replacing it, and MsgAdapter reads it directly.
     */
    private final List<Chatinfo> list = new ArrayList<Chatinfo>();
    private DatabaseUtil mDBUtil;
    /**
     * Created with the activity, so it is bound to the main thread's looper; the server callbacks
     * post their toasts and screen starts through it.
     */
    private final Handler handler = new Handler();

    /**
     * The other side's IM id: it is the key of the database queries, the message recipient and the
     * filter for incoming messages.
     */
    private String targetuserid;
    private String nickname;
    private String targetheadpic;
    /** The local user's IM id: MD516 of the stored user id. */
    private String myId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getIv_back().setOnClickListener(this);
        mDBUtil = new DatabaseUtil(this);
        lv = (ListView) findViewById(R.id.lv_chat);
        content = (EditText) findViewById(R.id.et_chat_content);
        ((Button) findViewById(R.id.btn_chat_send)).setOnClickListener(this);
        findViewById(R.id.tv_chat_call).setOnClickListener(this);
        findViewById(R.id.tv_chat_meeting).setOnClickListener(this);
        adapter = new MsgAdapter();
        lv.setAdapter(adapter);
        // Registered once here and unregistered in onDestroy; without that, the bus would keep
        // delivering to a finished activity.
        EventBus.getDefault().register(this);
        init(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the first one.
        setIntent(intent);
        init(intent);
    }

    private void init(Intent intent) {
        // Recomputed on each init from the stored user id.
        myId = ToolString.MD516(Global.getUserId(this));
        targetuserid = intent.getStringExtra("targetuserid");
        nickname = intent.getStringExtra("nickname");
        targetheadpic = intent.getStringExtra("targetheadpic");
        // Opened without a name or head (from the message notification): take them from the
        // conversation row.
        Chatlist row = mDBUtil.queryTarid(targetuserid);
        if (TextUtils.isEmpty(nickname)) {
            nickname = row.getUsername();
        }
        if (TextUtils.isEmpty(targetheadpic)) {
            targetheadpic = row.getHeadpic();
        }
        TitleBarControl.getTv_title().setText(nickname);
        // Cleared first so that a new intent for another user does not mix the two conversations.
        list.clear();
        list.addAll(mDBUtil.queryTaruserid(targetuserid));
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message, the last row.
        lv.setSelection(list.size() - 1);
        // The conversation is read.
        mDBUtil.Updatestate("0", targetuserid);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A message SDKCoreHelper received and stored; shown when it is from this conversation.
     */
    public void onEventMainThread(Chatinfo info) {
        // The null check comes first; messages for other users leave this screen unchanged.
        if (info.getTargetuserid() != null && info.getTargetuserid().equals(targetuserid)) {
            list.add(info);
            adapter.notifyDataSetChanged();
            lv.setSelection(list.size() - 1);
            // Marked read again because the message is on screen.
            mDBUtil.Updatestate("0", targetuserid);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_chat_send:
                // Trimmed, so a message of only spaces counts as empty: "  " becomes "" and only
                // the toast shows.
                String text = content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, "请输入消息", Toast.LENGTH_SHORT).show();
                } else {
                    send(text);
                }
                break;
            case R.id.tv_chat_call:
                launchhttp(false);
                break;
            case R.id.tv_chat_meeting:
                launchhttp(true);
                break;
        }
    }

    /**
     * Sends a text message to the other side; once the SDK has taken it, it is stored, shown and
     * made the conversation's latest message.
     */
    private void send(final String text) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setForm(myId);
        msg.setTo(targetuserid);
        msg.setBody(new ECTextMessageBody(text));
        // Sending is asynchronous; the input, the list and the database change only inside the
        // callback.
        ECDevice.getECChatManager().sendMessage(msg, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error, ECMessage message) {
                // Only code 200 is success; on any other code the toast shows and the typed text
                // stays in the box for another try.
                if (error.errorCode != 200) {
                    Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                content.setText("");
                Chatinfo info = new Chatinfo();
                info.setUserid(myId);
                info.setTargetuserid(targetuserid);
                info.setTargetusertype("1");
                info.setSrcuserid(myId);
                info.setSrcheadpic(Global.getHeadpic(ChatActivity.this));
                info.setTargetheadpic(targetheadpic);
                info.setTargetusername(nickname);
                // The SDK's message id is stored with the row.
                info.setMsgid(message.getId());
                info.setMsgtype("0");//0文本消息
                info.setContent(text);
                info.setImgurl("");
                info.setCreatetime(ToolString.CurrentTime());
                // Status "1" puts the message on the right in MsgAdapter.
                info.setStatus("1");//0接收1发送
                mDBUtil.ChatInsert(info);
                list.add(info);
                adapter.notifyDataSetChanged();
                lv.setSelection(list.size() - 1);

                // The conversation summary that ChatListActivity shows: the latest text and time
                // for this user.
                Chatlist cl = new Chatlist();
                cl.setUserid(myId);
                cl.setTargetuserid(targetuserid);
                cl.setUsername(nickname);
                cl.setHeadpic(targetheadpic);
                cl.setLatestmsg(text);
                cl.setLatesttime(ToolString.CurrentTime());
                cl.setMsgtype("0");
                cl.setNote("0");
                // An empty target id in the returned row means there is no conversation row yet,
                // so one is inserted; otherwise the existing row is updated, keeping one row per
                // user.
                if (TextUtils.isEmpty(mDBUtil.queryTarid(targetuserid).getTargetuserid())) {
                    mDBUtil.Insert(cl);
                } else {
                    mDBUtil.Update(cl, targetuserid);
                }
            }
        });
    }

    /**
     * Asks the server to launch the consultation with the other side (it needs an order between
     * the two with time left), then starts the voice call or, for a meeting, joins the voice
     * meeting named by the order id.
     */
    private void launchhttp(final boolean meeting) {
        // The plain stored user id goes to the server and to the call screens, while the IM calls
        // use the MD516 form in myId.
        final String userid = Global.getUserId(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", userid);
        map.put("targetuserid", targetuserid);
        // The parameters are put into the request address built from URLdefind.launchchat by
        // UrlTools.
        String url = UrlTools.getStrByMap(URLdefind.launchchat, map);
        HttpUtil.addStringPostRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // status is compared as text; a reply without status or orderid throws
                    // JSONException, which is only printed, so no message shows.
                    if (json.getString("status").equals("200")) {
                        // The order id also serves as the meeting number passed to meeting.
                        final String orderid = json.getString("orderid");
                        // Posted so the call or meeting starts on the handler's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (meeting) {
                                    meeting(userid, orderid);
                                } else {
                                    call(userid);
                                }
                            }
                        });
                    } else {
                        // Any other status shows the server's msg text.
                        final String msg = json.getString("msg");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChatActivity.this, msg, Toast.LENGTH_LONG).show();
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
                // A network failure shows the app's network error text.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChatActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private void call(String userid) {
        // makeCall returns the new call's id; an empty id means the SDK did not start the call,
        // and no screen opens.
        String callId = ECDevice.getECVoIPCallManager().makeCall(ECVoIPCallManager.CallType.VOICE, targetuserid);
        if (TextUtils.isEmpty(callId)) {
            Toast.makeText(this, "通话失败，请重新拨打", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, VoIPCallSendActivity.class);
        // The call screen gets the call id to follow and both user ids.
        intent.putExtra("mCurrentCallId", callId);
        intent.putExtra("userid", userid);
        intent.putExtra("targetuserid", targetuserid);
        startActivity(intent);
    }

    private void meeting(String userid, String meetingNo) {
        // Joins under the local IM id, then opens the meeting screen with the same number.
        ECDevice.getECMeetingManager().joinMeeting(meetingNo, myId);
        Intent intent = new Intent(this, VoipMeetingActivity.class);
        intent.putExtra("meetingNo", meetingNo);
        intent.putExtra("userid", userid);
        intent.putExtra("targetuserid", targetuserid);
        startActivity(intent);
    }

    /**
     * The messages: received ones ("0") on the left with the other side's head, sent ones on the
     * right with the user's.
     */
    private class MsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_msg, null);
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.tv_chat_time);
                holder.left = (LinearLayout) convertView.findViewById(R.id.li_chat_left);
                holder.right = (LinearLayout) convertView.findViewById(R.id.li_chat_right);
                holder.leftContent = (TextView) convertView.findViewById(R.id.tv_chat_left_content);
                holder.rightContent = (TextView) convertView.findViewById(R.id.tv_chat_right_content);
                holder.leftHead = (ImageView) convertView.findViewById(R.id.img_chat_left_head);
                holder.rightHead = (ImageView) convertView.findViewById(R.id.img_chat_right_head);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Chatinfo info = list.get(position);
            holder.time.setText(info.getCreatetime());
            CharSequence text;
            // Types "6" and "5" are shown as fixed placeholders; other text goes through
            // FaceConversionUtil, so in "hi[微笑]" the face text shows as an image when the table
            // lists it.
            if ("6".equals(info.getMsgtype())) {
                text = "[图片]";
            } else if ("5".equals(info.getMsgtype())) {
                text = "[附件]";
            } else {
                text = FaceConversionUtil.getInstace().getExpressionString(ChatActivity.this, info.getContent());
            }
            DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
            // Status "1" is a sent message; every other value, null included, is drawn as received
            // on the left.
            if ("1".equals(info.getStatus())) {
                // Each branch sets the visibility of both halves because a recycled row may have
                // shown the other side.
                holder.left.setVisibility(View.GONE);
                holder.right.setVisibility(View.VISIBLE);
                holder.rightContent.setText(text);
                ToolImage.getImageLoader().displayImage(Global.getHeadpic(ChatActivity.this), holder.rightHead, options);
            } else {
                holder.right.setVisibility(View.GONE);
                holder.left.setVisibility(View.VISIBLE);
                holder.leftContent.setText(text);
                // Received rows all use the current targetheadpic, not a head stored with each
                // message.
                ToolImage.getImageLoader().displayImage(targetheadpic, holder.leftHead, options);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        TextView time;
        LinearLayout left;
        LinearLayout right;
        TextView leftContent;
        TextView rightContent;
        ImageView leftHead;
        ImageView rightHead;
    }
}
