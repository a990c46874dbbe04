package com.evvovex.qingwen.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvovex.qingwen.HomePageActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.activity.MyTodoActivity;
import com.evvovex.qingwen.activity.NoticeMsgActivity;
import com.evvovex.qingwen.activity.RecommendWebviewActivity;
import com.evvovex.qingwen.adapter.NewsAdapter;
import com.evvovex.qingwen.chat.ChatListActivity;
import com.evvovex.qingwen.chat.adapter.ChatlistAdapter;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.db.Chatlist;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.dialog.ToastUtils;
import com.evvovex.qingwen.event.PushEvent;
import com.evvovex.qingwen.modules.my.controller.Evaluate_detailsActivity;
import com.evvovex.qingwen.modules.search.MyPreferredActivity;
import com.evvovex.qingwen.modules.search.SearchActivity;
import com.evvovex.qingwen.modules.search.SeniorSearchActivity;
import com.evvovex.qingwen.modules.set.controller.BoundPhoneActivity;
import com.evvovex.qingwen.tools.ToolAlert;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.PopupWindowUitil;
import com.evvovex.qingwen.view.Expertlist;
import com.evvovex.qingwen.view.InterIndustrylist;
import com.evvovex.qingwen.view.Newslist;
import com.ypy.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页界面
 */

public class HomePageFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {

