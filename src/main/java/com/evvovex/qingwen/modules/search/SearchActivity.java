/*
 * Search entry screen that shows server-provided hot keywords and the user's past search terms as
 * tappable chips in two flow layouts. Tapping a chip copies its text into the search box. History
 * lives in a static list mirrored to the "hislist" preferences under "mylistStr" as a string
 * produced by ToolString. onResume reloads and redraws it, addsearlist appends to it and saves it,
 * and clear wipes both copies. A non-empty search records the term, empties the box and opens
 * expert selection with expert "0".
 */
package com.evvovex.qingwen.modules.search;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.chat.MyLayout;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.modules.question.controller.Select_expertActivity;
import com.evvovex.qingwen.modules.search.view.Hotkeywordlist;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.XCFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener {
	private EditText searchContent;
	private ImageView search;
	private LinearLayout back;
	private MyLayout empty;
	private XCFlowLayout mFlowLayout;
	private String content;
	private List<Hotkeywordlist> hotlist;
	private TextView clear;
	private Handler mHandler = new Handler();
	/**
	 * The list is static so the static addsearlist can reach it, and every instance of this screen
	 * shares it.
	 */
	static List<String> hislist = new ArrayList<String>();
	/**
	 * sp and edit are assigned only in init, so addsearlist needs at least one SearchActivity to
	 * have run init first.
	 */
	private static SharedPreferences sp;
	private static SharedPreferences.Editor edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init();
	}

	private void init() {
		sp = getSharedPreferences("hislist",MODE_PRIVATE);
		edit = sp.edit();
		hislist = new ArrayList<String>();
		// The hot keyword request starts before the views are looked up, and its chips are drawn
		// later through a posted Runnable.
		httpHot();
		// At this point hislist is empty, so the history layout is only cleared. onResume fills it
		// afterwards.
		initChildViews();
		empty = (MyLayout) findViewById(R.id.li_empty_his);
		search = (ImageView) findViewById(R.id.img_search_click);
		back = (LinearLayout) findViewById(R.id.li_back);
		searchContent = (EditText) findViewById(R.id.et_search_content);
        clear= (TextView) findViewById(R.id.tv_clear_record);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		clear.setOnClickListener(this);
		// Both keyboard callbacks do nothing.
		empty.setOnSoftKeyboardListener(new MyLayout.OnSoftKeyboardListener() {
			@Override
			public void onShown() {
			}

			@Override
			public void onHidden() {
			}
		});

	}

	// Fills the hot keyword layout; tapping a keyword puts it into the search box
	private void initChildViewsHot() {
		// mFlowLayout is shared with initChildViews, so each draw method assigns it before adding
		// chips.
		mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout_hot);
		// A single params object serves every chip, with 10-pixel margins on each side (plain
		// pixels, not dp).
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		lp.topMargin = 10;
		lp.bottomMargin = 10;
		// Unlike the history layout, existing children are not removed before chips are added.
		for (int i = 0; i < hotlist.size(); i++) {
			TextView view = new TextView(this);
			view.setText(hotlist.get(i).keyname);
			// The keyword is copied into a final local so each listener captures its own chip's
			// text.
			final String name = hotlist.get(i).keyname;
			view.setTextColor(getResources().getColor(R.color.gray1));
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_search_tv));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchContent.setText(name);
				}
			});
			mFlowLayout.addView(view, lp);
		}
	}

	/**
	 * Duplicates are kept, so searching "tax" twice stores it twice and shows two chips. The whole
	 * list is re-serialized on each call.
	 */
	public static void addsearlist(String content) {
		hislist.add(content);
		try {
			String listStr = ToolString.SceneList2String(hislist);
			edit.putString("mylistStr",listStr);
			// commit writes synchronously before the new activity starts.
			edit.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void initChildViews() {
		mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout_history);
		// Clearing first keeps the repeated calls from onResume and clear from stacking duplicate
		// chips.
		mFlowLayout.removeAllViews();
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		lp.topMargin = 10;
		lp.bottomMargin = 10;
		System.out.println("=====his =======" + hislist.size());
		for (int i = 0; i < hislist.size(); i++) {
			TextView view = new TextView(this);
			view.setText(hislist.get(i));
			final String name = hislist.get(i);
			view.setTextColor(getResources().getColor(R.color.gray1));
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_search_tv));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchContent.setText(name);
				}
			});
			mFlowLayout.addView(view, lp);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.li_back:
			finish();
			break;
		case R.id.img_search_click:
			content = searchContent.getText().toString().trim();
            // Trimming means input of only spaces starts no search.
            if (!content.isEmpty()) {
                intent.putExtra("content",content);
                intent.putExtra("expert","0");
                addsearlist(content);
                // The box is emptied before leaving, and the new term appears as a chip on return
                // because onResume reloads history.
                searchContent.setText("");
                intent.setClass(SearchActivity.this, Select_expertActivity.class);
                startActivity(intent);
            }
			break;
        case R.id.tv_clear_record:
            clear();
            break;
		default:
			break;
		}
	}

    private void clear(){
        // edit.clear removes every key in the "hislist" file. The in-memory list is then emptied,
        // and the redraw leaves the layout blank.
        edit.clear();
        edit.commit();
        hislist.clear();
        initChildViews();
    }
	@Override
	protected void onResume() {
		// Clearing first means an empty stored string, or a failed decode, leaves the history
		// empty rather than stale.
		hislist.clear();
		SharedPreferences sp = getSharedPreferences("hislist",MODE_PRIVATE);
		String liststr = sp.getString("mylistStr","");
		if (!TextUtils.isEmpty(liststr)) {
			try {
				// This replaces the list reference with the decoded list instead of filling the
				// old one.
				hislist = ToolString.String2SceneList(liststr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		initChildViews();
		super.onResume();
	}
	private void httpHot() {
		String userid = "";
		if (!Global.getUserId(SearchActivity.this).isEmpty()) {
			userid = Global.getUserId(SearchActivity.this);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", userid);
		// The parameters are folded into the URL string, which is then sent as a string POST.
		final String path = UrlTools.getStrByMap(URLdefind.gethotkeys, map);
		System.out.println("============"+path);
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			public void onResponse(String response) {
				System.out.println("============"+response);
				try {
					JSONObject code = new JSONObject(response);
					// Only status "200" parses "hotkeywordlist" into Hotkeywordlist objects. Any
					// other status leaves the hot area empty.
					if (code.getString("status").equals("200")) {
						String result = code.getString("hotkeywordlist");
						Gson gson = new Gson();
						TypeToken<List<Hotkeywordlist>> token = new TypeToken<List<Hotkeywordlist>>() {
						};
						hotlist = gson.fromJson(result, token.getType());
						System.out.println("=====new =======" + hotlist.size());
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								initChildViewsHot();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Network errors are ignored, so the hot keyword area simply stays empty.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
