/*
 * Handles JPush broadcasts. A custom message stores its text in Global.tarid and posts
 * PushEvent("1") on EventBus. A received notification copies fields from its extras JSON into
 * Global and posts PushEvent("0"). An opened notification starts NoticeMsgActivity or
 * MyTodoActivity, chosen by FunctionBlock, and every other JPush action is only logged. Global
 * carries the pushed data to the rest of the app, and the EventBus event signals that it changed.
 */
package com.evvovex.qingwen;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evvovex.qingwen.activity.MyTodoActivity;
import com.evvovex.qingwen.activity.NoticeMsgActivity;
import com.evvovex.qingwen.event.PushEvent;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.util.Global;
import com.ypy.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
    /**
     * Looked up on the first broadcast and reused for later ones.
     */
    private NotificationManager nm;
	@Override
	public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
		Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundle);
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			 bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                        
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			 System.out.println("id--[MyReceiver] 接收到推送下来的自定义消息: " 
			 + bundle.getString(JPushInterface.EXTRA_MESSAGE)+bundle.getString(JPushInterface.EXTRA_APP_KEY));
			 // Global.tarid is set before the event is posted so subscribers that read it see the
			 // new message's value. It keeps the raw id: CommonDialogService hashes it where it is used.
			 Global.tarid = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			EventBus.getDefault().post(new PushEvent("1"));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            receivingNotification(context,bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            System.out.println("id--[MyReceiver] 用户点击打开了通知"+"------: ");
            receivingNotificationOpen(context,bundle);          
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        	Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
        	Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

    
    //接收通知
	private void receivingNotification(Context context, Bundle bundle){
	    // optString returns an empty string for an absent key, so missing fields become empty
	    // instead of failing; only extras that do not parse as JSON reach the catch.
	    String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
	    try {
	        JSONObject extrasJson = new JSONObject(extras);
	        String UserID = extrasJson.optString("UserID");
	        String ExpertID = extrasJson.optString("ExpertID");
            // UserID, ExpertID and msgtype are overwritten by every notification, so Global holds
            // only the values from the latest one.
            Global.UserID = UserID;
            Global.ExpertID = ExpertID;
            
            String msgtype = extrasJson.optString("MsgType");
            String FunctionBlock = extrasJson.optString("FunctionBlock");
            Global.msgtype = msgtype;
            String msgcount = extrasJson.optString("msgcount");
	        
	        System.out.println("id--[MyReceiver] 状态mmmm: "+extrasJson);
            if(FunctionBlock.equals("0")){
            	Global.display = true;
        		System.out.println("id--[0系统消息] msgclass------: "+FunctionBlock);
        	}else if(FunctionBlock.equals("2")){
        		Global.todocoun = Global.todocoun+1;
        		System.out.println("id--[待办事项] msgclass------: "+Global.todocoun+"--"+msgcount);
        	}
            // The event is posted after Global is updated, so subscribers that read Global see
            // this notification's values; it is posted for every FunctionBlock value.
            EventBus.getDefault().post(new PushEvent("0"));
	        
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
	  
	}
	//消息栏点击事件
	private void receivingNotificationOpen(Context context, Bundle bundle){
		Intent i = null;
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		System.out.println("id--[MyReceiver] 用户点击打开了通知------1111: "+extras);
		try {
	        JSONObject extrasJson = new JSONObject(extras);
	        extrasJson.optString("msgtype");
	        String FunctionBlock = extrasJson.optString("FunctionBlock");
	        // Uses the same FunctionBlock codes as receivingNotification: "0" opens
	        // NoticeMsgActivity and "2" opens MyTodoActivity, each given the full push bundle; any
	        // other value starts nothing.
	        if(FunctionBlock.equals("0")){
	        	System.out.println("id--[0系统消息] FunctionBlock------: "+FunctionBlock);
		        i = new Intent(context, NoticeMsgActivity.class);
	            i.putExtras(bundle);
	            // NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
	            // closes any activities above an existing instance of the target in its task.
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            context.startActivity(i);
	        }else if(FunctionBlock.equals("2")){
	        	System.out.println("id--[待办事项] FunctionBlock------: "+FunctionBlock+"--");
		        i = new Intent(context, MyTodoActivity.class);
	            i.putExtras(bundle);
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            context.startActivity(i);
	        }
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
		
		
	}
	
}