	//############## 控件 ###################
	private RelativeLayout home; //搜索栏左侧
	private ImageView open,//打开侧滑菜单
			homeIcon;// 首页
	private TextView search, //搜索
			senior, //高级搜索
			newNum,//新消息数目
			more,//更多会话
			 num;//新待办项数目
	/**
	 * Shared by every instance because it is static; the phone-binding, interest and count
	 * callbacks post their view work here, while the other requests use mHandler.
	 */
	private static Handler handler = new Handler();
	/**
	 * Last interest-industry list parsed by httpInterest; it is also published through
	 * Global.inlist.
	 */
	private List<InterIndustrylist> list=new ArrayList<InterIndustrylist>();//兴趣列表
	/**
	 * Per-instance Handler, tied to the thread that built the fragment, used to move response
	 * handling onto that thread before views are updated.
	 */
	private Handler mHandler = new Handler();
	private List<Expertlist> expertlist=new ArrayList<Expertlist>();//专家列表
	/**
	 * Holds only the most recent page returned by httpNews; it is replaced on each response and
	 * then copied into newslistall.
	 */
	private List<Newslist> newslist=new ArrayList<Newslist>(); //资讯列表
	/**
	 * Backing list handed to NewsAdapter in init, so it must be changed in place (addAll) and
	 * never reassigned, or the adapter would keep showing the old list.
	 */
	private List<Newslist> newslistall=new ArrayList<Newslist>();//资讯列表
	/**
	 * Snapshot of the local chat table that chathttp compares against the server list.
	 */
	private List<Chatlist> chatlist1=new ArrayList<Chatlist>(); //会话列表
	private List<Chatlist> chatlist=new ArrayList<Chatlist>(); //会话列表
	private LinearLayout todo, //待办事项
			preferred;//收藏记录
	private TextView ctime, cname, ccontent, time;//待办事项名，简介，时间
	private SharedPreferences read;
	SharedPreferences.Editor editor = null;
	private HomepageHeadView headView;
	/**
	 * Sent to the home summary request: "0" when no user id is stored, "1" when one is.
	 */
	private String logintype = "0";
	/**
	 * News page counter: 0 for the first request, then raised by one on every load-more, giving 0,
	 * 1, 2, … as the "start" parameter.
	 */
	private int start = 0;//资讯页数
	/**
	 * Kept in a field so the dialog's own click handler can dismiss it.
	 */
	private Dialog bindingDialog = null;
	private DatabaseUtil mDBUtil;
	private XListView lvnews;
	private NewsAdapter adapter;
	private ChatlistAdapter chatadapter;
	private ListView chatlv;
	private GridView gridView;
	/**
	 * Evaluation prompt, held so its click handler can cancel it before opening the details
	 * screen.
	 */
	Dialog dialog1=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Only inflates the layout; finding views and wiring them waits for onActivityCreated, because
	 * init reads everything through getView().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_home_page, container,
				false);

		return view;
	}

	/**
	 * Registration comes before init, so push events can reach onEventMainThread from this point
	 * until onDestroy unregisters.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventBus.getDefault().register(this);

		init();
	}

	/**
	 * Finds the header views, attaches the adapter and the header to the news list, and then
	 * starts the home summary request and the first news page with start = 0. Pull-to-refresh is
	 * turned off and only pull-to-load-more is on, so onLoadMore is the only paging path.
	 */
	private void init() {
		mDBUtil = new DatabaseUtil(getActivity());
		home = (RelativeLayout) getView().findViewById(
				R.id.iv_back);
		open = (ImageView) getView().findViewById(
				R.id.img_open);
		search = (TextView) getView().findViewById(
				R.id.tv_home_search);
		senior = (TextView) getView().findViewById(
				R.id.tv_home_seniorsearch);
		newNum = (TextView) getView().findViewById(
				R.id.tv_new_num);

		//资讯
		lvnews=(XListView)getView().findViewById(R.id.list_lnew);
		// The adapter and newslistall share one list, which is why httpNews appends to newslistall
		// and then calls notifyDataSetChanged.
		adapter=new NewsAdapter(getActivity(),newslistall);

		lvnews.setPullLoadEnable(true);
		lvnews.setPullRefreshEnable(false);
		lvnews.setXListViewListener(this);
		headView=new HomepageHeadView(getActivity());
		lvnews.setAdapter(adapter);
		// Passing false makes the header unselectable, so taps on it never reach the item listener
		// below.
		lvnews.addHeaderView(headView, null, false);
		home.setOnClickListener(this);
		open.setOnClickListener(this);
		search.setOnClickListener(this);
		senior.setOnClickListener(this);
		lvnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position counts the rows placed ahead of the news items, including this
				// header, so 2 is subtracted to get the news index; position 2 maps to
				// newslistall.get(0).
				String newUrl = newslistall.get(position-2).msglocalpos;
				String newImg = newslistall.get(position-2).thumbnail;//图片路径
				String newName = newslistall.get(position-2).publisher;//发布者名称
				String userId = newslistall.get(position-2).publisheruserid;//用户id
				Intent intent = new Intent();
				intent.setClass(getContext(), RecommendWebviewActivity.class);
				intent.putExtra("url", newUrl);
				intent.putExtra("name", newName);
				intent.putExtra("img", newImg);
				intent.putExtra("id", userId);
				intent.putExtra("title", newslistall.get(position-2).title);
				intent.putExtra("intro", newslistall.get(position-2).intro);
				startActivity(intent);
			}
		});

		homehttp();
		httpNews(""+start);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach((Activity) activity);

	}


	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.iv_back:
				((HomePageActivity) getActivity()).open();
				break;
			case R.id.img_open:
				if (ToolString.isLogin(getActivity())) {
					httpRead("");
					intent.setClass(getActivity(), NoticeMsgActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_home_search:
				intent.setClass(getActivity(), SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_home_seniorsearch:
				if (ToolString.isLogin(getActivity())) {
					intent.setClass(getActivity(), SeniorSearchActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.li_page_todo:
				if (ToolString.isLogin(getActivity())) {
					intent.setClass(getActivity(), MyTodoActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.li_page_preferred:
				if (ToolString.isLogin(getActivity())) {
					intent.setClass(getActivity(), MyPreferredActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_more_chat:
				if (ToolString.isLogin(getActivity())) {
					intent.setClass(getActivity(), ChatListActivity.class);
					startActivity(intent);
				}
				break;
		}
	}
	@Override
	public void onResume() {
		httpcount();
		// 尚未登录不调用接口
		if (!TextUtils.isEmpty(Global.getUserId(getActivity()))) {

			httpEvaluate();
			httpbind();

			if (!TextUtils.isEmpty("" + Global.todocoun) && Global.todocoun > 0) {
				headView.num.setVisibility(View.VISIBLE);
				headView.num.setText("" + Global.todocoun);
				headView.dbt.setText("你有新的待办事项");
			} else {
				headView.num.setVisibility(View.INVISIBLE);
				headView.dbt.setText("暂无待办事项");
			}

		}
		//加载本地
		if (!TextUtils.isEmpty(Global.getUserId(getActivity()))) {
			List<Chatlist> list = new ArrayList<Chatlist>();
			list.clear();
			// The list created just above is replaced by the query result, so the earlier clear
			// has no effect on what is shown.
			list = mDBUtil.queryAll();

			if (list.size() > 0) {
				if (list.get(0).getUserid().equals(ToolString.MD516(Global.getUserId(getActivity())))) {
					headView.setChats(list);
				} else {
					list.clear();
					mDBUtil.DeleteAll();
					mDBUtil.DeleteAllinfo();
					headView.setChats(list);
				}
			} else {
				headView.setChats(list);
			}
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		System.out.println("关闭event--");
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	/**
	 * 处理推送事件
	 */
	public void onEventMainThread(PushEvent event) {
		System.out.println("消息通知--" + event.getMsg());
		String msg = event.getMsg();
		// The check reads the global Global.msgtype, not the event, and fetches the sender's
		// profile so a chat row exists for them.
		if (Global.msgtype.equals("18")) {
			httpProfile(Global.UserID);
		}
		if (event.getMsg().equals("5")) {
			System.out.println("更新shouye聊天列表消息--");
			List<Chatlist> list = new ArrayList<Chatlist>();
			list.clear();
			list = mDBUtil.queryAll();

			if (list.size() > 0) {
				if (list.get(0).getUserid().equals(ToolString.MD516(Global.getUserId(getActivity())))) {
					headView.setChats(list);
				} else {
					list.clear();
					mDBUtil.DeleteAll();
					mDBUtil.DeleteAllinfo();
					headView.setChats(list);

				}
			} else {
				headView.setChats(list);
			}
		}
		if (msg.equals("1")) {
			System.out.println("收到推送-系统消息-" + msg);
			ToastUtils.getInstances().showDialog("评价");
		} else {
			// The assignments inside each branch only restate the value just tested, so the badge
			// simply mirrors Global.display as set by httpcount or homeanalysis.
			if (Global.display) {
				newNum.setVisibility(View.VISIBLE);
				Global.display = true;
			} else {
				newNum.setVisibility(View.GONE);
				Global.display = false;
			}
			System.out.println("id--[待办事项数目] ------: " + Global.todocoun);
			if (!TextUtils.isEmpty("" + Global.todocoun) && Global.todocoun > 0) {
				headView.num.setVisibility(View.VISIBLE);
				headView.num.setText("" + Global.todocoun);
				headView.dbt.setText("你有新的待办事项");
			} else {
				headView.num.setVisibility(View.INVISIBLE);
				headView.dbt.setText("暂无待办事项");
			}
		}

	}

	/*******************
	 * 首页接口
	 *****************************/
	private void homehttp() {
		// logintype tells the server whether a user is signed in: an empty stored user id gives
		// "0", anything else gives "1".
		if (Global.getUserId(getActivity()).isEmpty()) {
			logintype = "0";
		} else {
			logintype = "1";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("logintype", logintype);
		map.put("userid", Global.getUserId(getActivity()));
		map.put("start", "0");
		map.put("limit", "10");
		final String path = UrlTools.getStrByMap(URLdefind.getindex, map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				System.out.println("============" + s);
				homeanalysis(s);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				// On a network error the response cached by Volley for the exact same URL, if
				// present, is parsed as if it had just arrived, so the header can still show the
				// last known data.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
						System.out.println("=====onResponse222=======" + requestQueue.getCache().get(path) + "--缓存--" + path);
						if (requestQueue.getCache().get(path) != null) {
							System.out.println("=====onResponse=======" + new String(requestQueue.getCache().get(path).data).toString() + "--缓存--" + path);
							homeanalysis(new String(requestQueue.getCache().get(path).data).toString());
						}
					}
				});
			}
		});

	}

	private void homeanalysis(String s) {
		try {
			JSONObject code = new JSONObject(s);
			String status = code.getString("status");
			System.out.println("=====d待办数目11111=======" + code);
			final String todocoun = code.getString("todocount");
			System.out.println("=====d待办数目=======" + todocoun + "---");
			final String msgcount = code.getString("msgcount");
			final String todolatesttime = code.getString("todolatesttime");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					headView.dbtime.setText(ToolString.time(todolatesttime));
					if (!todocoun.equals("0")) {
						System.out.println("=====d待办数目222=======" + todocoun + "---");
						Global.todocoun = Integer.parseInt(todocoun);
						if (!TextUtils.isEmpty("" + Global.todocoun) && Global.todocoun > 0) {
							headView.num.setVisibility(View.VISIBLE);
							headView.num.setText("" + Global.todocoun);
							headView.dbt.setText("你有新的待办事项");
						} else {
							headView.dbt.setText("暂无待办事项");
							headView.num.setVisibility(View.INVISIBLE);

						}
					}
					if (!msgcount.equals("0")) {
						Global.display = true;
						if (Global.display) {
							newNum.setVisibility(View.VISIBLE);
							Global.display = true;
						} else {
							newNum.setVisibility(View.GONE);
							Global.display = false;
						}
					}
				}
			});
			// Experts are parsed only for status "200". The Gson result replaces expertlist before
			// the header is given it on the handler.
			if (status.equals("200")) {

				String expert = code.getString("expertlist");
				Gson gson = new Gson();
				Type type = new TypeToken<List<Expertlist>>() {
				}.getType();
				expertlist = gson.fromJson(expert, type);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						headView.setExpert(expertlist);
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/*******************
	 * 资讯接口
	 *****************************/
	private void httpNews(final String starts) {
		// Signed-out users send an empty userid, so the news request works without a login.
		String login;
		if (Global.getUserId(getActivity()).isEmpty()) {
			login = "";
		} else {
			login = Global.getUserId(getActivity());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", login);
		// The page counter goes out as "start" with a fixed "limit" of 10, and the result handling
		// relies on that page size.
		map.put("start", starts);
		map.put("limit", "10");
		final String path = UrlTools.getStrByMap(URLdefind.getnewslist, map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				System.out.println("======首页信息======" + s);
				try {
					JSONObject code = new JSONObject(s);
					String status = code.getString("status");
					if (status.equals("200")) {
						String news = code.getString("newslist");
						System.out.println("=====new111 =======" + news);
						Gson gson = new Gson();
						Type type = new TypeToken<List<Newslist>>() {
						}.getType();
						newslist = gson.fromJson(news, type);
						System.out.println("=====new大小=======" + newslist.size());
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// A full page of 10 items is appended and load-more stays on. A
								// short page is appended and then load-more is turned off, and an
								// empty page only turns it off. For example, a third page of 4
								// items makes 24 items in total and ends paging.
								if(newslist.size()==10){
									if(starts.equals(0)){
										newslistall.addAll(newslist);
										adapter.notifyDataSetChanged();
									}else{
										newslistall.addAll(newslist);
										adapter.notifyDataSetChanged();
									}
								}else{
									if(newslist.size()==0){
										lvnews.setPullLoadEnable(false);
									}else{
										newslistall.addAll(newslist);
										adapter.notifyDataSetChanged();
										lvnews.setPullLoadEnable(false);
									}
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
			public void onErrorResponse(VolleyError volleyError) {

				mHandler.post(new Runnable() {
					@Override
					public void run() {

						// A new Volley RequestQueue is created only to read the disk cache for
						// this URL.
						RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
						System.out.println("=====onResponse1111=======" + requestQueue.getCache().get(path) + "--缓存--" + path);
						if (requestQueue.getCache().get(path) != null) {
							System.out.println("=====onResponse=======" + new String(requestQueue.getCache().get(path).data).toString() + "--缓存--" + path);
							analysis(new String(requestQueue.getCache().get(path).data).toString());
						}
					}
				});

			}
		});

	}

	private void analysis(String s) {
	}

	/*******************
	 * 消息会话接口
	 *****************************/
	private void chathttp() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", ToolString.MD516(Global.getUserId(getActivity())));
		map.put("start", "0");
		map.put("limit", "10");
		final String path = UrlTools.getStrByMap(URLdefind.getchatlist, map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				System.out.println("=====聊天列表=======" + s);
				try {
					JSONObject code = new JSONObject(s);
					String status = code.getString("status");
					System.out.println("=====聊天列表111=======" + status);
					if (status.equals("200")) {
						String chats = code.getString("chatlist");
						Gson gson = new Gson();
						Type type = new TypeToken<List<Chatlist>>() {
						}.getType();
						chatlist = gson.fromJson(chats, type);
						System.out.println("=====chat =======" + chatlist.size());
						if (chatlist.size() > 0) {
							chatlist1.clear();
							chatlist1 = mDBUtil.queryAll();
							String id = chatlist1.get(0).getUserid();
							String mdId = ToolString.MD516(Global.getUserId(getActivity()));
							System.out.println(id + "=====聊天列表33333=======" + mdId);
							if (!mdId.equals(id)) {
								System.out.println("=====聊天列表555555=======" + chatlist.get(0).getHeadpic());
								mDBUtil.DeleteAll();
								for (Chatlist c : chatlist) {
									System.out.println("=====聊天列表666=======" + c.getTargetuserid());
									// The old row for the same hashed target is deleted before the
									// insert, so each target has at most one row.
									mDBUtil.Delete(ToolString.MD516(c.getTargetuserid()));
									c.setUserid(mdId);
									c.setUsertype("1111");
									c.setTargetuserid(ToolString.MD516(c.getTargetuserid()));
									mDBUtil.Insert(c);
								}
								System.out.println("=====聊天列表44444=======");
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										chatadapter.setListd(chatlist);
										chatlv.setAdapter(chatadapter);
										adapter.notifyDataSetChanged();
									}
								});
							} else {
								System.out.println("=====聊天列表id相同=======" + chatlist1.size());
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										chatadapter.setListd(chatlist1);
										chatlv.setAdapter(chatadapter);
										adapter.notifyDataSetChanged();
									}
								});
							}


						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				mHandler.post(new Runnable() {
					@Override
					public void run() {

						RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
						System.out.println("=====onResponse1111=======" + requestQueue.getCache().get(path) + "--缓存--" + path);
						if (requestQueue.getCache().get(path) != null) {
							System.out.println("=====onResponse=======" + new String(requestQueue.getCache().get(path).data).toString() + "--缓存--" + path);
							analysis(new String(requestQueue.getCache().get(path).data).toString());
						}
					}
				});
			}
		});

	}

	/**********************
	 * 判断是否绑定手机号接口
	 *********************************/
	private void httpbind() {
		// Checks phone binding for the signed-in user. havephone "0" opens a dialog that leads to
		// BoundPhoneActivity. Any other value moves on to the interest check, which calls
		// httpInterest only when binginterest is "0". Because this runs on every onResume, the
		// prompt can come back each time the tab resumes until the phone is bound.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(getActivity()));
		final String path = UrlTools.getStrByMap(URLdefind.havebindphone, map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				System.out.println("============" + s);
				try {
					JSONObject code = new JSONObject(s);
					String status = code.getString("status");
					String msg = code.getString("msg");
					System.out.println("============" + status + "---" + msg);
					if (status.equals("200")) {
						CustomProgressDialogs.stopDialogs();
						String haveph = code.getString("havephone");
						if (haveph.equals("0")) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									bindingDialog = ToolAlert.bindingDialog(getActivity(), "请绑定手机号", "", "绑定", "",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent();
													intent.setClass(getActivity(),
															BoundPhoneActivity.class);
													startActivity(intent);
													// Global.dotype is set to "5" when the binding
													// screen is opened from here.
													Global.dotype = "5";
													bindingDialog.dismiss();
												}
											}, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
												}
											});
								}
							});

						} else {
							final String binginterest = code.getString("binginterest");
							System.out.println("=====binginterest=======" + binginterest);
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (binginterest.equals("0"))
										httpInterest();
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
			public void onErrorResponse(VolleyError volleyError) {
				// The progress dialog is stopped both right away and again on the handler before
				// the network error toast is shown.
				CustomProgressDialogs.stopDialogs();
				handler.post(new Runnable() {

					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						Toast.makeText(getActivity(), R.string.networkeorr, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/*******************
	 * 兴趣行业
	 *****************************/
	private void httpInterest() {
		// Loads the interest-industry list and, for status "200", stores it in Global.inlist
		// before posting the interest popup, so the list is already in place when
		// PopupWindowUitil.InterestPop runs.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(getActivity()));
		final String path = UrlTools.getStrByMap(URLdefind.getinterestindustry, map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				System.out.println("============" + s);
				try {
					JSONObject code = new JSONObject(s);
					String status = code.getString("status");
					if (status.equals("200")) {
						String industrylist = code.getString("industrylist");
						Gson gson = new Gson();
						Type type = new TypeToken<List<InterIndustrylist>>() {
						}.getType();
						list = gson.fromJson(industrylist, type);
						Global.inlist = list;
						System.out.println("=====兴趣弹出框=======" + list.size());
						handler.post(new Runnable() {
							@Override
							public void run() {
								PopupWindowUitil.InterestPop(getActivity());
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

				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), R.string.networkeorr, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/****
	 * 查询待办事项/系统消息未查看的数目
	 *************************/
	private void httpcount() {
		// numtype "2" asks for unread counts, where dbsx is the to-do count and xtxx is the
		// system-notice count. Both values update Global as well as the views, so later redraws in
		// onResume or in push handling match the server.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(getActivity()));
		map.put("numtype", "2");
		final String path = UrlTools.getStrByMap(URLdefind.getnotviewcount, map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				System.out.println("======获取待办事项/系统消息未查看的数目======" + s);
				try {
					JSONObject code = new JSONObject(s);
					String status = code.getString("status");
					if (status.equals("200")) {
						final String todoCount = code.getString("dbsx");
						final String noticeCount = code.getString("xtxx");
						handler.post(new Runnable() {

							@Override
							public void run() {
								// Any notice count other than "0" shows the badge and sets
								// Global.display. "0" hides the badge and clears the flag.
								if (!noticeCount.equals("0")) {
									newNum.setVisibility(View.VISIBLE);

									Global.display = true;

								} else {
									newNum.setVisibility(View.GONE);
									Global.display = false;
								}

								if (!todoCount.equals("0")) {
									Global.todocoun = Integer.parseInt(todoCount);
									headView.num.setVisibility(View.VISIBLE);
									headView.num.setText(""+Global.todocoun);
									headView.dbt.setText("你有新的待办事项");
								} else {
									Global.todocoun = Integer.parseInt(todoCount);
									headView.num.setVisibility(View.INVISIBLE);
									headView.dbt.setText("暂无待办事项");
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
			public void onErrorResponse(VolleyError volleyError) {

				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), R.string.networkeorr, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/****
	 * 未读消息已读状态
	 *************************/
	private void httpRead(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(getActivity()));
		map.put("msgtype", "1");
		map.put("msgid", id);
		final String path = UrlTools.getStrByMap(URLdefind.readmsg, map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				System.out.println("============" + s);
				try {
					JSONObject code = new JSONObject(s);
					String status = code.getString("status");
					System.out.println("============" + status);
					if (status.equals("200")) {
						Global.todocoun--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), R.string.networkeorr, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * 新消息获取对方信息
	 *
	 * @param tagid
	 */
	private void httpProfile(final String tagid) {
		// Fetches the basic profile of tagid and stores a fresh chat row for it. The response is
		// parsed on mHandler because it may show a toast and touches the database.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(getActivity()));
		map.put("targetuserid", tagid);
		final String path = UrlTools.getStrByMap(URLdefind.getbaseinfo, map);

		System.out.println("============" + path);

		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(final String s) {
				System.out.println("============" + s);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject code = new JSONObject(s);
							String status = code.getString("status");
							System.out.println("============" + status + "---");
							if (status.equals("200")) {
								String headpic = code.getString("headpic");
								// phone and userrole are read only through getString, which throws
								// JSONException if either is missing, so they must be present for
								// the row to be saved.
								code.getString("phone");
								String uname = code.getString("nickname");
								code.getString("userrole");

								Chatlist cl = new Chatlist();
								//如果id相同删除
								mDBUtil.Delete("" + ToolString.MD516(tagid));

								cl.setUserid(ToolString.MD516(Global.getUserId(getActivity())));
								cl.setTargetuserid(ToolString.MD516(tagid));
								cl.setUsername(uname);
								cl.setLatesttime(ToolString.CurrentTime());
								cl.setHeadpic(headpic);
								cl.setLatestmsg("");
								//插入会话列表数据库
								if (mDBUtil.Insert(cl)) {
									System.out.println("数据库添加数据成功");
								} else {
									System.out.println("数据库添加数据失败");
								}
							} else {
								String msg = code.getString("msg");
								Toast.makeText(getActivity(),
										msg, Toast.LENGTH_LONG).show();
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
						Toast.makeText(getActivity(), R.string.networkeorr,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * 评价弹框
	 */
	private void httpEvaluate() {
		// Asks whether an order is waiting for evaluation. An orderid of "null" means none; with
		// Android's org.json this matches both the literal string and a JSON null, which getString
		// turns into "null". Otherwise it shows a dialog whose button opens
		// Evaluate_detailsActivity with the role and the hashed target user id. A status other
		// than "200" shows the server's msg as a toast.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(getActivity()));
		final String path = UrlTools.getStrByMap(URLdefind.getneedevaluation,
				map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(final String s) {
				System.out.println("============" + s);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject code = new JSONObject(s);
							String status = code.getString("status");
							System.out.println("============" + status + "---");
							if (status.equals("200")) {
								String orderid = code.getString("orderid");
								if (!orderid.equals("null")) {
									final String role = code.getString("role");
									final String targetuserid = code
											.getString("targetuserid");
									System.out.println("=====弹出评价======"+targetuserid);
									dialog1 = ToolAlert.EvaluateDialog(getActivity(),
											"评价", new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													dialog1.cancel();
													Intent intent1 = new Intent();
													intent1.setClass(getActivity(),
															Evaluate_detailsActivity.class);
													intent1.putExtra("role",role );
													intent1.putExtra("targetuserid", ToolString.MD516(targetuserid));
													System.out.println("=====弹出评价1111======"+targetuserid);
													startActivity(intent1);
												}
											});
								}
							} else {
								String msg = code.getString("msg");
								Toast.makeText(getActivity(),
										msg, Toast.LENGTH_LONG).show();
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
						Toast.makeText(getActivity(), R.string.networkeorr,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
	@Override
	public void onRefresh() {

	}

	/**
	 * Moves to the next page and requests it. onLoad then stops the footer animation at once,
	 * before the response arrives, and the response later decides whether load-more stays enabled.
	 */
	@Override
	public void onLoadMore() {
		start++;
		httpNews(""+start);
		onLoad();
	}
	/**
	 * 停止加载动画
	 */
	private void onLoad() {
		lvnews.stopRefresh();
		lvnews.stopLoadMore();
	}
}
