/*
 * Exercises chat and voice-call and meeting flows under Robolectric, calling the IM SDK classes
 * (ECDevice and its managers) from the test to act as the remote party, with users and orders kept
 * in the shared test server. Helpers put users straight into the server store, log in through the
 * login screen, send messages as another user, and create a paid, confirmed order over HTTP. Tests
 * then open the chat, chat list, home and call screens and check the local database, the views,
 * Global.chattime and the server's order clock. Every activity built through open() is destroyed
 * after each test and the SDK is uninitialised, so one test's screens and SDK session don't carry
 * into the next. settled() waits for the app's Volley traffic to finish before a screen that loads
 * from the server is checked.
 */
package com.evvovex.qingwen.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.qingwen.HomePageActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.chat.adapter.ChatlistAdapter;
import com.evvovex.qingwen.chat.bean.FirstEvent;
import com.evvovex.qingwen.chat.view.VoIPCallSendActivity;
import com.evvovex.qingwen.chat.view.VoipMeetingActivity;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.db.Chatinfo;
import com.evvovex.qingwen.db.Chatlist;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ypy.eventbus.EventBus;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import com.android.volley.RequestQueue;
import com.evvovex.qingwen.common.api.http.HttpUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import stubserver.OrderApis;
import stubserver.StubServer;

