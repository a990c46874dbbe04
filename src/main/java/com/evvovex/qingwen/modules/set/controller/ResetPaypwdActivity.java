/*
 * Resets either the login or the payment password, chosen by the mode extra in the launching
 * Intent. init reads mode once and sets the title. The confirm click trims the typed password and,
 * when it is non-empty, sends it with httplogin for mode "0" or with httpReset for any other
 * value. Both requests carry the shared Global fields and the stored userid through
 * HttpUtil.start. A status 200 reply shows a fixed toast and finishes; other statuses show the
 * server's msg.
 */
package com.evvovex.qingwen.modules.set.controller;

import android.app.Activity;
import android.content.Intent;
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
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPaypwdActivity extends Activity implements View.OnClickListener {
	/**
	 * Created with the activity, so the runnables posted from both response listeners run on the
	 * thread that built it.
	 */
	private Handler mHandler = new Handler();
	/*"mode":"0":重置登录密码；"1"：重置支付密码
*/
	private Intent intent;
	/**
	 * The caller must supply this extra: init calls equals on it, so a launch without mode fails
	 * there.
	 */
	private String mode;
	private String pwd;
	private TextView reset;
	private EditText etpwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_paypwd1);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {
		intent = getIntent();
		mode = intent.getStringExtra("mode");
		etpwd = (EditText)findViewById(R.id.et_reset_paypwd);
		reset = (TextView)findViewById(R.id.tv_reset_paypwd);
		reset.setOnClickListener(this);

		// Only the exact string "0" selects the login title. Every other value, not only "1", gets
		// the payment title, and onClick uses the same test to choose the request.
		if (mode.equals("0")) {
			TitleBarControl.getTv_title().setText("重置登录密码");
		} else {
			TitleBarControl.getTv_title().setText("重置支付密码");
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back://返回
				finish();
				break;
			case R.id.tv_reset_paypwd://确认
				{
					pwd = etpwd.getText().toString().trim();
					if (!TextUtils.isEmpty(pwd)) {
						if (mode.equals("0")) {
							httplogin();
						} else {
							httpReset();
						}
					} else {
						Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
					}
					break;
				}
		}
	}

	/**
	 * Sends the new payment password as newpasswd, with an oldpasswd entry, to the setpaypassword
	 * endpoint.
	 */
	private void httpReset() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("newpasswd", pwd);
		map.put("oldpasswd", "");
		// the password goes in the POST body, not in the url
		HttpUtil.start(
			URLdefind.setpaypassword, map, new Response.Listener<String>() {
				@Override
				public void onResponse(final String s) {
					System.out.println("=====服务器返回值=======" + s);
					try {
						JSONObject jsonObject = new JSONObject(s);
						// status and, on either branch, msg must be present. A missing key throws
						// into the catch, which only prints the trace, so nothing is shown and the
						// screen stays open.
						String status = jsonObject.getString("status");
						if (status.equals("200")) {
							String msg = jsonObject.getString("msg");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ResetPaypwdActivity.this, "重置成功", Toast.LENGTH_LONG).show();
									finish();
								}
							});
						} else {//错误返回
							final String msg = jsonObject.getString("msg");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ResetPaypwdActivity.this, msg, Toast.LENGTH_LONG).show();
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


	/**
	 * For the login case, sends the typed password as passwd, together with the stored phone
	 * number, to the validpasswd endpoint. On status 200 the screen shows its success toast and
	 * closes.
	 */
	private void httplogin() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("passwd", pwd);
		map.put("phone", Global.getPhone(this));

		// the password goes in the POST body, not in the url
		HttpUtil.start(
			URLdefind.validpasswd, map, new Response.Listener<String>() {
				@Override
				public void onResponse(final String s) {
					System.out.println("=====服务器返回值=======" + s);
					try {
						JSONObject jsonObject = new JSONObject(s);
						// Parsed the same way as httpReset: a missing status or msg ends in the
						// catch with no toast.
						String status = jsonObject.getString("status");
						if (status.equals("200")) {
							String msg = jsonObject.getString("msg");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ResetPaypwdActivity.this, "修改成功", Toast.LENGTH_LONG).show();
									finish();
								}
							});
						} else {//错误返回
							final String msg = jsonObject.getString("msg");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ResetPaypwdActivity.this, msg, Toast.LENGTH_LONG).show();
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
