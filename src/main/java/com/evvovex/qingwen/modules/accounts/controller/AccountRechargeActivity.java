/*
 * Collects an amount and a payment mode, checks both, then sends them to the recharge endpoint and
 * acts on the reply. The mode arrives only through PayEvent messages, so the activity registers
 * with EventBus in onCreate and unregisters in onDestroy. Every reaction to the reply (toast,
 * finish or WeChat request) is posted through mHandler, which is created with the activity on the
 * UI thread.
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
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值: recharges the wallet with WeChat pay. setrecharge books the recharge (it stays unpaid
 * until billing confirms it), then the pay request goes to WeChat; WeChat's answer reaches
 * wxapi.WXPayEntryActivity, which reads Global.made ("1": a recharge) and Global.amount, set here
 * before the request leaves, and reports the recharge with setrecharge again.
 */
public class AccountRechargeActivity extends Activity implements View.OnClickListener {

	private EditText etAmount;
	private TextView recharge;
	/**
	 * Null until the first PayEvent arrives; onClick refuses to recharge while it is empty.
	 */
	private String mode;		//充值方式	0 表示微信 1 代表支付宝
	/**
	 * Read fresh on each tap and sent as typed in the amount parameter; it is also copied to
	 * Global.amount just before the WeChat request.
	 */
	private String amount;
	private IWXAPI api;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_recharge);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("充值");
		TitleBarControl.getIv_back().setOnClickListener(this);
		// The WeChat API object is registered with the app id here, before any request, because
		// httprecharge later calls sendReq on it.
		api = WXAPIFactory.createWXAPI(this, Global.APP_ID);
		api.registerApp(Global.APP_ID);
		EventBus.getDefault().register(this);
		init();
	}

	private void init() {
		etAmount = (EditText) findViewById(R.id.et_recharge_amount);
		recharge = (TextView) findViewById(R.id.tv_recharge);
		recharge.setOnClickListener(this);
		ListUtil.paylistview(this, R.id.lv_account_recharge, ListUtil.getData());
	}

	/**
	 * Called on the main thread for each PayEvent; the latest message wins, so choosing another
	 * method simply overwrites mode.
	 */
	public void onEventMainThread(PayEvent event) {
		mode = event.getMsg();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recharge:
			// Checks run in order (amount, then mode, then Alipay), so an empty amount with a mode
			// chosen shows only the amount toast.
			amount = etAmount.getText().toString().trim();
			if (TextUtils.isEmpty(amount)) {
				Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(mode)) {
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				break;
			}
			// Any non-empty mode other than "1" goes on to httprecharge.
			if (mode.equals("1")) {
				// the app carries no Alipay SDK
				Toast.makeText(this, "支付宝充值还未上线，敬请期待！", Toast.LENGTH_SHORT).show();
				break;
			}
			httprecharge();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Books the recharge. Status 200 means billing has already confirmed it; paystatus "0" means
	 * it waits for payment, which then goes to WeChat.
	 */
	private void httprecharge() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("amount", amount);
		map.put("rechargetype", mode);
		String url = UrlTools.getStrByMap(URLdefind.setrecharge, map);
		System.out.println("============" + url);
		HttpUtil.addStringPostRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("=====服务器返回值=======" + response);
				try {
					final JSONObject json = new JSONObject(response);
					// getString throws JSONException when status is missing, so such a reply ends
					// in the catch and nothing is shown.
					if (json.getString("status").equals("200")) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AccountRechargeActivity.this, "充值成功", Toast.LENGTH_LONG).show();
								finish();
							}
						});
					} else if ("0".equals(json.optString("paystatus"))) {
						// Every signing field of the pay request is copied from the server's
						// reply; only the app id and partner id come from Global.
						final PayReq req = new PayReq();
						req.appId = Global.APP_ID;
						req.partnerId = Global.PARTNER_ID;
						req.prepayId = json.optString("prepayid");
						req.nonceStr = json.optString("noncestr");
						req.timeStamp = json.optString("timestamp");
						req.packageValue = json.optString("package");
						req.sign = json.optString("sign");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// 充值，非订单支付
								Global.made = "1";
								// Both globals are set just before sendReq so they are in place
								// when WeChat's answer arrives; a later recharge overwrites them.
								Global.amount = amount;
								api.sendReq(req);
							}
						});
					} else {
						// getString again, so a reply with neither status 200 nor paystatus "0"
						// and no msg key throws and shows nothing.
						final String msg = json.getString("msg");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(AccountRechargeActivity.this, msg, Toast.LENGTH_LONG).show();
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
				// Only a toast; mode and amount are kept, so tapping recharge again sends the same
				// request.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AccountRechargeActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops PayEvent delivery to a finished activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
