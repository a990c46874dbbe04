/*
 * Lists experts for one of five entry modes picked by the "expert" intent extra: keyword search
 * ("0") and advanced search ("1") load paged results, "2" shows one expert built from intent
 * extras, "3" loads experts tied to a qaid and "4" loads experts for a chat user pair. Each
 * network response is parsed with Gson into Resultlist entries held in list and handed to
 * ExpertAdapter. The current selection lives in Global.getReslist(), which init clears; add()
 * filters it by coin into addlist, which feeds the selected-experts panel and the next step.
 * Paging runs through onLoadMore, which requests only while more is true, and only the two search
 * modes ever set it.
 */
package com.evvovex.qingwen.modules.question.controller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvovex.qingwen.ECApplication;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.activity.MyJsonObjectRequest;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.fragment.HomepageHeadView;
import com.evvovex.qingwen.modules.search.MyPreferredActivity;
import com.evvovex.qingwen.modules.search.SubmitRequirementsActivity;
import com.evvovex.qingwen.modules.search.adapter.AddExpertAdapter;
import com.evvovex.qingwen.modules.search.adapter.ExpertAdapter;
import com.evvovex.qingwen.modules.search.view.Resultlist;
import com.evvovex.qingwen.tools.ToolAlert;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;
import com.evvovex.qingwen.wxapi.WXEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选专家
 * 
 */
