/*
 * Runs user registration: on start it wires the form, colours part of the clause text and sends
 * one verification-code request using whatever the mobile field holds. A focus listener on the
 * confirm field checks the password length and match and sets the regs flag. The register button
 * needs that flag and a password that still matches. Registration posts the account, code, device
 * uuid and hashed password. The reply is shown as a toast posted through mHandler, and the screen
 * closes on status "200".
 */
package com.evvovex.qingwen.modules.my.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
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
 * 注册界面
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread, where the toast and finish are called.
	 */
	private Handler mHandler = new Handler();


	private Context mcontext;

	/** 注册 **/
	private Button register;
	private EditText reg_mobile;
	private EditText reg_verification;
	private TextView etPwd;

	private TextView etPwdok;
	private TextView clause;
	private String pwd;

	private String pwdok;
	/**
	 * True only after the confirm field last lost focus with both passwords equal and at least 6
	 * characters long; reset to false each time that field gains focus.
	 */
	private boolean regs = false;
	
	// 手机号
	private String mobile;
	// 验证码
	private String code;
	// 所传递的值
	private String values;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mcontext = RegisterActivity.this;
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("注册新用户");
		TitleBarControl.getTv_title().setTextColor(
				getResources().getColor(R.color.black));
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}


	public void init() {
		register = (Button) findViewById(R.id.btn_reg);
		reg_mobile = (EditText) findViewById(R.id.et_reg_mobile);
		clause = (TextView) findViewById(R.id.tv_lause);
		reg_verification = (EditText) findViewById(R.id.et_reg_verificatio);
		etPwd = (EditText) findViewById(R.id.et_reg_pwd);
		etPwdok = (EditText) findViewById(R.id.et_reg_pwd_ok);
		
		SpannableStringBuilder builder = new SpannableStringBuilder(clause.getText().toString()); 
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_qe));
		// Colours characters 29 to 36 (the end is exclusive), so the clause text must be at least
		// 37 characters long for the range to be valid.
		builder.setSpan(redSpan, 29, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		clause.setText(builder);
		
		register.setOnClickListener(this);
		clause.setOnClickListener(this);
		findViewById(R.id.btn_verification_phone).setOnClickListener(this);
		// Called during init, before any typing, so this first request carries the mobile field's
		// initial text.
		requestVerificationCode();
		etPwdok.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus captures pwd for the later comparison and warns when it is shorter
				// than 6; clearing regs means an earlier match cannot outlast later edits.
				if(hasFocus){
					regs = false;
					pwd = etPwd.getText().toString().trim();
					if(pwd.length()<6){
						Toast.makeText(mcontext, "输入的密码不能小于6位数", Toast.LENGTH_LONG).show();
					}
				}else {
					pwdok = etPwdok.getText().toString().trim();
					// Compares against the pwd captured when focus arrived: "abc123" in both
					// fields sets regs to true, while "abc12" in both sets it to false with no
					// toast.
					if(pwd.equals(pwdok)){
						regs =pwd.length()>=6;
					}else{
						Toast.makeText(mcontext, "输入的密码不一致", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	private void requestVerificationCode(){
		// Stores the number that registration later sends as the account.
		mobile = reg_mobile.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("dotype", "0");
		map.put("phone", mobile);
		// UrlTools.getStrByMap combines the endpoint and these parameters into the request path.
		String path = UrlTools.getStrByMap(URLdefind.Sendmobileverificationcode, map);
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("============" + response);
				try {
					JSONObject json = new JSONObject(response);
					String status = json.getString("status");
					String msg = json.getString("msg");
					System.out.println("============" + status + "---" + msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_verification_phone:
			mobile = reg_mobile.getText().toString().trim();
			// An empty number stops here with a toast and sends no request.
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(mcontext, "手机号不能空", Toast.LENGTH_LONG).show();
				break;
			} 
			requestVerificationCode();
			break;
		case R.id.tv_lause:
			Intent intent = new Intent();
			intent.setClass(this, UserAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_reg:
			// Besides regs, the password is read again and compared with pwdok, so editing the
			// first field after confirming blocks registration.
			if(regs && etPwd.getText().toString().trim().equals(pwdok)){
				// The account is the number last read by requestVerificationCode or by the code
				// button, not a fresh read of the field.
				String uName = mobile;
				String uPwd = etPwd.getText().toString().trim();
				// 获取MD5的16进制数据
				String md5Pwd = UrlTools.Md16(uPwd).toString();
				String ver = reg_verification.getText().toString().trim();
				
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("account", uName);
				maps.put("code", ver);
				maps.put("uuid", Global.uuid);
				maps.put("pwd", md5Pwd);
				maps.put("culture", "zh-cn");
				// the password goes in the POST body, not in the url
				HttpUtil.start(URLdefind.REG_URL, maps, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							final String status = json.getString("status");
							final String msg = json.getString("msg");
							// On status "200" the toast shows msg and the screen closes; any other
							// status only shows msg.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mcontext, msg, Toast.LENGTH_LONG).show();
									if (status.equals("200")) {
										finish();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
			}else{
				// Shown whenever regs is false or the passwords no longer match, including when
				// the confirm field has never lost focus.
				Toast.makeText(mcontext, "请填写完整的信息", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}
