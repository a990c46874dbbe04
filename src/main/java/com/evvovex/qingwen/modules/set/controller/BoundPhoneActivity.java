/*
 * Lets the user bind or change the account's phone number in two steps: request a code for a typed
 * number, then confirm that number with the code. The code button calls httpcode, which posts the
 * number with Global.dotype and the shared Global request fields. A status 200 reply starts a
 * countdown on that button. The confirm click calls httpphone, which sends the saved number and
 * the code; on status 200 it stores the phone and the returned userid in Global before finishing.
 * Replies are parsed on the listener's thread and handed to mHandler for the UI work.
 */
package com.evvovex.qingwen.modules.set.controller;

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
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.CountDownButtonHelper;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundPhoneActivity extends Activity implements View.OnClickListener {
	/**
	 * Created with the activity, so runnables posted from the request listeners run on the thread
	 * that built it, where toasts, dialogs and finish are called.
	 */
	private Handler mHandler = new Handler();
	private TextView obtain;
	private TextView replac;
	private EditText etphone;
	private EditText etcode;
	private String code;
	/**
	 * Set only when the code button is clicked with a non-empty number. The confirm step reuses
	 * this value rather than rereading the field, so the number confirmed is the one the code was
	 * requested for; until then it stays null.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_phone2);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {
		// Global.dotype is shared static state set before this screen opens; ResetPhoneActivity
		// sets it to "4". "5" picks the bind title and any other value the change title, and the
		// same value is sent by httpcode.
		if (Global.dotype.equals("5")) {
			TitleBarControl.getTv_title().setText("绑定手机号");
		} else {
			TitleBarControl.getTv_title().setText("更换绑定的手机号");
		}

		obtain = (TextView)findViewById(R.id.tv_obtain_code);
		replac = (TextView)findViewById(R.id.tv_Replacephone);
		etphone = (EditText)findViewById(R.id.et_add_phone);
		etcode = (EditText)findViewById(R.id.et_add_code);
		obtain.setOnClickListener(this);
		replac.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_obtain_code://获取验证码
				{
					System.out.println("=====点击了=======");
					phone = etphone.getText().toString().trim();
					if (!TextUtils.isEmpty(phone)) {
						// stopDialogs is called in both status branches and on a network error.
						CustomProgressDialogs.startDialogs(this, "");
						httpcode();
					} else {
						Toast.makeText(this, "请填写手机号", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.tv_Replacephone://确认替换
				{
					// The code is taken as typed, without trimming. If no code was requested yet,
					// phone is still null, TextUtils.isEmpty treats it as empty, and the toast is
					// shown.
					code = etcode.getText().toString();
					if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
						Toast.makeText(this, "请填写手机号或验证码", Toast.LENGTH_LONG).show();
					} else {
						httpphone();
					}
				}
				break;
			case R.id.iv_back://返回
				{
					finish();
				}
				break;
		}
	}

	private void httpcode() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("phone", phone);
		map.put("dotype", Global.dotype);
		final String path = UrlTools.getStrByMap(URLdefind.Sendmobileverificationcode, map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(
			path, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					System.out.println("============" + s);
					try {
						JSONObject jsonObject = new JSONObject(s);
						// getString throws when status or msg is missing. The catch only prints
						// the trace and posts nothing, so in that case the dialog opened in
						// onClick stays up.
						final String status = jsonObject.getString("status");
						final String msg = jsonObject.getString("msg");
						System.out.println("============" + status + "---" + msg);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (status.equals("200")) {

									CustomProgressDialogs.stopDialogs();

									// The helper drives the countdown shown on the code button;
									// its finish listener adds nothing.
									CountDownButtonHelper helper = new CountDownButtonHelper(obtain, "验证码", 60, 1);
									helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
										@Override
										public void finish() {
										}
									});
									helper.start();
								} else {
									CustomProgressDialogs.stopDialogs();
									Toast.makeText(BoundPhoneActivity.this, msg, Toast.LENGTH_LONG).show();
								}

							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							CustomProgressDialogs.stopDialogs();
							Toast.makeText(BoundPhoneActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
						}
					});
				}
			});
	}

	private void httpphone() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("phonenum", phone);
		map.put("validcode", code);

		final String path = UrlTools.getStrByMap(URLdefind.modphonenum, map);
		HttpUtil.addStringPostRequest(
			path, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					System.out.println("============" + s);
					try {
						JSONObject jsonObject = new JSONObject(s);
						final String status = jsonObject.getString("status");
						final String msg = jsonObject.getString("msg");
						// userid is read before status is checked. A reply without it goes to the
						// catch and shows no toast, even when the status is not 200.
						final String userid = jsonObject.getString("userid");
						System.out.println("============" + status + "---" + msg);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (status.equals("200")) {
									// The saved number and the server's userid replace the stored
									// values before the screen closes.
									Global.setPhone(BoundPhoneActivity.this, phone);
									Global.setUserId(BoundPhoneActivity.this, userid);
									finish();
								} else {
									Toast.makeText(BoundPhoneActivity.this, msg, Toast.LENGTH_LONG).show();
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
				}
			});
	}
}
