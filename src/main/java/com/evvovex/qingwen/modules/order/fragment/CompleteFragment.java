/*
 * Shows the user's orders requested with state "1" as a paged list of 20 per page, and opens an
 * order's details when a row is tapped. onResume resets the page counter and loads page 0, which
 * replaces what is shown. onLoadMore waits two seconds, then asks for the next page only while the
 * last reply held orders. Each reply is parsed into list, and a task posted on mHandler merges it
 * into alllist, which the adapter displays. A page shorter than 20 turns pull-to-load off until
 * the next resume.
 */
package com.evvovex.qingwen.modules.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.modules.order.adapter.NotCompleteAdapter;
import com.evvovex.qingwen.modules.order.controller.MyorderDetailsActivity;
import com.evvovex.qingwen.modules.order.view.Orderlist;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {
	private XListView mlistview;
	private Handler mHandler = new Handler();;
	private NotCompleteAdapter adapter;
	/**
	 * Holds only the orders of the latest reply; it is cleared and then replaced by each parsed
	 * response.
	 */
	private List<Orderlist> list = new ArrayList<Orderlist>();
	/**
	 * All orders loaded since the last first-page request; this is the list handed to the adapter.
	 */
	private List<Orderlist> alllist = new ArrayList<Orderlist>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_complete, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		adapter = new NotCompleteAdapter(getActivity());
		mlistview = (XListView) getView().findViewById(R.id.list_orderend);
		mlistview.setPullLoadEnable(true);
		// Only pull-to-load is turned on; reloading from the first page is done in onResume
		// instead.
		mlistview.setPullRefreshEnable(false);
		mlistview.setXListViewListener(this);
		
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position-1 is used as the adapter index, and the chosen order's orderid goes to
				// the details screen as the "orderid" extra.
				Orderlist order = (Orderlist) adapter.getItem(position-1);
				System.out.println("=====订单ID======="+order.orderid);
				Intent intent = new Intent();
				intent.putExtra("orderid", order.orderid);
				intent.setClass(getActivity(),
						MyorderDetailsActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private boolean more = false;// 是否还有下一页
	/**
	 * Page counter sent as "start". It is 0 on each resume, then 1, 2 and so on after each pull
	 * that requests a page.
	 */
	private int start = 0;

	/**
	 * Requests one page of orders with state "1" and merges the reply into the shown list. starts
	 * must be a decimal string, and only the value "0" makes the reply replace alllist instead of
	 * appending to it.
	 */
	private void http(final String starts) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(getActivity()));
		map.put("state", "1");
		map.put("start", starts);
		// Page size 20; the same number is the threshold below which pull-to-load is switched off.
		map.put("limit", "20");
		String path = UrlTools.getStrByMap(
				URLdefind.getorderlist, map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("============" + response);
				// Orders from the previous reply are dropped before this one is parsed.
				list.clear();
				try {
					JSONObject code = new JSONObject(response);
					String status = code.getString("status");
					System.out.println("============" + status);
					// Any status other than "200" is ignored without a message, and a reply that
					// is not valid JSON only prints its trace.
					if (status.equals("200")) {
						String result = code.getString("orderlist");
						Gson gson = new Gson();
						TypeToken<List<Orderlist>> token = new TypeToken<List<Orderlist>>() {
						};
						list = gson.fromJson(result, token.getType());
						if (list.size() > 0) {
							// A non-empty page lets the next pull request another page.
							more = true;
							mHandler.post(new Runnable() {
								public void run() {
									// Example: resume sends "0", so alllist is replaced; a pull
									// then sends "1", and its orders are appended after those of
									// page 0.
									if (starts.equals("0")) {
										alllist.clear();
										alllist.addAll(list);
									} else {
										alllist.addAll(list);
									}
									System.out.println("=====订单个数======="
											+ list.size());
									adapter.setList(alllist);
									// The adapter is set again for each page, after setList has
									// given it the merged list.
									mlistview.setAdapter(adapter);
									// Example: a page of 13 orders is below 20, so pull-to-load is
									// switched off; a full page of 20 leaves it on, and the next
									// pull may return an empty page.
									if (list.size() < 20) {
										mlistview.setPullLoadEnable(false);
									}

								}
							});
						} else {
							// An empty page stops later pulls from requesting; an empty first page
							// also clears the orders shown before.
							more = false;
							if (starts.equals("0")) {
								mHandler.post(new Runnable() {
									public void run() {
										alllist.clear();
										adapter.setList(alllist);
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
					public void run() {
						// Not shown once the fragment has left its activity.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络繁忙！！！",
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Stops both the refresh and load-more indicators and sets the refresh time label. It runs
	 * after each delayed pull, whether or not a page was requested.
	 */
	private void onLoad() {
		mlistview.stopRefresh();
		mlistview.stopLoadMore();
		mlistview.setRefreshTime("刚刚");
	}

	/**
	 * Left empty; pull-to-refresh is disabled in init.
	 */
	@Override
	public void onRefresh() {
		

	}

	@Override
	public void onLoadMore() {
		// The request runs after a 2000 ms delay. start goes up only when a page is requested,
		// that is while more is true.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (more) {
					start = start+1;
					http(start+"");
				}

				onLoad();

			}
		}, 2000);
	}

	@Override
	public void onResume() {
		// Each time the fragment resumes, including after returning from the details screen, the
		// list is rebuilt from the first page.
		start = 0;
		// Pull-to-load is switched on again because a short page earlier may have turned it off.
		mlistview.setPullLoadEnable(true);
		http("" + start);
		super.onResume();
	}

}