/** J38 conversations and J39 calls, through the IM stand-in and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Set once per class; paidOrder and order() read and write its store under the store's lock.
     */
    private static StubServer server;
    /**
     * Seeds the phone counter from the clock so separate runs tend to start at different phone
     * numbers: for a non-negative nanoTime the value is a multiple of 20 from 0 to 7980, for
     * example 37 * 20 = 740 when the remainder is 37.
     */
    private static int next = (int) (System.nanoTime() % 400) * 20;
    /**
     * Controllers of activities built through open(); tearDown destroys each so their lifecycle
     * ends before the next test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        // Ends the SDK session that login() started, so the next test's login begins from a fresh
        // SDK state.
        ECDevice.unInitial();
    }

    /** A new user of the server (issue 12's phone range); returns its raw id. */
    public static String user(String nick) {
        StubServer s = TestSupport.server();
        // The user is written straight into the store under its lock, with no registration
        // request; login() later signs in with this phone and password.
        synchronized (s.store()) {
            String id = s.store().nextId();
            JsonObject u = new JsonObject();
            u.addProperty("userid", id);
            // Four-digit zero-padded suffix from the counter modulo 10000: with next at 740 the
            // phone is "13740000740", and the counter then moves to 741.
            u.addProperty("phone", String.format("1374000%04d", next++ % 10000));
            u.addProperty("password", "pw123456");
            u.addProperty("nickname", nick);
            u.addProperty("username", nick);
            u.addProperty("headpic", "");
            u.addProperty("userrole", "0");
            s.store().users.put(id, u);
            return id;
        }
    }

    /**
     * Looks up the stored phone for a raw id; an unknown id gives a NullPointerException from the
     * null user.
     */
    static String phone(String id) {
        StubServer s = TestSupport.server();
        synchronized (s.store()) {
            return s.store().users.get(id).get("phone").getAsString();
        }
    }

    /** Logs in from the login screen (WXEntryActivity), which also logs in to the IM stand-in. */
    public static void login(String id) throws Exception {
        // Clears the saved user id before the login screen is built, so it starts with no user
        // signed in.
        Global.setUserId(RuntimeEnvironment.getApplication(), "");
        final WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_login_phone)).setText(phone(id));
        ((EditText) a.findViewById(R.id.et_login_pwd)).setText("pw123456");
        // The login reply arrives asynchronously; the screen starting its next activity is taken
        // as the sign that login finished.
        a.findViewById(R.id.tv_login_succ).performClick();
        TestSupport.waitFor(() -> shadowOf(a).getNextStartedActivity() != null);
        // Runs the work the login posted to the main thread, including the IM login, before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The other side (another device) sends a text to the user with raw id to. */
    public static void sendFrom(String from, String to, String text) {
        // The message is built as the other device would send it, with both ids turned into the
        // same MD516 form ChatActivity receives as targetuserid, so the app files it under that
        // conversation.
        ECMessage m = ECMessage.createECMessage(ECMessage.Type.TXT);
        m.setForm(ToolString.MD516(from));
        m.setTo(ToolString.MD516(to));
        m.setBody(new ECTextMessageBody(text));
        // Sent with no callback; idling the main looper lets the app's receive handling store and
        // show the message before the test asserts.
        ECDevice.getECChatManager().sendMessage(m, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume; the controller is kept so tearDown can destroy
        // it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Starts what make starts and waits until the requests it sends have had their replies. */
    public static <T> T settled(Supplier<T> make) throws Exception {
        // Counts the app's in-flight requests: +1 when one is queued and -1 when it finishes.
        final AtomicInteger open = new AtomicInteger();
        RequestQueue.RequestEventListener l = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) open.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) open.decrementAndGet();
        };
        // The listener goes on the app's shared queue and is removed in finally, so later requests
        // aren't counted and a failure in make doesn't leave it attached.
        RequestQueue q = HttpUtil.getRequestQueue(RuntimeEnvironment.getApplication());
        q.addRequestEventListener(l);
        try {
            T made = make.get();
            // Handlers of the replies can queue further requests, so the wait repeats until the
            // count is still zero after the main looper has been idled.
            do {
                TestSupport.waitFor(() -> open.get() == 0);
                Thread.sleep(300); // the replies go on through HttpUtil's pool to the main thread
                shadowOf(Looper.getMainLooper()).idle();
            } while (open.get() != 0);
            return made;
        } finally {
            q.removeRequestEventListener(l);
        }
    }

    static Intent chatWith(String id, String nick) {
        // The partner id is passed in MD516 form, matching the ids sendFrom puts on messages.
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("targetuserid", ToolString.MD516(id)).putExtra("nickname", nick)
                .putExtra("targetheadpic", "");
    }

    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // The application's record of started activities also covers starts made from the
        // application context, such as the call screen the SDK opens, not only starts through a
        // test-held activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void conversationSendsReceivesAndShowsOnListAndHome() throws Exception {
        String me = user("甲38"), other = user("乙38");
        login(me);
        DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());

        ChatActivity chat = open(ChatActivity.class, chatWith(other, "乙38"));
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("你好");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // Idling here lets the send finish before the reply arrives, so the stored order is sent
        // first, then received.
        shadowOf(Looper.getMainLooper()).idle();
        sendFrom(other, me, "您好，请讲");

        ListView lv = chat.findViewById(R.id.lv_chat);
        assertEquals(2, lv.getAdapter().getCount());
        List<Chatinfo> stored = db.queryTaruserid(ToolString.MD516(other));
        // Status "1" marks the message this user sent and "0" the one received, in arrival order.
        assertEquals("1", stored.get(0).getStatus());
        assertEquals("你好", stored.get(0).getContent());
        assertEquals("0", stored.get(1).getStatus());
        assertEquals("您好，请讲", stored.get(1).getContent());
        Chatlist byTarget = db.queryBytargetuserid(ToolString.MD516(other)).get(0);
        assertEquals("乙38", byTarget.getUsername());
        // The conversation row found by target is also the first row of the whole list.
        assertEquals(db.queryAll().get(0).getId(), byTarget.getId());

        ChatListActivity list = open(ChatListActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.lv_chat_list);
        assertEquals(1, rows.getAdapter().getCount());
        Chatlist row = (Chatlist) rows.getAdapter().getItem(0);
        assertEquals("乙38", row.getUsername());
        assertEquals("您好，请讲", row.getLatestmsg());
        // the list passed again, the same instance, keeps its rows
        List<Chatlist> same = db.queryAll();
        ((ChatlistAdapter) rows.getAdapter()).setListd(same);
        ((ChatlistAdapter) rows.getAdapter()).setListd(same);
        assertEquals(1, rows.getAdapter().getCount());
        // Clicking the single conversation reopens the chat with the partner's MD516 id.
        shadowOf(rows).performItemClick(0);
        Intent opens = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(ToolString.MD516(other), opens.getStringExtra("targetuserid"));

        // The home screen fills its chat entries from requests, so settled waits for them before
        // the labels are read.
        HomePageActivity home = settled(() -> open(HomePageActivity.class, new Intent()));
        assertEquals("乙38", ((TextView) home.findViewById(R.id.tv_chatname1)).getText().toString());
        assertEquals("您好，请讲", ((TextView) home.findViewById(R.id.tv_chatcon1)).getText().toString());
        home.findViewById(R.id.hp_chat1).performClick();
        Intent fromHome = nextStarted();
        assertEquals(ChatActivity.class.getName(), fromHome.getComponent().getClassName());
        assertEquals("乙38", fromHome.getStringExtra("nickname"));
    }

    @Test
    public void messagesFromAStrangerAndWhileLoggedOutAreStored() throws Exception {
        String me = user("甲38b"), stranger = user("丙38b"), other = user("乙38b");
        // Sent before this user logs in; the assertions after login show the message is stored
        // once the user signs in.
        sendFrom(other, me, "离线时的消息");
        login(me);
        DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());
        List<Chatinfo> kept = db.queryTaruserid(ToolString.MD516(other));
        assertEquals(1, kept.size());
        assertEquals("离线时的消息", kept.get(0).getContent());

        sendFrom(stranger, me, "陌生人的消息");
        assertEquals("陌生人的消息", db.queryTaruserid(ToolString.MD516(stranger)).get(0).getContent());
        // No conversation row is made for a sender without one; the message opens from its notice.
        assertTrue(db.queryAll().isEmpty());
        // Opened with only a target id and no nickname, the chat still shows the stranger's stored
        // message.
        ChatActivity chat = open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatActivity.class).putExtra("targetuserid", ToolString.MD516(stranger)));
        assertEquals(1, ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getCount());
    }

    /** Posts a form to the stand-in server as a test's own set-up step; returns the reply. */
    static JsonObject post(String url, Map<String, String> params) throws Exception {
        // The params go into the URL query through UrlTools.getStrByMap, and nothing is written to
        // the request body.
        HttpURLConnection c = (HttpURLConnection) new URL(UrlTools.getStrByMap(url, params)).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the reply in 4 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            // The reply must be a JSON object; any other JSON type throws here.
            return JsonParser.parseString(new String(b.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A paid, confirmed order of asker with expert (20 minutes); returns its id. */
    static String paidOrder(String asker, String expert) throws Exception {
        return paidOrder(asker, expert, 20);
    }

    static String paidOrder(String asker, String expert, int minutes) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("userid", asker);
        p.put("content", "咨询一下");
        // One target entry: the expert, one unit, and the period in minutes, for example "1" for a
        // one-minute consultation.
        p.put("targetuserlist", "{\"targetuserlist\":[{\"userid\":\"" + expert + "\",\"goodsnum\":\"1\",\"period\":\"" + minutes + "\"}]}");
        // setorder returns an orderids array; with a single target the first id is this order.
        String orderid = post(URLdefind.setorder, p).getAsJsonArray("orderids").get(0).getAsString();
        p.clear();
        p.put("userid", expert);
        p.put("orderid", orderid);
        // The expert confirms the order with dotype "0" and acceptpro "1"; any status other than
        // "200" fails the test at once.
        p.put("dotype", "0");
        p.put("acceptpro", "1");
        assertEquals("200", post(URLdefind.confirmorder, p).get("status").getAsString());
        // No payment step is run, so the order is marked paid directly in the store under its
        // lock.
        synchronized (server.store()) {
            OrderApis.orders(server).get(orderid).addProperty("paystatus", "1");
        }
        return orderid;
    }

    static JsonObject order(String orderid) {
        synchronized (server.store()) {
            // A deep copy lets callers read the order after the lock is released without seeing
            // later changes made by the server.
            return OrderApis.orders(server).get(orderid).deepCopy();
        }
    }

    @Test
    public void incomingCallOpensCallScreenWithCallerAndCounts() throws Exception {
        String me = user("甲39"), caller = user("乙39");
        login(me);
        // The SDK starts VoIPCallActivity by itself and returns the call id, which must come back
        // as the CALLID extra.
        String callId = ECDevice.incomingCall(ToolString.MD516(caller), ECVoIPCallManager.CallType.VOICE);
        Intent ring = nextStarted();
        assertEquals(VoIPCallActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals(callId, ring.getStringExtra(ECDevice.CALLID));

        VoIPCallActivity call = open(VoIPCallActivity.class, ring);
        final TextView name = call.findViewById(R.id.tv_voip_name);
        TestSupport.waitFor(() -> "乙39".equals(name.getText().toString()));
        // Answering starts the call timer, which reaches "00:00:02" after two one-second ticks.
        call.findViewById(R.id.img_voip_an).performClick();
        final TextView time = call.findViewById(R.id.tv_ex_time);
        TestSupport.waitFor(() -> "00:00:02".equals(time.getText().toString()));
        call.findViewById(R.id.img_voip_speaker).performClick();
        call.findViewById(R.id.img_voip_hook).performClick();
        assertTrue(call.isFinishing());

        // An answered call's screen destroyed without hanging up (rotation, the system): no more ticks.
        ECDevice.incomingCall(ToolString.MD516(caller), ECVoIPCallManager.CallType.VOICE);
        // Built without open() because it is destroyed by hand right after the call is answered.
        ActivityController<VoIPCallActivity> gone = Robolectric.buildActivity(VoIPCallActivity.class, nextStarted()).setup();
        gone.get().findViewById(R.id.img_voip_an).performClick();
        gone.destroy();
        int counted = Global.chattime;
        // Three seconds of main-looper time must add nothing to Global.chattime once the answered
        // screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(counted, Global.chattime);
        // Opened for an outgoing call: nothing to accept, hanging up ends it.
        String out = ECDevice.getECVoIPCallManager().makeCall(ECVoIPCallManager.CallType.VOICE, ToolString.MD516(caller));
        VoIPCallActivity calling = open(VoIPCallActivity.class, new Intent(RuntimeEnvironment.getApplication(), VoIPCallActivity.class)
                .putExtra(VoIPCallActivity.EXTRA_OUTGOING_CALL, true).putExtra(ECDevice.CALLID, out).putExtra(ECDevice.CALLER, ToolString.MD516(caller)));
        // The answer button is hidden for an outgoing call.
        assertEquals(View.GONE, calling.findViewById(R.id.img_voip_an).getVisibility());
        calling.findViewById(R.id.img_voip_hook).performClick();
        assertTrue(calling.isFinishing());
    }

    @Test
    public void consultationCallFromChatCountsDownTheOrdersTime() throws Exception {
        String me = user("甲39c"), expert = user("专家39c");
        // A one-minute order, so the countdown can run out within the test.
        String orderid = paidOrder(me, expert, 1);
        login(me);
        ChatActivity chat = open(ChatActivity.class, chatWith(expert, "专家39c"));
        chat.findViewById(R.id.tv_chat_call).performClick();
        // The chat screen starts the call screen only after its own requests; peek waits without
        // taking the Intent that the next line reads.
        TestSupport.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(VoIPCallSendActivity.class.getName(), started.getComponent().getClassName());

        VoIPCallSendActivity send = open(VoIPCallSendActivity.class, started);
        final TextView name = send.findViewById(R.id.tv_send_mame);
        TestSupport.waitFor(() -> "专家39c".equals(name.getText().toString()));
        // The other side accepts using the call id the chat put in the "mCurrentCallId" extra.
        ECDevice.getECVoIPCallManager().acceptCall(started.getStringExtra("mCurrentCallId"));
        // Accepting starts the order's clock on the server, seen as a positive runstartms.
        TestSupport.waitFor(() -> order(orderid).get("runstartms").getAsLong() > 0);
        final TextView time = send.findViewById(R.id.tv_voip_time);
        // A one-minute order counts down from one minute, so within the first seconds the label
        // reads "00:00:5x".
        TestSupport.waitFor(() -> time.getText().toString().startsWith("00:00:5"));
        // The order's minute runs out: the screen closes and the call ends for the other side too.
        Events events = new Events();
        // Registered only while the remaining minute runs out, to record the call states posted as
        // it ends.
        EventBus.getDefault().register(events);
        // 61 seconds covers what is left of the one-minute order, with a second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        EventBus.getDefault().unregister(events);
        assertTrue(send.isFinishing());
        assertTrue(events.got.contains("1"));
    }

    /** Hears the call states SDKCoreHelper posts ("1": the call was released). */
    public static class Events {
        final List<String> got = new ArrayList<>();

        /**
         * The EventBus library calls this on the main thread for each FirstEvent posted, going by
         * the method's name.
         */
        public void onEventMainThread(FirstEvent e) {
            got.add(e.getMsg());
        }
    }

    /** The expert joins the meeting; returns once the screen counts down the order's 20 minutes. */
    private static void joined(VoipMeetingActivity m, String meetingNo, String expert) throws Exception {
        // The expert joining starts the meeting's countdown from the 20-minute order, so the label
        // soon reads "00:19:…".
        ECDevice.getECMeetingManager().joinMeeting(meetingNo, ToolString.MD516(expert));
        TextView time = m.findViewById(R.id.tv_meet_time);
        TestSupport.waitFor(() -> time.getText().toString().startsWith("00:19:"));
    }

    @Test
    public void consultationMeetingFromChatStartsAndStopsTheClock() throws Exception {
        String me = user("甲39m"), expert = user("专家39m");
        String orderid = paidOrder(me, expert);
        login(me);
        ChatActivity chat = open(ChatActivity.class, chatWith(expert, "专家39m"));
        chat.findViewById(R.id.tv_chat_meeting).performClick();
        TestSupport.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(VoipMeetingActivity.class.getName(), started.getComponent().getClassName());
        // The meeting number the chat passes is the order id.
        assertEquals(orderid, started.getStringExtra("meetingNo"));

        ActivityController<VoipMeetingActivity> meeting = Robolectric.buildActivity(VoipMeetingActivity.class, started).setup();
        joined(meeting.get(), orderid, expert);
        assertTrue(order(orderid).get("runstartms").getAsLong() > 0);
        // A second join event keeps one countdown: one tick a second.
        settled(() -> {
            // A second "meet" event is posted by hand; settled waits for any requests it triggers
            // before ticks are counted.
            EventBus.getDefault().post(new FirstEvent("meet"));
            return null;
        });
        int counted = Global.chattime;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // One countdown gives at most 10 ticks in 10 seconds, while a second timer would give
        // about 20; the message reports the measured count.
        assertTrue(Global.chattime - counted + " ticks in 10 s", Global.chattime - counted <= 10);
        // The expert leaving closes the screen and stops the order's clock on the server:
        // runstartms back to 0 and chatstate "stopped".
        ECDevice.getECMeetingManager().exitMeeting(orderid, ToolString.MD516(expert));
        TestSupport.waitFor(meeting.get()::isFinishing);
        meeting.destroy();
        JsonObject o = order(orderid);
        assertEquals(0, o.get("runstartms").getAsLong());
        assertEquals("stopped", o.get("chatstate").getAsString());

        // Again; this time the user leaves with back: the countdown and the server's clock stop.
        chat.findViewById(R.id.tv_chat_meeting).performClick();
        TestSupport.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        ActivityController<VoipMeetingActivity> again = Robolectric.buildActivity(VoipMeetingActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        joined(again.get(), orderid, expert);
        // Leaving with back must also stop the countdown and the server's clock, which the
        // following checks wait for.
        again.get().onBackPressed();
        again.destroy();
        TestSupport.waitFor(() -> order(orderid).get("runstartms").getAsLong() == 0);
        counted = Global.chattime;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(counted, Global.chattime);
    }

    @Test
    public void callsReleasedBeforeAnswerCloseTheirScreens() throws Exception {
        String me = user("甲39r"), other = user("乙39r");
        // A paid order with the other user lets the chat place a consultation call later in the
        // test.
        String orderid = paidOrder(me, other);
        login(me);
        // The caller hangs up while it rings here.
        String callId = ECDevice.incomingCall(ToolString.MD516(other), ECVoIPCallManager.CallType.VOICE);
        VoIPCallActivity ringing = open(VoIPCallActivity.class, nextStarted());
        // The caller releases the call before it is answered; idling delivers the release so the
        // ringing screen closes.
        ECDevice.getECVoIPCallManager().releaseCall(callId);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ringing.isFinishing());
        // This side turns down a ringing call.
        ECDevice.incomingCall(ToolString.MD516(other), ECVoIPCallManager.CallType.VOICE);
        VoIPCallActivity declined = open(VoIPCallActivity.class, nextStarted());
        // The hang-up button on a call still ringing turns it down and closes the screen.
        declined.findViewById(R.id.img_voip_hook).performClick();
        assertTrue(declined.isFinishing());
        // The callee turns down a consultation call: no time is used.
        ChatActivity chat = open(ChatActivity.class, chatWith(other, "乙39r"));
        chat.findViewById(R.id.tv_chat_call).performClick();
        TestSupport.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent started = shadowOf(chat).getNextStartedActivity();
        VoIPCallSendActivity send = open(VoIPCallSendActivity.class, started);
        // The callee rejects with reason 0; the calling screen closes and the order's clock never
        // starts.
        ECDevice.getECVoIPCallManager().rejectCall(started.getStringExtra("mCurrentCallId"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.isFinishing());
        assertEquals(0, order(orderid).get("runstartms").getAsLong());
    }
}
