/*
 * Shows the user's account balance and a menu of account actions. onCreate sets up the title bar
 * and calls init, which starts the profile request and wires the click targets. onResume fetches
 * the balance each time the screen becomes visible, so the figure refreshes after returning from
 * other screens. Both requests are built from Global values with UrlTools.getStrByMap and posted
 * through HttpUtil. Their JSON replies are handled in Runnables posted to mHandler. The profile
 * reply sets userrole, which onClick checks before opening recharge, withdrawals or the title-bar
 * details screen.
 */
package com.evvovex.qingwen.modules.accounts.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.modules.homepage.view.Profile;
import com.evvovex.qingwen.modules.my.controller.My_couponActivity;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBalanceActivity extends Activity implements android.view.View.OnClickListener{
	private Button payments;
	private RelativeLayout recharge,withdrawals,coupon,integra,invoice;
	private RelativeLayout back;
	private TextView tv_balance;
	/**
	 * Created as a field when the activity is constructed, so it is bound to the looper of the
	 * thread that creates the activity; view updates are posted through it.
	 */
	private Handler mHandler = new Handler();
    /**
     * Assigned only when the profile reply has status "200"; onClick compares it with "8".
     */
    private String userrole;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_balance);
		 TitleBarControl.initTilte(this, true, false, true);
		 TitleBarControl.getTv_title().setText("账户余额");
		 TitleBarControl.getIv_back().setOnClickListener(this);
		 TitleBarControl.getBtn_open().setText("收支明细");
		 TitleBarControl.getBtn_open().setOnClickListener(this);
		init();
	}
	private void init() {
		// The request is asynchronous; its handler touches only userrole, the global profile, the
		// progress dialog and toasts, so it does not depend on the views looked up below.
		httpProfile();
		back = (RelativeLayout) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		recharge = (RelativeLayout) findViewById(R.id.re_my_recharge);
		withdrawals = (RelativeLayout) findViewById(R.id.re_my_withdrawals);
		coupon = (RelativeLayout) findViewById(R.id.re_my_coupon);
		integra = (RelativeLayout) findViewById(R.id.re_my_integral);
		invoice = (RelativeLayout) findViewById(R.id.re_my_invoice);
		tv_balance = (TextView) findViewById(R.id.tv_my_balance);
		invoice.setOnClickListener(this);
		integra.setOnClickListener(this);
		coupon.setOnClickListener(this);
		withdrawals.setOnClickListener(this);
		recharge.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One Intent is shared by all cases; setClass picks the target screen for the branch
		// taken.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.re_my_recharge:
			// role "8" is an enterprise account
			if("8".equals(userrole)){
				
				Toast.makeText(this,
						"您是企业用户，不能使用此功能", Toast.LENGTH_LONG).show();
				
			}else{

				intent.setClass(this, AccountRechargeActivity.class);
				this.startActivity(intent);
			}
			

			break;
		case R.id.re_my_withdrawals:

			// Same role check as recharge; until httpProfile has loaded userrole it is null and passes.
			if("8".equals(userrole)){
				
				Toast.makeText(this,
						"您是企业用户，不能使用此功能", Toast.LENGTH_LONG).show();
				
			}else{
				intent.setClass(this, AccountWithdrawalsActivity.class);
				this.startActivity(intent);
			}
			

			break;
		case R.id.re_my_coupon:
			intent.setClass(this, My_couponActivity.class);
			this.startActivity(intent);
			break;
		case R.id.re_my_integral:
			intent.setClass(this, MyIntegralActivity.class);
			this.startActivity(intent);
			break;
		case R.id.re_my_invoice:
			intent.setClass(this, MyInvoiceActivity.class);
			this.startActivity(intent);
			break;
		case R.id.iv_back:
			finish();
			break;
		// The title bar's right-hand button, labelled in onCreate, lands here and gets the same
		// role check.
		case R.id.btn_open:
			if("8".equals(userrole)){
				
				Toast.makeText(this,
						"您是企业用户，不能使用此功能", Toast.LENGTH_LONG).show();
				
			}else{
				intent.setClass(this, BalancePaymentsActivity.class);
				this.startActivity(intent);
			}
			
			break;
		default:
			break;
		}

	}
	
	private void balancehttp(){
		
		Map<String,String> map = new HashMap<String,String>();
		// Same request parameters as httpProfile, minus targetuserid.
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode",Global.ccode);
		map.put("usertype",Global.usertype);
		map.put("userid", Global.getUserId(AccountBalanceActivity.this));
		
		
		String path = UrlTools.getStrByMap(URLdefind.getbalance, map);
		
		System.out.println("============"+path);
		
		HttpUtil.addStringPostRequest(path,
				new Response.Listener<String>(){

					@Override
					public void onResponse(final String s) {
						System.out.println("=====onResponse======="+s);
						

						try {
							// Any status other than "200" is dropped without a message, and a
							// JSONException is only printed.
							JSONObject jb = new JSONObject(s);
							
							String status = jb.getString("status");
							
							if(status.equals("200")){
								
								
								final String balance=jb.getString("balance");
								
								final float balances=Float.parseFloat(balance);
								
								System.out.println("============"+balance);
								
								
								// The parsed values are final locals so the Runnable can capture
								// them for the UI update.
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										
										System.out.println("=====显示余额======="+balance);
										
										// The pattern groups thousands and forces two decimals:
										// 1234.5 becomes "1,234.50", 0.5 becomes "0.50".
										DecimalFormat balanceFormat=new DecimalFormat("#,##0.00");
										
										System.out.println(balanceFormat.format(balances));
										
										// The exact string "0" is shown as "0.00"; other zero
										// forms such as "0.0" pass through the formatter and also
										// give "0.00".
										if(balance.equals("0")){
											
											tv_balance.setText("0.00");
										}else{
											tv_balance.setText(balanceFormat.format(balances)+"");
											
										}
										
									}
								});
								
								
							}
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}

	},			
			new Response.ErrorListener(){

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// On failure the posted Runnable does nothing, so tv_balance keeps whatever it showed
			// before.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
				}
			});
			
			
		}
		
	});
	}
	
	/**
	 * Builds the same two rows as ListUtil.getData, with ids "1" then "0".
	 */
	public static List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("title", "支付宝支付");
		map.put("img", R.mipmap.zhifubao);
		map.put("id","1");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "微信支付");
		map.put("img", R.mipmap.weixin);
		map.put("id", "0");
		list.add(map);

		return list;
	}
	private void httpProfile() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(AccountBalanceActivity.this));
		// The target user is the signed-in user, so the request fetches the user's own profile.
		map.put("targetuserid",Global.getUserId(AccountBalanceActivity.this));

		String path = UrlTools.getStrByMap(URLdefind.getbaseinfo, map);

		System.out.println("============" + path);

		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {

			@Override
			public void onResponse(final String s) {
				System.out.println("============" + s);

				// All parsing runs inside the handler Runnable, so userrole is assigned on the
				// handler's thread, the same one onClick reads it on.
				mHandler.post(new Runnable() {

					@Override
					public void run() {

						try {
							JSONObject jb = new JSONObject(s);

							String status = jb.getString("status");

							System.out.println("============" + status + "---");
							if (status.equals("200")) {

								// Each getString throws JSONException when its key is absent,
								// which jumps to the catch before userrole and the profile are
								// stored.
								jb.getString("headpic");

								jb.getString("phone");

								jb.getString("nickname");
								
								userrole = jb.getString("userrole");

								Gson gson = new Gson();

								TypeToken<Profile> token = new TypeToken<Profile>() {
								};

								// Deserializes the whole reply into a Profile and shares it
								// app-wide through Global.setPro.
								Profile pro = gson.fromJson(s, token.getType());

								Global.setPro(pro);

								CustomProgressDialogs.stopDialogs();

							} else {
								// Shows the server's "msg" text for any non-"200" status.
								String msg = jb.getString("msg");

								 Toast.makeText(AccountBalanceActivity.this, msg, Toast.LENGTH_LONG).show();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AccountBalanceActivity.this, "错误", Toast.LENGTH_LONG).show();
					}
				});
			}

		});

	}
	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so the balance and profile
		// requests both go out when the screen first opens.
		balancehttp();
		super.onResume();
	}

}
