/*
 * Shows the user's income and expense records. init requests one page from the server (start and a
 * limit of 20) and creates the adapter. When the reply has status 200, its balancelist JSON is
 * parsed with Gson into Balancelist objects and the adapter is attached to the XListView.
 * Pull-to-refresh and load-more are turned off and their callbacks are empty, so each creation
 * loads a single page.
 */
package com.evvovex.qingwen.modules.accounts.controller;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.modules.accounts.adapter.BalancePayAdapter;
import com.evvovex.qingwen.modules.accounts.model.Balancelist;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//收支明细
public class BalancePaymentsActivity extends AppCompatActivity implements View.OnClickListener, XListView.IXListViewListener {

	private XListView mlistview;
	private BalancePayAdapter adapter;
	/**
	 * Static, so every instance shares it; none of the shown code changes it from "0", so each
	 * request starts at the first record.
	 */
	private static String start = "0";     //分页请求的起始位置
	private List<Balancelist> BalancePaylist = new ArrayList<Balancelist>();
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_payments);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("收支明细");
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {
		// Called before mlistview and adapter are assigned. The reply touches them only inside a
		// runnable posted to the main thread, which cannot run until onCreate has returned, so
		// both are set by then.
		collecthttp();
		mlistview = (XListView) findViewById(R.id.lv_balancepay);
		adapter = new BalancePayAdapter(this);
		// With both gestures disabled, onRefresh and onLoadMore are never triggered by the list.
		mlistview.setPullLoadEnable(false);
		mlistview.setPullRefreshEnable(false);
		mlistview.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;

			default:
				break;
		}

	}

	//http的请求
	private void collecthttp() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("start", start);
		map.put("limit", "20");
		String urlstr = UrlTools.getStrByMap(URLdefind.getbalanceinfo, map);
		System.out.println("============" + urlstr);
		HttpUtil.addStringPostRequest(urlstr, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("=====onResponse=======" + response);
				try {
					JSONObject json = new JSONObject(response);
					// Any status other than "200" leaves the list without an adapter and shows no
					// message.
					if (json.getString("status").equals("200")) {
						// getString returns the JSON text of the balancelist array, which Gson
						// parses later on the main thread.
						final String outString = json.getString("balancelist");

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								//提取数组信息到集合
								Gson gson = new Gson();
								TypeToken<List<Balancelist>> tl = new TypeToken<List<Balancelist>>() {
								};
								// Replaces the list field with the parsed records; the adapter is
								// attached to the list view only here.
								BalancePaylist = gson.fromJson(outString, tl.getType());
								adapter.setList(BalancePaylist);
								mlistview.setAdapter(adapter);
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
				mHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		});
	}
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
