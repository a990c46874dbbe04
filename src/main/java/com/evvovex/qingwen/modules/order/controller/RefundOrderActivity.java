/*
 * Collects a refund reason for an order and submits it as a refund application. The amount and
 * target user id arrive as intent extras read in init. The reason comes from the text field when
 * the submit view is tapped, and http sends all three with the app's common fields in one request.
 * A "200" status shows a toast and closes the screen; any other status shows the server's message,
 * and a network failure shows a generic error.
 */
package com.evvovex.qingwen.modules.order.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.activity.MyJsonObjectRequest;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundOrderActivity extends Activity implements View.OnClickListener {
	private TextView sub;
	private EditText etcon;//退款理由内容
	/**
	 * Taken unchanged from the "amount" extra and sent as is; it is null if the caller put no such
	 * extra.
	 */
	private String amount;
	private String reason;
	private String targetuserid;
	private RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_order);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("退款理由");
		// The back arrow uses this activity's own click handler, which finishes the screen for
		// iv_back.
		TitleBarControl.getIv_back().setOnClickListener(this);

		init();
	}

	private void init() {
		Intent intent = getIntent();
		amount = intent.getStringExtra("amount");
		targetuserid = intent.getStringExtra("targetuserid");
		sub = (TextView) findViewById(R.id.tv_su_refund);
		etcon = (EditText) findViewById(R.id.et_refund_con);
		sub.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_su_refund:
			// The text is trimmed first, so a reason made only of spaces counts as empty and no
			// request is sent.
			reason = etcon.getText().toString().trim();
			if(!TextUtils.isEmpty(reason)){
				http();
			}else {
				Toast.makeText(this,"请填写退款理由",Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Static, so every instance of this activity shares it; the response callbacks post their
	 * toasts and finish through it.
	 */
	private static Handler handler = new Handler();

	// 退款申请接口内容
	private void http() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("targetuserid", targetuserid);
		map.put("amount", amount);
		map.put("reason", reason);

		// The string built from the URL and the parameter map is handed to the request as its
		// body, next to the plain URL.
		String mRequestBody = UrlTools.appendParameter(
				URLdefind.refundapply, map);
		System.out.println(mRequestBody+"============"+URLdefind.refundapply);
		MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(
				URLdefind.refundapply, mRequestBody,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response+"============");
						try {
							// Status is compared as text, so only the value "200" counts as
							// success; the toast is then shown and the activity finishes.
							if (response.getString("status").equals("200")) {
								handler.post(new Runnable() {
									public void run() {
										Toast.makeText(RefundOrderActivity.this,"退款申请提交成功",
												Toast.LENGTH_LONG).show();
										finish();
									}
								});

							}else {
							// For any other status the server's msg is shown; if msg is missing,
							// getString throws, the catch below only prints the trace, and the
							// user sees nothing.
							final String msg =	response.getString("msg");
							handler.post(new Runnable() {
								public void run() {
								Toast.makeText(RefundOrderActivity.this, msg,Toast.LENGTH_LONG).show();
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
				// The screen stays open so the request can be sent again.
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(RefundOrderActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		// Adding the request to the queue from HttpUtil starts it; one of the two listeners above
		// runs when it completes.
		requestQueue = HttpUtil.getRequestQueue(this);
		requestQueue.add(jsonObjectRequest);
	}
}
