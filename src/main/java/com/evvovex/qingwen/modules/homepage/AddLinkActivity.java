/*
 * Lets the user add link input rows, save the non-empty ones to the server as a JSON list, and
 * show or delete the saved links in a list view. Each tap on "add" inflates a row and records its
 * EditText in list. Save reads every recorded row, wraps the non-empty texts in Linklist objects
 * and posts them together with the Global identity fields. On success the rows are cleared and
 * httpwork reloads the saved links, which also happens on every onResume. The adapter's delete
 * callback sends the tapped item's uuid to the delete endpoint and reloads on status "200".
 */
package com.evvovex.qingwen.modules.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.activity.MyJsonObjectRequest;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.modules.homepage.adapter.MylinkAdapter;
import com.evvovex.qingwen.modules.homepage.view.AddLink;
import com.evvovex.qingwen.modules.homepage.view.Linklist;
import com.evvovex.qingwen.modules.homepage.view.Workslist;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;
import com.evvovex.qingwen.util.gson.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLinkActivity extends AppCompatActivity implements View.OnClickListener {

	private LinearLayout addlink,emptyLayout;
	LayoutInflater inflater;
	private ListView lvlink;
	private TextView add;
	private int etid = 0;
	/**
	 * One map per added row, in the order the rows were added, each holding that row's EditText
	 * under the key "Linklists".
	 */
	final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * The links sent by the next save, rebuilt from the rows on every save.
	 */
	private List<Linklist> llist = new ArrayList<Linklist>();
	/**
	 * The saved links last fetched from the server, handed to the adapter on the main thread.
	 */
	private List<Workslist> linklist= new ArrayList<Workslist>();
	/**
	 * Request parameters for the save; the same map is reused and its keys are overwritten on each
	 * save.
	 */
	Map<String, String> linkmap = new HashMap<String, String>();
	private MylinkAdapter adapters;
	/**
	 * Built while the activity object is created on the main thread, so the runnables posted to it
	 * run there and can touch views.
	 */
	private Handler mHandler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_link);
		TitleBarControl.initTilte(this, true, false, true);
		TitleBarControl.getTv_title().setText("添加链接");
		TitleBarControl.getIv_back().setOnClickListener(this);
		TitleBarControl.getBtn_open().setText("保存");
		TitleBarControl.getBtn_open().setOnClickListener(this);

		init();
	}

	private void init() {
		inflater = getLayoutInflater();
		addlink = (LinearLayout) findViewById(R.id.li_add_link);
		add = (TextView) findViewById(R.id.tv_add_link);
		lvlink = (ListView) findViewById(R.id.list_link);
		add.setOnClickListener(this);
		// mListener is already set here because field initializers run before onCreate, even
		// though it is declared further down.
		adapters = new MylinkAdapter(this, mListener);
	}

	@Override
	public void onClick(View v) {
		Map<String, Object> map;
		switch (v.getId()) {
		case R.id.tv_add_link:
		map = new HashMap<String, Object>();
			final View linkItem = inflater.inflate(
					R.layout.add_link_item, null);
			addlink.addView(linkItem);
			EditText etLink = (EditText) linkItem
					.findViewById(R.id.et_add_link);
			map.put("Linklists", etLink);
			list.add(map);
			break;

		case R.id.iv_back:

			finish();

			break;
		case R.id.btn_open:
			// The input rows stay on the screen until the save succeeds; list keeps the EditText
			// references their text is read from.
			StringBuffer stringBuffer = new StringBuffer();
			// Cleared first so links from an earlier refused save are not sent a second time.
			llist.clear();
			for (int i = 0; i < list.size(); i++) {
				String linkeditv = ((EditText) list.get(i).get("Linklists"))
						.getText().toString();
				System.out.println(linkeditv+"============");
				// Empty rows are skipped: rows "a", "" and "b" give an llist of two links.
				if(!linkeditv.isEmpty()){
				Linklist li=new Linklist();
				li.link=linkeditv;
				li.uuid="";
				llist.add(li);}
				stringBuffer.append(linkeditv + ",,");
				System.out.println(linkeditv+"============"+stringBuffer);
			}
			linkmap.put("type", Global.type);
			linkmap.put("version", Global.versionName);
			linkmap.put("ccode", Global.ccode);
			linkmap.put("usertype", Global.usertype);
			linkmap.put("userid", Global.getUserId(this));
			linkmap.put("title", "");
			AddLink addLink=new AddLink(llist);
			String jsonString = JsonUtil.toJsonString(addLink);
			// The links travel as one JSON string under "linklist", serialised from an AddLink
			// that wraps llist.
			linkmap.put("linklist", jsonString);
			System.out.println(jsonString+"====   添加  ======");
			// http sends linkmap, which already holds this JSON under "linklist".
			http(jsonString);

			break;
		default:
			break;
		}

	}

	private void http(String jsonString) {
		// With no rows, or only empty ones, llist is empty, so no request is made and the user is
		// asked to fill in the rows.
		if(llist.isEmpty()){
			Toast.makeText(this, "信息请填写完整", Toast.LENGTH_LONG).show();
		}else{

		String url=URLdefind.works;
		String body = UrlTools.appendParameter(url, linkmap);
		System.out.println(body+"============Addurl======");
		MyJsonObjectRequest request = new MyJsonObjectRequest(url, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response + "============Add");
						// A refused save keeps the input rows and says why.
						if (!"200".equals(response.optString("status"))) {
							Toast.makeText(AddLinkActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
							return;
						}
						// On success the input rows and their stored EditTexts are dropped, and the
						// saved list is fetched again.
						addlink.removeAllViews();
						list.clear();
						httpwork();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(AddLinkActivity.this, "错误", Toast.LENGTH_LONG).show();
					}
				});
		RequestQueue requestQueue = HttpUtil.getRequestQueue(this);
		requestQueue.add(request);
		}
	}
	@Override
	protected void onResume() {
		// Reloads every time the screen comes to the front, which includes its first display after
		// onCreate.
		httpwork();
		super.onResume();
	}
	private void httpwork() {
		// A new empty list replaces linklist before the request; the adapter keeps showing the old one
		// until the reply hands it linklist. On a non-200 status the empty list is pushed.
		linklist = new ArrayList<Workslist>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));

		String url = UrlTools.getStrByMap(URLdefind.getworks, map);
		System.out.println("============" + url);
		HttpUtil.addStringPostRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("============" + response);
				try {
					JSONObject json = new JSONObject(response);
					// 拿到status的josn
					String status = json.getString("status");
					if (status.equals("200")) {
						String workslist = json.getString("workslist");
						Gson gson = new Gson();
						TypeToken<List<Workslist>> token = new TypeToken<List<Workslist>>() {
						};
						linklist = gson.fromJson(workslist, token.getType());
					
					}

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							adapters.setList(linklist);
							// The adapter is set again on every reload, so the first reply is what
							// attaches it to the list view.
							lvlink.setAdapter(adapters);
							adapters.notifyDataSetChanged();
							

						}
					});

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
						Toast.makeText(AddLinkActivity.this, "错误", Toast.LENGTH_LONG)
								.show();
					}
				});
			}

		});
	}
	// 点击删除获得点击位置
	private MylinkAdapter.MyClickListener mListener = new MylinkAdapter.MyClickListener() {
		@Override
		public void myOnClick(int position, View v) {
			// position indexes the list the adapter shows, which a pending reload has not replaced yet.
			Workslist workslist = (Workslist) adapters.getItem(position);
			String uuid = workslist.uuid;
			System.out.println("=====点击删除======="+uuid);
			httpdel(uuid);
		}
	};
	private void httpdel(String uuid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("uuid", uuid);
		String url = UrlTools.getStrByMap(URLdefind.delgetworks, map);
		System.out.println("============" + url);
		HttpUtil.addStringPostRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("============" + response);
				try {
					JSONObject json = new JSONObject(response);
					// 拿到status的josn
					String status = json.getString("status");
					// On "200" httpwork replaces linklist with an empty list before its own
					// request, so the post below pushes that empty list or the reloaded one,
					// whichever linklist holds when it runs. On any other status the current list
					// is pushed again unchanged.
					if (status.equals("200")) {	
						httpwork();
					}

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							adapters.setList(linklist);
							lvlink.setAdapter(adapters);
							adapters.notifyDataSetChanged();
							

						}
					});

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
						Toast.makeText(AddLinkActivity.this, "错误", Toast.LENGTH_LONG)
								.show();
					}
				});
			}

		});
		
	}
}
