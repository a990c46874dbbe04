/*
 * Submits an Alipay account for the signed-in user. The confirm click trims the input and calls
 * httpReset only when it is non-empty. httpReset combines the shared Global request fields, the
 * stored userid and the account into a path and posts it. A status 200 reply shows a fixed success
 * toast and closes the screen; any other status shows the server's msg. The reply is parsed on the
 * listener's thread, and the UI work is handed to mHandler.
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
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetAlipayActivity extends Activity implements View.OnClickListener {
	/**
	 * Created with the activity, so runnables posted from the listener run on the thread that
	 * built it, where toasts and finish happen.
	 */
	private Handler mHandler = new Handler();
	private TextView reset;
	private EditText etalipay;
	private String alipay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_alipay);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("绑定支付宝");
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {
		etalipay = (EditText) findViewById(R.id.et_reset_alipay);
		reset = (TextView)findViewById(R.id.tv_Resetalipay);
		reset.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back://返回
				finish();
				break;
			case R.id.tv_Resetalipay://确认
				{
					alipay = etalipay.getText().toString().trim();
					if (!TextUtils.isEmpty(alipay)) {
						httpReset();
					} else {
						Toast.makeText(this, "支付宝账号不能为空", Toast.LENGTH_LONG).show();
					}
				}
				break;
		}
	}

	private void httpReset() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("alipayaccount", alipay);
		final String path = UrlTools.getStrByMap(URLdefind.submitalipay, map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(
			path, new Response.Listener<String>() {
				@Override
				public void onResponse(final String s) {
					System.out.println("=====服务器返回值=======" + s);
					try {
						JSONObject jsonObject = new JSONObject(s);
						// getString throws if status is absent. The catch only prints the trace,
						// so neither toast appears and the screen stays open.
						String status = jsonObject.getString("status");
						if (status.equals("200")) {
							// The success toast uses fixed text, but msg is still read here. A 200
							// reply without msg therefore throws into the catch, and the screen
							// does not close.
							String msg = jsonObject.getString("msg");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ResetAlipayActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
									finish();
								}
							});
						} else {//错误返回
							// Final because the posted runnable captures it for the toast.
							final String msg = jsonObject.getString("msg");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ResetAlipayActivity.this, msg, Toast.LENGTH_LONG).show();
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
