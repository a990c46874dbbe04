/*
 * This activity is the app's login screen and also the WeChat SDK's callback screen, handling
 * phone/password sign-in and WeChat OAuth sign-in. A WeChat login starts in onClick, which sends
 * an auth request. The SDK's reply comes back through handleIntent into onResp, which chains three
 * requests: httptoken (code to access token, openid and unionid), httpuserinfo (profile into
 * static fields) and httpwx (server login keyed by unionid). A successful login stores the user id
 * through Global, starts the chat SDK in rlyun, and registers JPush tags and an alias through
 * mHandler. onResume can start a password login from credentials left in Global.
 */
package com.evvovex.qingwen.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.HomePageActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.activity.AccountRegistrationActivity;
import com.evvovex.qingwen.activity.MyJsonObjectRequest;
import com.evvovex.qingwen.activity.ResetPasswordActivity;
import com.evvovex.qingwen.chat.ChatGlobal;
import com.evvovex.qingwen.chat.SDKCoreHelper;
import com.evvovex.qingwen.chat.bean.ClientUser;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.modules.set.controller.BoundPhoneActivity;
import com.evvovex.qingwen.tools.ToolAlert;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.ExampleUtil;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.LogUtil;
import com.evvovex.qingwen.util.TitleBarControl;
import com.evvovex.qingwen.view.InterIndustrylist;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yuntongxun.ecsdk.ECInitParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IWXAPIEventHandler lets api.handleIntent pass WeChat results to onReq and onResp
 * here; OnClickListener serves every button, including the title bar's back arrow.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler,View.OnClickListener{
	private IWXAPI api;
	private TextView register, forgetpwd, login;
	private EditText login_phone, login_pwd;
	private String phone, pwd;
	private ImageView empty;
	/**
	 * Static and built without a Looper argument, so it binds to the looper of the thread that
	 * first initializes this class. The response callbacks post dialogs and toasts through it.
	 */
	private static Handler handler = new Handler();
	/**
	 * Kept as a field so the bind button's listener, created before the dialog is returned, can
	 * dismiss it.
	 */
	Dialog dialog = null;
	/**
	 * Message codes for mHandler. Each one also decides which JPush callback receives the result.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private List<InterIndustrylist> list = new ArrayList<InterIndustrylist>();
	private ImageView weixin;
	private SendAuth.Req req;
	private RequestQueue requestQueue;
	/**
	 * Set by httptoken and sent by httpwx as the "openid" parameter, so the app server identifies
	 * WeChat users by unionid rather than by the per-app openid.
	 */
	private String unionid;
	/**
	 * Static profile fields filled by httpuserinfo. httpwx reads nickname, sex and headimgurl from
	 * them.
	 */
	public static String openids, nickname,sex,headimgurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_login);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("登录");

		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
		// handleIntent must run at creation: when WeChat returns an auth result to a new instance,
		// the result is in the launching intent. registerApp registers Global.APP_ID with WeChat
		// so that sendReq from onClick is accepted.
		api = WXAPIFactory.createWXAPI(this, Global.APP_ID, false);
		api.handleIntent(getIntent(), this);
		api.registerApp(Global.APP_ID);
	}
	

	private void init() {
		api = WXAPIFactory.createWXAPI(this, Global.APP_ID, false);
		register = (TextView) findViewById(R.id.tv_register);
		forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd_user);
		login = (TextView) findViewById(R.id.tv_login_succ);
		login_phone = (EditText) findViewById(R.id.et_login_phone);
		login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		weixin = (ImageView) findViewById(R.id.img_weixin_login);
		empty=(ImageView) findViewById(R.id.img_empty);
		empty.setOnClickListener(this);
		weixin.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		forgetpwd.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When an existing instance receives WeChat's result, setIntent makes later getIntent
		// calls see it, and handleIntent passes it on to onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtil.system("WXEntryActivity----req", req + "");
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.system("WXEntryActivity--------resp", resp.errCode + "");
		// An errCode of 0 means success. Any other code, such as a cancel or a denial, just closes
		// the screen.
		if (resp.errCode == 0) {
			LogUtil.system("WXEntryActivity--------", resp + "");
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp newResp = (SendAuth.Resp) resp;
				// 用于获取openid
				String code = newResp.code;
				// The screen stays for the sign-in's reply; its paths close it (or ask to bind a phone).
				httptoken(code);
			} else {
				// Successful responses that are not auth results, such as a share result, only
				// close the screen.
				finish();
			}
		} else {
			LogUtil.system("WXEntryActivity--------resp关闭",
					resp.errCode + "");
			finish();
		}
	}

	/**
	 * Exchanges the one-time auth code for an access token at WeChat's OAuth endpoint, with the
	 * parameters built into the path by UrlTools.getStrByMap. On success it moves on to
	 * httpuserinfo. A reply that fails to parse stops the chain with only a stack trace, and a
	 * network error only stops the progress dialog.
	 */
	private void httptoken(String code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", Global.APP_ID);
		map.put("secret", Global.APP_secret);
		map.put("code", code);
		map.put("grant_type", "authorization_code");
		String path = UrlTools.getStrByMap(
				"https://api.weixin.qq.com/sns/oauth2/access_token", map);
		System.out.println("============" + "https://api.weixin.qq.com/sns/oauth2/access_token");
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("======获取openid======" + response);
				try {
					JSONObject object = new JSONObject(response);
					String access_token = object.getString("access_token");
					String openid = object.getString("openid");
					// getString throws when the key is absent, so a reply without unionid lands in
					// the catch and httpuserinfo is never called.
					unionid = object.getString("unionid");
					System.out.println("======微信获取unionid======" + unionid);
					httpuserinfo(access_token, openid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				CustomProgressDialogs.stopDialogs();
			}
		});
	}

	/**
	 * Fetches the WeChat profile with the token and openid from httptoken, sent as a body built by
	 * UrlTools.appendParameter. Its success handler fills the static profile fields and then calls
	 * httpwx; failures end the chain silently.
	 */
	private void httpuserinfo(String access_token,String openid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", access_token);
		map.put("openid", openid);
		String mRequestBody = UrlTools.appendParameter(
				"https://api.weixin.qq.com/sns/userinfo", map);
		System.out.println(mRequestBody + "============");

		MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest("https://api.weixin.qq.com/sns/userinfo",mRequestBody,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response + "============");
						try {
							openids = response.getString("openid");
							nickname = response.getString("nickname").toString().trim();
							// WeChat returns sex as an integer, stored as text, for example 1
							// becomes "1".
							sex = response.getInt("sex")+"";
							headimgurl = response.getString("headimgurl");

							httpwx();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		requestQueue = HttpUtil.getRequestQueue(WXEntryActivity.this);
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Logs in to the app server with logintype 1 and the WeChat profile. Status "200" stores the
	 * user id and the server's phone and opens the home screen. Status "400" stores the user id,
	 * starts chat and asks the user to bind a phone. Any other status shows the server's msg.
	 */
	private void httpwx() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type",Global.type);
		map.put("version",Global.versionName);
		map.put("ccode",Global.ccode);
		map.put("usertype",Global.usertype);
		map.put("openid",unionid);
		map.put("headpic",headimgurl);
		map.put("nickname",nickname);
		map.put("sex",sex);
		map.put("logintype",1+"");
		map.put("device_uuid",Global.uuid);

		String mRequestBody = UrlTools.appendParameter(
				URLdefind.Apilogin,map);
		System.out.println(mRequestBody + "======微信登录======" + URLdefind.Apilogin);

		MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(URLdefind.Apilogin,mRequestBody,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response + "======微信注册成功======");
						try {
							final String status = response.getString("status");
							final String msg = response.getString("msg");
							// The value is discarded, but getString throws if binginterest is
							// missing, so such a reply skips every branch and only prints a stack
							// trace.
							response.getString("binginterest");
							if(status.equals("200")) {
								CustomProgressDialogs.stopDialogs();
								String userid = response.getString("userid");
								String myphone = response.getString("phone");
								Global.setUserId(WXEntryActivity.this, userid);
								Global.setPhone(WXEntryActivity.this, myphone);

								// Calling finish before startActivity still works, because this
								// activity's context stays usable until it is destroyed.
								finish();
								Intent intent = new Intent();
								intent.setClass(WXEntryActivity.this, HomePageActivity.class);
								startActivity(intent);

								rlyun();

								Set<String> tagSet = new LinkedHashSet<String>();
								tagSet.add("android");
								// Tags and alias go to JPush as two separate messages, queued in
								// this order on mHandler.
								mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));

								System.out.println("id-----" + ToolString.format(Global.getUserId(WXEntryActivity.this)));
								// The alias is the MD516 of the stored user id, the same string
								// rlyun uses as the chat account id.
								mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ToolString.MD516(Global.getUserId(WXEntryActivity.this))));
							}else if(status.equals("400")){
								// This branch starts chat and registers JPush just as the "200"
								// branch does, but stores no phone and leaves the screen open
								// behind the binding dialog.
								String userid= response.getString("userid");
								Global.setUserId(WXEntryActivity.this,userid);
								rlyun();

								handler.post(new Runnable() {
									@Override
									public void run() {
										System.out.println("=====绑定弹出222=======");
										dialog = ToolAlert.bindingDialog(WXEntryActivity.this, "请绑定手机号", "","绑定","", new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																Intent intent = new Intent();
																intent.setClass(WXEntryActivity.this, BoundPhoneActivity.class);
																Global.dotype = "5";
																startActivity(intent);
																finish();
																dialog.dismiss();
															}
														},
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
													}
												});
									}
								});
								Set<String> tagSet = new LinkedHashSet<String>();
								tagSet.add("android");
								mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));

								System.out.println("id-----" + ToolString.format(Global.getUserId(WXEntryActivity.this)));
								mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ToolString.MD516(Global.getUserId(WXEntryActivity.this))));
							}else{
								// This branch stops the progress dialog on the posted runnable,
								// together with the toast.
								handler.post(new Runnable() {
									@Override
									public void run() {
										CustomProgressDialogs.stopDialogs();
										Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_LONG).show();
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
		requestQueue = HttpUtil.getRequestQueue(WXEntryActivity.this);
		requestQueue.add(jsonObjectRequest);
	}


	@Override
	public void onClick(View v) {
		// One Intent is built up front; only the register and forgot-password cases use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The back arrow's listener was attached in onCreate through TitleBarControl.
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_register:// 注册账号
			intent.setClass(WXEntryActivity.this,
					AccountRegistrationActivity.class);
			startActivity(intent);

			break;
		case R.id.tv_forgetpwd_user:// 忘记密码
			intent.setClass(WXEntryActivity.this, ResetPasswordActivity.class);
			startActivity(intent);

			break;
			case R.id.img_empty:// 清空密码
				login_pwd.setText("");

				break;
		case R.id.tv_login_succ:// 登录
			phone = login_phone.getText().toString().trim();
			pwd = login_pwd.getText().toString().trim();

			// Trimmed phone and password go to the server as typed; empty fields are not checked
			// here.
			httplogin();
			break;
		case R.id.img_weixin_login:
			System.out.println("微信登录-----");
			req = new SendAuth.Req();
			req.scope = "snsapi_userinfo"; // 用于请求个人用户授权信息
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
			// A Timer finishes this instance 5000 ms after the request, on the timer's own thread,
			// whether or not the auth reply has arrived by then.
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					finish();
				}
			};
			timer.schedule(task,5000);

			break;
		}
	}

	// 登录
	private void httplogin() {
		// Password login with logintype 0 and empty nickname, headpic and token. On status "200"
		// it stores the id, phone and avatar, starts chat, registers JPush and opens the home
		// screen. Other statuses toast the server's msg, and network errors toast the networkeorr
		// string.
		CustomProgressDialogs.startDialogs(this,"");
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("logintype", 0 + "");
		map.put("password", pwd);
		map.put("device_uuid", Global.uuid);
		map.put("account", phone);
		map.put("nickname", "");
		map.put("headpic", "");
		map.put("token", "");
		String path = UrlTools.getStrByMap(URLdefind.LOGIN_URL, map);
		System.out.println("============" + URLdefind.LOGIN_URL);

		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("============" + response);
				try {
					JSONObject object = new JSONObject(response);
					final String status = object.getString("status");
					final String msg = object.getString("msg");
					System.out.println("=====111111111111======="+status+"---"+msg);
					if(status.equals("200")) {
						CustomProgressDialogs.stopDialogs();
						String userid = object.getString("userid");
						String headpic = object.getString("headpic");
						object.getString("binginterest");
						Global.setUserId(WXEntryActivity.this, userid);
						// This path stores the phone as the user typed it, while the WeChat path
						// stores the phone the server returns.
						Global.setPhone(WXEntryActivity.this, phone);
						Global.setHeadpic(WXEntryActivity.this, headpic);

						rlyun();
						CustomProgressDialogs.stopDialogs();

						Set<String> tagSet = new LinkedHashSet<String>();
						tagSet.add("android");
						System.out.println("id-----"+ToolString.MD516(Global.getUserId(WXEntryActivity.this)));
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,ToolString.MD516(Global.getUserId(WXEntryActivity.this))));

						finish();
						Intent intent = new Intent();
						intent.setClass(WXEntryActivity.this, HomePageActivity.class);
						startActivity(intent);
					}else{

						CustomProgressDialogs.stopDialogs();
						System.out.println("============" + msg);
						CustomProgressDialogs.stopDialogs();
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_LONG).show();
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
				CustomProgressDialogs.stopDialogs();
				handler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						Toast.makeText(WXEntryActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	// 容联登陆 登陆
	private void rlyun() {
		// 容联
		ClientUser clientUser = new ClientUser(ToolString.MD516(Global
				.getUserId(WXEntryActivity.this)));
		// Global.setUserId must run before this method, because the chat account id is derived
		// from the stored id. Every caller in this class sets it first.
		System.out.println("加密id-----"+Global.getUserId(WXEntryActivity.this)+"==="+ToolString.MD516(Global
				.getUserId(WXEntryActivity.this)));
		// The chat SDK credentials come from ChatGlobal. FORCE_LOGIN is passed to
		// SDKCoreHelper.init along with the client user registered just above.
		clientUser.setAppKey(ChatGlobal.appkey);
		clientUser.setAppToken(ChatGlobal.token);
		clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
		clientUser.setPassword(ChatGlobal.pwd);
		ChatGlobal.setmClientUser(clientUser);
		SDKCoreHelper.init(WXEntryActivity.this, ECInitParams.LoginMode.FORCE_LOGIN);
	}

	// 设置Tag
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Code 0 is success. 6002 is JPush's timeout code: if ExampleUtil reports a
			// connection, the same tag set is queued again after 60000 ms (1000 * 60). All other
			// codes are ignored.
			switch (code) {
			case 0:
				System.out.println("222222tag----成功-");
				break;

			case 6002:

				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(
							MSG_SET_TAGS, tags), 1000 * 60);
				}
				break;

			default:
				break;
			}
		}

	};

	// 设置别名
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:

				System.out.println("3333333333----成功-");
				break;

			case 6002:

				System.out
						.println("3333333333----Failed to set alias and tags due to timeout. Try again after 60s-");
				// Without a connection the alias is not retried, and no later step here sets it
				// again.
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(
							MSG_SET_ALIAS, alias), 1000 * 60);
				}
				break;

			default:
				// Codes other than 0 and 6002 are only printed.
				System.out.println(code+"---3333333333--"
						);
			}
		}

	};

	/**
	 * Created with the activity on the main thread, so it runs on the main looper. Routing JPush
	 * calls through messages lets the callbacks retry with sendMessageDelayed. Pending messages
	 * keep this activity referenced until they run, even after finish.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:

				System.out.println("1111111111--" + Global.getUserId(WXEntryActivity.this)
						+ "---");

				// Passing null for tags leaves the device's tags unchanged in JPush, so the alias
				// and tags calls do not clear each other.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj,
						mTagsCallback);
				break;

			
			}
		}
	};
	

	@Override
	protected void onResume() {
		// Global.isLogin set to "0" signals that Global.phone and Global.pwd hold fresh
		// credentials. It is reset to "" before the login so that later resumes do not log in
		// again.
		if(Global.isLogin.equals("0")) {
			System.out.println("注册后登录--"+Global.phone+"---");
			Global.isLogin="";
			phone=Global.phone;
			pwd=Global.pwd;
			httplogin();
		}
		super.onResume();
	}
}
