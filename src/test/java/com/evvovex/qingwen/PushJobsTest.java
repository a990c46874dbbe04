/*
 * Robolectric tests for push handling. They cover JPush broadcasts reaching the app's receiver,
 * and ECDevice SDK message and call broadcasts handed to YuntxNotifyReceiver's service. They also
 * cover the dialogs CommonDialogService shows when the account is logged in elsewhere or an
 * evaluation is pushed. Broadcasts go through the application, and the main looper is idled so
 * receivers run before the asserts. Global badge and message fields are reset before each test,
 * and the home activity and the SDK are torn down after, so state does not carry between tests.
 */
package com.evvovex.qingwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvovex.qingwen.activity.MyTodoActivity;
import com.evvovex.qingwen.activity.NoticeMsgActivity;
import com.evvovex.qingwen.chat.ChatJobsTest;
import com.evvovex.qingwen.chat.SDKCoreHelper;
import com.evvovex.qingwen.chat.service.YuntxNotifyReceiver;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.dialog.CommonDialogService;
import com.evvovex.qingwen.modules.my.controller.Evaluate_detailsActivity;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.util.Global;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;


import cn.jpush.android.api.JPushInterface;

/** J40 push: MyReceiver on the JPush stand-in's intents, YuntxNotifyReceiver and its service,
 *  CommonDialogService's kicked-off and evaluate dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private Application app;
    /**
     * Only the tests that build the home screen set this; tearDown destroys it when it is present.
     */
    private ActivityController<HomePageActivity> home;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        Global.todocoun = 0;
        Global.display = false;
        Global.msgtype = "";
        Global.tarid = "";
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.destroy();
        }
        // Releases the SDK after every test, including the tests that never logged in.
        ECDevice.unInitial();
    }

    private void push(String action, String extra) {
        // The same payload goes into both the extra and the message field. The notification
        // actions below carry JSON, and the message-received actions carry a bare user id.
        Intent i = new Intent(action).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_MESSAGE, extra);
        app.sendBroadcast(i);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jpushNoticesUpdateHomeBadgesAndOpenNoticesOrTodos() throws Exception {
        ChatJobsTest.login(ChatJobsTest.user("甲40"));
        home = ChatJobsTest.settled(() -> Robolectric.buildActivity(HomePageActivity.class).setup());
        shadowOf(app).clearNextStartedActivities();

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"FunctionBlock\":\"2\",\"MsgType\":\"26\",\"UserID\":\"1\"}");
        assertEquals(1, Global.todocoun);
        TextView todo = home.get().findViewById(R.id.tv_need_num);
        assertEquals(View.VISIBLE, todo.getVisibility());
        assertEquals("1", todo.getText().toString());
        assertEquals("你有新的待办事项", ((TextView) home.get().findViewById(R.id.tv_confir_times)).getText().toString());
        // FunctionBlock 0 is a notice: it sets the display flag and shows the new-notice mark,
        // while the to-do count stays at 1.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"FunctionBlock\":\"0\",\"MsgType\":\"27\"}");
        assertTrue(Global.display);
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.tv_new_num).getVisibility());
        assertEquals(1, Global.todocoun);

        // Opening a notification routes by FunctionBlock: 0 opens the notices, 2 opens the to-dos,
        // and 1 starts no activity.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"FunctionBlock\":\"0\"}");
        assertEquals(NoticeMsgActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"FunctionBlock\":\"2\"}");
        assertEquals(MyTodoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"FunctionBlock\":\"1\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void yuntxReceiverHandsMessagesAndCallsToItsService() {
        // Drains the queue of started services, so the next one read is the one caused by this
        // test's broadcast.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started before this test
        }
        ECMessage m = ECMessage.createECMessage(ECMessage.Type.TXT);
        m.setTo("a");
        m.setBody(new ECTextMessageBody("hi"));
        app.sendBroadcast(new Intent(ECNotifyReceiver.ACTION_MESSAGE).putExtra(ECNotifyReceiver.EXTRA_MESSAGE, m));
        shadowOf(Looper.getMainLooper()).idle();
        Intent msg = shadowOf(app).getNextStartedService();
        assertEquals(YuntxNotifyReceiver.NotifyService.class.getName(), msg.getComponent().getClassName());
        assertEquals(YuntxNotifyReceiver.EVENT_TYPE_MESSAGE, msg.getIntExtra(YuntxNotifyReceiver.SERVICE_OPT_CODE, 0));
        // The sub-type is expected to be 17 for this text message, and the service intent also
        // carries the message itself.
        assertEquals(17, msg.getIntExtra(YuntxNotifyReceiver.MESSAGE_SUB_TYPE, 0));
        assertEquals(m, msg.getParcelableExtra("sdk_im_message"));
        // Each intent is then run through the service to check that it handles both kinds without
        // failing.
        Robolectric.buildService(YuntxNotifyReceiver.NotifyService.class, msg).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(ECNotifyReceiver.ACTION_VOIP_CALL).putExtra(ECDevice.CALLID, "c1"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedService();
        assertEquals(YuntxNotifyReceiver.EVENT_TYPE_CALL, call.getIntExtra(YuntxNotifyReceiver.SERVICE_OPT_CODE, 0));
        assertEquals("c1", call.getStringExtra(ECDevice.CALLID));
        Robolectric.buildService(YuntxNotifyReceiver.NotifyService.class, call).create().startCommand(0, 2);
    }

    /** The service ECApplication starts, run as the system runs it. */
    private ServiceController<CommonDialogService> startDialogService() {
        Intent started = null;
        // Walks the whole started-service queue and keeps the last CommonDialogService start,
        // skipping the starts of other services.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (CommonDialogService.class.getName().equals(i.getComponent().getClassName())) started = i;
        }
        // The test depends on the application having started this service.
        assertEquals(CommonDialogService.class.getName(), started.getComponent().getClassName());
        // create followed by startCommand brings the service up for that intent the way the system
        // does.
        return Robolectric.buildService(CommonDialogService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void kickedOffShowsLogoutDialogAndLoginAgainReconnects() throws Exception {
        startDialogService();
        String me = ChatJobsTest.user("甲40k"), other = ChatJobsTest.user("乙40k");
        ChatJobsTest.login(me);
        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
        shadowOf(app).clearNextStartedActivities();
        // loginElsewhere signals that another device took the account; the expected effects are an
        // empty user id, the kick-off flag and a failed connection.
        assertTrue(ECDevice.loginElsewhere());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Global.getUserId(app));
        assertTrue(SDKCoreHelper.isKickOff());
        assertEquals(ECDevice.ECConnectState.CONNECT_FAILED, SDKCoreHelper.getConnectState());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's log-out button is expected to lead back to HomePageActivity.
        dialog.findViewById(R.id.Button_loginout).performClick();
        assertEquals(HomePageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Logging in again must clear the kick-off flag and reconnect. This is checked end to end
        // by a message from a second user landing in the local database under ToolString.MD516 of
        // the sender's id.
        ChatJobsTest.login(me);
        assertFalse(SDKCoreHelper.isKickOff());
        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
        ChatJobsTest.sendFrom(other, me, "重新登录后");
        assertEquals("重新登录后", new DatabaseUtil(app).queryTaruserid(ToolString.MD516(other)).get(0).getContent());
    }

    @Test
    public void evaluateDialogOpensEvaluationOfThePushedUser() {
        ServiceController<CommonDialogService> service = startDialogService();
        home = Robolectric.buildActivity(HomePageActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        // The payload is a bare user id; the evaluate dialog targets ToolString.MD516 of it, with
        // role 1.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "90001");     // the dialog comes from the push alone
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positiveButton_ev).performClick();
        Intent eva = shadowOf(app).getNextStartedActivity();
        assertEquals(Evaluate_detailsActivity.class.getName(), eva.getComponent().getClassName());
        assertEquals("1", eva.getStringExtra("role"));
        assertEquals(ToolString.MD516("90001"), eva.getStringExtra("targetuserid"));

        // After the first dialog's button has closed it, the next push opens a new dialog. A third
        // push while that dialog shows reuses it, so only one is visible.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "90002");     // a new dialog, once the first is closed
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != dialog && shown.isShowing());
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "90003");     // while it shows: no second one on top
        assertSame(shown, ShadowDialog.getLatestDialog());
        // Destroying the service closes the dialog it still shows.
        service.destroy();                                          // the service's end closes it
        assertFalse(shown.isShowing());
    }
}
