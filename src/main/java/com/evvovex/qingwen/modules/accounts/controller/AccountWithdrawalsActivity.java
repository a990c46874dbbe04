/*
 * Lets the user withdraw balance to a bound Alipay or WeChat account. On creation it registers for
 * PayEvent messages, asks the server for the user's bound accounts, and lists the two withdrawal
 * options. A PayEvent picks the mode. Tapping the withdraw button checks the amount, the password,
 * the mode and the matching bound account, then submits the request. On a 200 status it shows a
 * success toast and closes the screen.
 */
package com.evvovex.qingwen.modules.accounts.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.bean.PayEvent;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.modules.accounts.ListUtil;
import com.evvovex.qingwen.modules.my.adapter.PayDetailsAdapter;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//提现管理
public class AccountWithdrawalsActivity extends Activity implements View.OnClickListener{

	private EditText etAmount;
	private TextView Withdrawals;
	private EditText etpwd;

	/**
	 * Filled from the payment-account reply and null until it arrives, so a tap before then shows
	 * the bind prompt.
	 */
	private String alipayaccount;	//支付宝账号
	private String wxaccount;				//微信账号
	/**
	 * Null until a PayEvent arrives, and onClick will not submit while it is empty.
	 */
	private String mode;		//提现方式	0 表示微信 1 代表支付宝
	private String account;
	private String amount;
	private String pwd;

	public PayDetailsAdapter adapters;

	/**
	 * Built with the activity on the thread that creates it, so runnables posted from the response
	 * callbacks show toasts and finish on that thread.
	 */
	private Handler mHandler =new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_withdrawals);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("提现");
		TitleBarControl.getIv_back().setOnClickListener(this);
		// Paired with unregister in onDestroy; without it, PayEvent messages never reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
		init();
	}

	private void init(){
		// Sent before the views are bound; the reply only fills the two account strings, so this
		// order does not affect the views.
		httppayaccount();
		Withdrawals=(TextView)findViewById(R.id.tv_withdrawals);
		etAmount = (EditText) findViewById(R.id.et_w_amount);
		etpwd = (EditText) findViewById(R.id.et_w_pwd);

		Withdrawals.setOnClickListener(this);
		// The rows come from getData, whose ids "1" and "0" are the same codes that
		// onEventMainThread and onClick compare against mode.
		ListUtil.paylistview(this,R.id.lv_withdrawals, getData());
	}

	/**
	 * EventBus delivers each posted PayEvent here on the main thread. Message "1" selects Alipay
	 * and "0" selects WeChat; any other message leaves mode unchanged. The account set here is
	 * replaced in onClick by the fetched account before any request is sent.
	 */
	public void onEventMainThread(PayEvent event) {
		String msg = "onEventMainThread发送方收到了提现消息：" + event.getMsg();
		System.out.println(msg);
		if (event.getMsg().equals("1")) {
			mode="1";
			account="123456";
		} else if(event.getMsg().equals("0")) {
			mode="0";
			account="123456";
		}
	}

	@Override
	public void onClick(View v) {

		// The checks run in the order amount, password, mode, bound account, and each failure
		// shows a toast and breaks out without sending. Example: amount "50", a password and mode
		// "1", but alipayaccount still null, gives the bind prompt and no request.
		switch (v.getId()) {
			case R.id.tv_withdrawals:
				amount=etAmount.getText().toString().trim();
				pwd=etpwd.getText().toString().trim();
				if (TextUtils.isEmpty(amount)) {
					Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
					break;
				}

				if (TextUtils.isEmpty(pwd)){
					Toast.makeText(this, "请输入支付密码", Toast.LENGTH_SHORT).show();
					break;
				}

				if (TextUtils.isEmpty(mode)){
					Toast.makeText(this, "请选择提现方式", Toast.LENGTH_SHORT).show();
					break;
				}
				if (mode.equals("1")){
					if (TextUtils.isEmpty(alipayaccount)){
						Toast.makeText(this, "请在设置中绑定支付宝账号", Toast.LENGTH_SHORT).show();
						break;
					}
					account=alipayaccount;
					httpwithdraw();
				}else if (mode.equals("0")) {
					if (TextUtils.isEmpty(wxaccount)){
						Toast.makeText(this, "请在设置中绑定微信账号", Toast.LENGTH_SHORT).show();
						break;
					}
					account=wxaccount;
					httpwithdraw();
				}
				break;
			case R.id.iv_back:
				finish();
				break;
		}
	}

	public static List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map ;

		map = new HashMap<String, Object>();
		map.put("title", "支付宝提现");
		map.put("img", R.mipmap.zhifubao);
		map.put("id", "1");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "微信支付提现");
		map.put("img", R.mipmap.weixin);
		map.put("id", "0");
		list.add(map);

		return list;
	}

	//提现
	private void httpwithdraw(){

		// The common identity fields match httppayaccount; transfertype carries mode ("0" or "1"),
		// and account is the bound account chosen in onClick.
		Map<String,String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid",Global.getUserId(this));
		map.put("transfertype", mode);
		map.put("account", account);
		map.put("amount", amount);
		map.put("password", pwd);
		// the payment password goes in the POST body, not in the url
		HttpUtil.start(URLdefind.extractapply, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("=====服务器返回值======="+response);
				try {
					JSONObject json=new JSONObject(response);
					// Status is compared as a string. A missing status or msg key throws
					// JSONException, which is only printed, so the user sees nothing.
					if(json.getString("status").equals("200")){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AccountWithdrawalsActivity.this, "提现申请提交成功", Toast.LENGTH_LONG).show();
								AccountWithdrawalsActivity.this.finish();
							}
						});
					}else{
						final String msg=json.getString("msg");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AccountWithdrawalsActivity.this, msg, Toast.LENGTH_LONG).show();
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
			}
		});
	}

	//服务器获取支付账号
	private void httppayaccount(){

		// Sends the same identity fields as httpwithdraw, but UrlTools encodes them into the URL
		// before it is posted.
		Map<String,String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid",Global.getUserId(this));
		String urlstr = UrlTools.getStrByMap(URLdefind.getpayaccount, map);
		System.out.println("============"+urlstr);
		HttpUtil.addStringPostRequest(urlstr, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("=====服务器返回值======="+response);
				try {
					JSONObject json=new JSONObject(response);
					// On 200, alipayaccount is stored before wxaccount is read, so a reply without
					// wxaccount throws after the Alipay account is already set.
					if(json.getString("status").equals("200")){
						alipayaccount=json.getString("alipayaccount");
						wxaccount=json.getString("wxaccount");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
							}
						});
					}else{
						final String msg=json.getString("msg");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AccountWithdrawalsActivity.this, msg, Toast.LENGTH_LONG).show();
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
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super so that no PayEvent is delivered to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