public class Select_expertActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView aaa;
	private ImageView iplus, ireduce;

	private TextView next, number, money;

	private LinearLayout plus, reduce;

	/**
	 * Static so the static tomoney can write the count without an instance; it holds the view of
	 * the most recently initialised screen.
	 */
	static TextView nums;

	private HomepageHeadView headView;

	private LinearLayout no, add;
	private XListView mlistview;
	private ExpertAdapter adapter; // 自定义的适配器

	/**
	 * Adapter for the selected-experts panel, given addlist each time the panel is opened.
	 */
	private AddExpertAdapter addadapter;


	private ListView addlistview;

	private TextView submit;

	private RequestQueue requestQueue;

	private String chatuserid, chattargetuserid;

	/**
	 * Holds only the most recent page or response; each callback replaces it with the freshly
	 * parsed result.
	 */
	private List<Resultlist> list = new ArrayList<Resultlist>();
	/**
	 * Selected experts with a positive coin, rebuilt by add() from the global selection before
	 * each use.
	 */
	private List<Resultlist> addlist = new ArrayList<Resultlist>();
	/**
	 * Accumulates every search page received, so the empty-state view stays hidden once any page
	 * has had results.
	 */
	private List<Resultlist> alllist = new ArrayList<Resultlist>();
	ArrayList<Resultlist> listObj = new ArrayList<Resultlist>();

	/**
	 * Keyword for mode "0", sent as the keyword parameter of each page request.
	 */
	private String search;

	@Override
	public void triggerSearch(String search, Bundle appSearchData) {
		super.triggerSearch(search, appSearchData);
	}

	private static Handler handler = new Handler();

	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_expert);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("选择专家");
		// The title bar's back icon is routed to onClick, which finishes the screen for
		// R.id.iv_back.
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {
		Global.setReslist(null); // a new list starts with no expert chosen
		adapter = new ExpertAdapter(this);
		mlistview = (XListView) findViewById(R.id.lv_search);
		adapter.setListView(mlistview);
		mlistview.setAdapter(adapter);
		mlistview.setPullLoadEnable(true);// 允许加载更多
		mlistview.setPullRefreshEnable(false);// 禁止下拉刷新
		mlistview.setXListViewListener(this);

		Intent intent = getIntent();
		// Any value other than "0" to "4" starts no request and leaves the list empty.
		expert = intent.getStringExtra("expert");
		if (expert.equals("0")) {
			Global.recomreas = true;
			search = intent.getStringExtra("content");
			// The first page is start 0; onLoadMore counts up from here.
			https(start + "");
		} else if (expert.equals("1")) {
			Global.recomreas = true;
			industryid = intent.getStringExtra("industryid");
			companyname = intent.getStringExtra("companyname");
			keywords = intent.getStringExtra("keywords");
			System.out.println("======高级搜索的值======" + industryid + companyname
					+ keywords);
			httpsenior(start + "");
		} else if (expert.equals("2")) {
			Global.recomreas = true;
			list.clear();
			industryid = intent.getStringExtra("industryid");
			companyname = intent.getStringExtra("companyname");
			userpostion = intent.getStringExtra("userpostion");
			headpic = intent.getStringExtra("headpic");
			username = intent.getStringExtra("username");
			Resultlist rl = new Resultlist();
			rl.company = companyname;
			rl.headpic = headpic;
			rl.position = userpostion;
			rl.username = username;
			rl.userid = industryid;
			list.add(rl);
			adapter.setList(list);
			mlistview.setAdapter(adapter);
			System.out.println("======约谈界面======" + industryid + companyname
					+ keywords);
		} else if (expert.equals("3")) {
			// Mode "3" is the only one that sets Global.recomreas to false; every other mode sets
			// it true.
			Global.recomreas = false;
			qaid = intent.getStringExtra("qaid");
			System.out.println("======优选======" + qaid);
			httpyx();
		} else if (expert.equals("4")) { 
			Global.recomreas = true;
			list.clear();
			// Both ids go to httpagain unchanged; the userid sent there is chatuserid, not the
			// logged-in id.
			chatuserid = intent.getStringExtra("userid");
			chattargetuserid = intent.getStringExtra("targetuserid");
			httpagain();
		}
		no = (LinearLayout) findViewById(R.id.li_no_select);
		iplus = (ImageView) findViewById(R.id.img_plus);
		ireduce = (ImageView) findViewById(R.id.img_reduce);
		next = (TextView) findViewById(R.id.tv_next_step);
		number = (TextView) findViewById(R.id.tv_expert_number);
		plus = (LinearLayout) findViewById(R.id.li_plus);
		reduce = (LinearLayout) findViewById(R.id.li_reduce);
		nums = (TextView) findViewById(R.id.tv_exper_num);

		add = (LinearLayout) findViewById(R.id.li_add_expert);

		addlistview = (ListView) findViewById(R.id.list_add_expert);

		submit = (TextView) findViewById(R.id.tv_search_submit);

		submit.setOnClickListener(this);
		aaa = (TextView) findViewById(R.id.tv_aaaa);
		aaa.setOnClickListener(this);
		next.setOnClickListener(this);
		addadapter = new AddExpertAdapter(this);

		nums.setOnClickListener(this);

		// An empty footer 130 pixels tall adds blank space under the last row of the list.
		TextView footer = new TextView(this);
		footer.setText("");
		footer.setLayoutParams(new ListView.LayoutParams(
				ListView.LayoutParams.MATCH_PARENT, 130));
		mlistview.addFooterView(footer);
	}

	private String companyname;
	/**
	 * Page counter sent as start, not a row offset: pages go 0, 1, 2 with a limit of 20 each.
	 */
	private int start = 0;
	/**
	 * Set after a search page came back non-empty; onLoadMore requests the next page only while it
	 * is true.
	 */
	private boolean more = false;
	/**
	 * Entry mode string from the intent, also read by onLoadMore to pick which search to page.
	 */
	private String expert;
	private String industryid;
	private String keywords;
	private String userpostion;
	private String headpic;
	private String username;
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			Select_expertActivity.this.finish();
			break;
		case R.id.tv_search_submit:
			// Proceeds only when ToolString.isLogin returns true.
			if (ToolString.isLogin(this)) {
				intent.setClass(this, MyPreferredActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_exper_num:

			// open mirrors the panel's visibility; each opening rebuilds addlist so the panel
			// shows the current selection, and a second tap hides it.
			if (open == false) {
				add.setVisibility(View.VISIBLE);
				add();
				System.out.println("======获取选取的list======" + addlist.size());
				addadapter.setList(addlist);
				addlistview.setAdapter(addadapter);
				open = true;
			} else {
				add.setVisibility(View.GONE);
				open = false;
			}

			break;
		case R.id.tv_next_step:
			if (ToolString.isLogin(this)) {
				// Global.getReslist() is null while no expert has been chosen on this list.
				if (Global.getReslist() != null) {

					// Refreshes addlist from the selection; a selection in which every coin is 0
					// still proceeds, carrying an empty list.
					add();

					intent.setClass(this, SubmitRequirementsActivity.class);
					// The ArrayList goes in as a Serializable extra, so each Resultlist in it must
					// be serializable for the intent to be written.
					intent.putExtra("add", (Serializable) addlist);
					startActivity(intent);

				} else {
					Toast.makeText(this, "请选择专家", Toast.LENGTH_LONG).show();
				}
			}

			break;
		default:
			break;

		}

	}

	/**
	 * Posts UI updates from the two search callbacks; httpagain and httpyx post through the static
	 * handler instead.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Keeps only entries whose coin is above zero. With coins 0, 2, 0, 5, two entries remain. A
	 * null source (no expert chosen yet) leaves addlist empty.
	 */
	private void add() {
		addlist.clear();
		if (Global.getReslist() == null) {
			return;
		}
		for (Resultlist data : Global.getReslist()) {
			if (data.getCoin() > 0) {
				addlist.add(data);
			}
		}
	}

	private String qaid = "";

	/**
	 * Whether the selected-experts panel is showing; flipped by taps on the count text.
	 */
	private boolean open = false;
	/**
	 * Kept as a field so the dialog's own button listeners can dismiss it once
	 * ToolAlert.LoginDialog has returned it.
	 */
	Dialog dialog = null;
	/**
	 * Writes the selection count into the static nums view, for example 3 gives "已选择3位专家"; it
	 * needs an instance's init to have assigned nums first.
	 */
	public static void tomoney(int num) {
		nums.setText("已选择" + num + "位专家");
	}

	/**
	 * Keyword search for mode "0": builds the common parameters plus keyword, start and limit,
	 * turns them into a body with UrlTools.appendParameter and queues the request on HttpUtil's
	 * queue. A non-200 status, a JSON error or a network error leaves the screen unchanged.
	 */
	private void https(final String starts) {
		String userid;
		if (Global.getUserId(this).isEmpty()) {
			userid = "";
		} else {
			userid = Global.getUserId(this);
		}
		final Map<String, String> map = new HashMap<String, String>();
		// type, version, ccode and usertype come from Global and are sent with every request on
		// this screen.
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", userid);
		map.put("keyword", search);
		map.put("start", starts);
		// The limit of 20 matches the size check in the response that decides whether more pages
		// may exist.
		map.put("limit", "20");

		final String path = URLdefind.getresult;
		final String mRequestBody = UrlTools.appendParameter(path, map);
		System.out.println(mRequestBody + "============" + path);

		MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(path,
				mRequestBody, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response + "============");
						try {
							if (response.getString("status").equals("200")) {
								String result = response
										.getString("resultlist");
								Gson gson = new Gson();
								TypeToken<List<Resultlist>> token = new TypeToken<List<Resultlist>>() {
								};
								list = gson.fromJson(result, token.getType());
								// 未登录时只能查看第一页，翻页需先登录
								if(TextUtils.isEmpty(Global.getUserId(Select_expertActivity.this)) && !starts.equals("0")) {
									start = 0;
									dialog = ToolAlert.LoginDialog(Select_expertActivity.this, "", "请登录后查看更多专家", "登录", "取消", new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent logInt = new Intent(Select_expertActivity.this,WXEntryActivity.class);
											startActivity(logInt);
											dialog.dismiss();
										}
									}, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
								}else {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										// alllist grows by each page, while list holds only this
										// page.
										alllist.addAll(list);
										System.out.println("======列表长度======"
												+ alllist.size());
										// For example 20 results set more and keep loading on; 7
										// results set more but switch pull-to-load off; 0 results
										// clear more.
										if (list.size() > 0) {
											adapter.setList(list);
											more = true;
										} else {
											more = false;
										}
										if (list.size() < 20) {
											mlistview.setPullLoadEnable(false);
										}

										// The empty-state view depends on all pages so far, not on
										// this page alone.
										if (alllist.size() > 0) {

											no.setVisibility(View.GONE);
										} else {
											no.setVisibility(View.VISIBLE);
										}

									}
								});
							}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		requestQueue = HttpUtil.getRequestQueue(this);

		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Advanced search for mode "1": same request shape and response handling as https, but sends
	 * keywords, industryid and companyname and has no login check on later pages.
	 */
	private void httpsenior(final String starts) {
		String userid;
		if (Global.getUserId(this).isEmpty()) {
			userid = "";
		} else {
			userid = Global.getUserId(this);
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", userid);
		map.put("keywords", keywords);
		map.put("industryid", industryid);
		map.put("companyname", companyname);
		map.put("start", starts);
		map.put("limit", "20");

		final String path = URLdefind.getseniorresult;
		final String mRequestBody = UrlTools.appendParameter(path, map);
		System.out.println(mRequestBody + "============");
		MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(path,
				mRequestBody, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response + "============");
						try {
							if (response.getString("status").equals("200")) {
								String result = response
										.getString("resultlist");
								Gson gson = new Gson();
								TypeToken<List<Resultlist>> token = new TypeToken<List<Resultlist>>() {
								};
								list = gson.fromJson(result, token.getType());

								mHandler.post(new Runnable() {

									@Override
									public void run() {
										alllist.addAll(list);
										System.out.println("======列表长度======"
												+ alllist.size());
										if (list.size() > 0) {
											adapter.setList(list);
											more = true;
										} else {
											more = false;
										}
										if (list.size() < 20) {
											mlistview.setPullLoadEnable(false);
										}

										if (alllist.size() > 0) {

											no.setVisibility(View.GONE);
										} else {
											no.setVisibility(View.VISIBLE);
										}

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
					}
				});
		requestQueue = HttpUtil.getRequestQueue(this);

		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Loads experts for mode "4" from getresultagain with chatuserid and chattargetuserid placed
	 * in the URL by UrlTools.getStrByMap, sent through HttpUtil.addStringPostRequest. It has no
	 * paging: it never sets more, so onLoadMore sends nothing further.
	 */
	private void httpagain() {
		String userid;
		if (Global.getUserId(this).isEmpty()) {
			userid = "";
		} else {
			userid = Global.getUserId(this);
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", chatuserid);
		map.put("targetuserid", chattargetuserid);
		final String path = UrlTools.getStrByMap(URLdefind.getresultagain, map);
		System.out.println("============" + path);

		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				JSONObject code;
				try {
					code = new JSONObject(response);
					final String status = code.getString("status");
					// The status is trimmed before comparing, so a padded "200" still counts as
					// success.
					if (status.trim().equals("200")) {
						final String result = code.getString("resultlist");

						handler.post(new Runnable() {

							@Override
							public void run() {
								Gson gson = new Gson();
								TypeToken<List<Resultlist>> token = new TypeToken<List<Resultlist>>() {
								};
								list = gson.fromJson(result, token.getType());
								// Fewer than 20 entries turn pull-to-load off; with 20 or more it
								// stays on, but more stays false so no further page is requested.
								if (list.size() < 20) {
									mlistview.setPullLoadEnable(false);
								}

								adapter.setList(list);

							}
						});

					} else {
						// Any other status shows the server's msg as a long toast through the
						// application context.
						final String msg = code.getString("msg");
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ECApplication.getInstance()
										.getApplicationContext(), msg,
										Toast.LENGTH_LONG).show();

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
				handler.post(new Runnable() {

					@Override
					public void run() {

					}
				});
			}
		});
	}

	/**
	 * Loads experts for mode "3" from getcustomexperts by qaid; same flow as httpagain except the
	 * list is read from "expertlist" and userid is the logged-in id as returned.
	 */
	private void httpyx() {
		String userid;
		if (Global.getUserId(this).isEmpty()) {
			userid = "";
		} else {
			userid = Global.getUserId(this);
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("qaid", qaid);
		final String path = UrlTools
				.getStrByMap(URLdefind.getcustomexperts, map);
		System.out.println("============" + path);

		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				JSONObject code;
				try {
					code = new JSONObject(response);
					final String status = code.getString("status");
					if (status.trim().equals("200")) {
						final String result = code.getString("expertlist");

						handler.post(new Runnable() {

							@Override
							public void run() {
								Gson gson = new Gson();
								TypeToken<List<Resultlist>> token = new TypeToken<List<Resultlist>>() {
								};
								list = gson.fromJson(result, token.getType());
								if (list.size() < 20) {
									mlistview.setPullLoadEnable(false);
								}

								adapter.setList(list);

							}
						});

					} else {
						final String msg = code.getString("msg");
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ECApplication.getInstance()
										.getApplicationContext(), msg,
										Toast.LENGTH_LONG).show();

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
				handler.post(new Runnable() {

					@Override
					public void run() {

					}
				});
			}
		});
	}

	/**
	 * Stops both the refresh and load-more indicators and sets the refresh label to "刚刚".
	 */
	private void onLoad() {
		mlistview.stopRefresh();
		mlistview.stopLoadMore();
		mlistview.setRefreshTime("刚刚");

	}

	/**
	 * Left empty because pull-to-refresh is switched off in init.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// start moves on by one per load-more (0, 1, 2 …) while limit stays 20. It is advanced
		// only when a page is requested, that is while more is true.
		if (more) {
			start++;
			// Mode "1" pages the advanced search; every other mode goes to the keyword search,
			// though only modes "0" and "1" ever set more.
			if ("1".equals(expert)) httpsenior(start + ""); else https(start + "");
		}
		// onLoad runs right after the request is queued, so the indicator stops without waiting
		// for the response.
		onLoad();
	}

}
