/*
 * Receives the payment result that the WeChat SDK delivers to this activity and, on success,
 * confirms it with the app's server after a two-second delay. Both onCreate and onNewIntent pass
 * the intent to the IWXAPI, which calls back onResp; the static Global.made flag then picks the
 * recharge request or the order-result request. Both requests read user and order values from
 * static Global fields, encode them into a URL with UrlTools, and open the order details or
 * account balance screen when the server answers status "200". The recharge path also rewrites the
 * local conversation entry for the user the server returns.
 */
package com.evvovex.qingwen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.db.Chatlist;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.modules.accounts.controller.AccountBalanceActivity;
import com.evvovex.qingwen.modules.order.controller.MyorderDetailsActivity;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private final static String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	/**
	 * Created in onCreate and reused by onNewIntent, so every delivered intent goes through the
	 * same handler instance.
	 */
	private IWXAPI api;

	/**
	 * Built at field initialisation on the main thread, so the Runnables posted from the network
	 * listeners run the toast and startActivity calls on that thread.
	 */
	private Handler mHandler = new Handler();
	private DatabaseUtil mDBUtil;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);
		mDBUtil = new DatabaseUtil(this);

		api = WXAPIFactory.createWXAPI(this, Global.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this newest intent
		// instead of the one that launched the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

				System.out.println("=====11112222======="+resp.errCode+"---"+resp.errStr);
		// Only errCode 0 starts the server check; any other code closes the screen without a
		// request.
		if (resp.errCode == 0) {
			// 延迟两秒后再向服务器确认结果
			Handler handler = new Handler();
			// The Runnable is queued on the current looper, so it still fires 2000 ms later even
			// though finish() follows at once.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A value of "1" takes the recharge path; any other value takes the
					// order-result path.
					if (Global.made.equals("1")) {
						httprecharge();
					} else {
						httporder();
					}
				}
			}, 2000);
			finish();
		} else {
			finish();
		}
	}



	//支付成功后向服务器获取订单结果
	private void httporder() {

		Map<String,String> map = new HashMap<String, String>();
		map.put("type",Global.type);
		map.put("version",Global.versionName);
		map.put("ccode",Global.ccode);
		map.put("usertype",Global.usertype);
		map.put("userid",Global.getUserId(WXPayEntryActivity.this));
		map.put("orderid",Global.orderid);
		// The transaction id is always sent as an empty string.
		map.put("transactionid","");

		// The map entries become the query of this URL, which is then sent as a POST with the HTTP
		// helper.
		String url= UrlTools.getStrByMap(URLdefind.getorderresult,map);
		System.out.println("============"+url);

		HttpUtil.addStringPostRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("=====服务器返回值wei======="+response);
						JSONObject jsonObject;
						try {
							jsonObject=new JSONObject(response);
							// A response without a "status" key throws JSONException, which the
							// catch below only logs.
							if(jsonObject.getString("status").equals("200")){
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_LONG).show();

										Intent intent = new Intent();
										// The details screen gets the same Global.orderid that was
										// sent to the server.
										intent.putExtra("orderid",Global.orderid);
										intent.setClass(WXPayEntryActivity.this, MyorderDetailsActivity.class);
										startActivity(intent);
										WXPayEntryActivity.this.finish();
									}
								});

							}else{
								jsonObject.getString("msg");
								mHandler.post(new Runnable() {
									@Override
									public void run() {
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}



	//充值成功返回到服务器
	private void httprecharge() {

		Map<String,String> map = new HashMap<String, String>();

		map.put("type",Global.type);
		map.put("version",Global.versionName);
		map.put("ccode",Global.ccode);
		map.put("usertype",Global.usertype);
		map.put("userid",Global.getUserId(WXPayEntryActivity.this));
		map.put("amount",Global.amount);
		// The recharge type is always sent as "0".
		map.put("rechargetype","0");

		String url= UrlTools.getStrByMap(URLdefind.setrecharge,map);
		System.out.println("============"+url);

		HttpUtil.addStringPostRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("=====服务器返回值wei======="+response);
						JSONObject jsonObject;
						try {
							jsonObject=new JSONObject(response);
							if(jsonObject.getString("status").equals("200")){
								// All three target fields are required; if any is missing,
								// JSONException skips both the database update and the navigation.
								String targetuserid = jsonObject.getString("targetuserid");
								String headpic = jsonObject.getString("targetheadpic");
								String nickname = jsonObject.getString("targetusername");

								Chatlist cl = new Chatlist();
								// Both the delete key and the stored target id use
								// ToolString.MD516 of the raw id, so the delete matches the form
								// the insert writes.
								mDBUtil.Delete(""+ ToolString.MD516(targetuserid));
								cl.setUserid(ToolString.MD516(Global.getUserId(WXPayEntryActivity.this)));
								cl.setTargetuserid(ToolString.MD516(targetuserid));

								cl.setUsername(nickname);
								cl.setLatesttime(ToolString.CurrentTime());//当前时间
								cl.setHeadpic(headpic);//头像
								cl.setLatestmsg("");//最后一条消息

								// The insert result is only logged; the balance screen opens
								// whether or not the row was written.
								if(mDBUtil.Insert(cl)){ //会话列表
									System.out.println("数据库添加数据成功");
								}else{
									System.out.println("数据库添加数据失败");
								}

								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent();
										intent.setClass(WXPayEntryActivity.this, AccountBalanceActivity.class);
										startActivity(intent);
										Toast.makeText(WXPayEntryActivity.this, "充值成功", Toast.LENGTH_LONG).show();

										WXPayEntryActivity.this.finish();
									}
								});

							}else{
								jsonObject.getString("msg");
								mHandler.post(new Runnable() {
									@Override
									public void run() {
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}



}
