/*
 * Shows the currently bound phone number and leads into the change flow. init fills the display
 * with "+86" followed by Global.getPhone. The change button writes "4" into the shared
 * Global.dotype and starts BoundPhoneActivity, which reads that value for its title and its code
 * request. httpReset posts the shared Global fields and the userid to the modphonenum endpoint and
 * reports the reply with a toast.
 */
package com.evvovex.qingwen.modules.set.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号 *
 */
public class ResetPhoneActivity extends Activity implements View.OnClickListener {
	private Handler mHandler = new Handler();
	private TextView phone;
	private TextView reset;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_phone);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("更换绑定手机号");
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {
		phone = (TextView)findViewById(R.id.et_reset_phones);
		reset = (TextView)findViewById(R.id.tv_Resetphone);
		reset.setOnClickListener(this);
		// The prefix is added only for display and the stored number is shown as read: a stored
		// 12345 appears as +8612345.
		phone.setText("+86" + Global.getPhone(this));
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.iv_back://返回
				{
					finish();
				}
				break;
			case R.id.tv_Resetphone://更改绑定
				{
					// Must be written before startActivity, because BoundPhoneActivity reads
					// Global.dotype in its init. "4" is not "5", so that screen shows the change
					// title.
					Global.dotype = "4";
					intent.setClass(this, BoundPhoneActivity.class);
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Sends only the shared fields and userid, with no number or code, unlike the confirm request
	 * in BoundPhoneActivity.
	 */
	private void httpReset() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));

		final String path = UrlTools.getStrByMap(URLdefind.modphonenum, map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(
			path, new Response.Listener<String>() {
				@Override
				public void onResponse(final String s) {
					System.out.println("=====服务器返回值=======" + s);
					try {
						JSONObject jsonObject = new JSONObject(s);
						// status and msg must both be present. A missing key throws into the
						// catch, which only prints the trace and shows nothing.
						String status = jsonObject.getString("status");
						if (status.equals("200")) {
							String msg = jsonObject.getString("msg");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ResetPhoneActivity.this, "更换成功", Toast.LENGTH_LONG).show();
									finish();
								}
							});
						} else {//错误返回
							final String msg = jsonObject.getString("msg");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ResetPhoneActivity.this, msg, Toast.LENGTH_LONG).show();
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
				}
			});
	}
}
