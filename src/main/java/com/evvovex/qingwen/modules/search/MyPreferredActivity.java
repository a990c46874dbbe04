/*
 * Sends a preferred-service request made of an industry chosen on a separate picker screen plus
 * free text. The industry row opens the picker for a result, onActivityResult stores the returned
 * id and shows its name, and the submit button checks both values before calling http. http adds
 * the shared client fields and queues a Volley request. Its success and error handlers post their
 * UI work through mHandler. industryid is the only state that links the picker result to the
 * request.
 */
package com.evvovex.qingwen.modules.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.HomePageActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.activity.MyJsonObjectRequest;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.modules.my.controller.Select_industryActivity;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for submitting a preferred-service request. The user must pick an industry and enter some
 * text. Both are sent, and a status of "200" returns the user to the home page.
 */
public class MyPreferredActivity extends Activity implements View.OnClickListener {
	private RelativeLayout re_industry;
	private TextView indus,submit;
	private EditText et_content;
	/**
	 * industryid stays null until the picker returns RESULT_OK, and submit refuses while it is
	 * empty.
	 */
	private String content,industryid;
	private Handler mHandler = new Handler();
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_preferred);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("轻问优选");
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {
		re_industry = (RelativeLayout) findViewById(R.id.re_pre_industrys);
		indus = (TextView) findViewById(R.id.tv_pre_industry);
		et_content = (EditText) findViewById(R.id.et_pre_content);
		submit = (TextView) findViewById(R.id.tv_pre_submit);
		submit.setOnClickListener(this);
		re_industry.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.re_pre_industrys:
			intent.setClass(MyPreferredActivity.this,Select_industryActivity.class);
			intent.putExtra("select", "1");
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_pre_submit:
			content = et_content.getText().toString().trim();
			// The non-short-circuit & evaluates both checks, which have no side effects, so the
			// outcome matches &&. For example, with an industry picked but text "   ", content
			// trims to "" and the toast appears.
			if (!TextUtils.isEmpty(industryid) & !TextUtils.isEmpty(content)) {
				http(content);
			}else{
				Toast.makeText(MyPreferredActivity.this, "请填写完整信息", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	private void http(final String con) {
		// When no user id is stored, userid stays "", so the "userid" key is still sent.
		String userid = "";
		if (!Global.getUserId(MyPreferredActivity.this).isEmpty()) {
			userid = Global.getUserId(MyPreferredActivity.this);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", userid);
		map.put("content",con);
		map.put("industryid",industryid);
		
		final String path = URLdefind.setcustomorder;
		// The same path serves as the request URL and as input to the body built from the
		// parameter map.
		final String mRequestBody = UrlTools.appendParameter(path, map);
		System.out.println(mRequestBody+"============");
		MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(
				path, mRequestBody,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject code) {
						System.out.println(code+"============");
						try {
							// Only the string status "200" counts as success. Any other status or a
							// missing "status" key leaves the screen unchanged.
							if (code.getString("status").equals("200")) {
								// The toast and navigation are posted to the Handler created with
								// this activity, so they run on its thread and not inside the
								// listener call.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(MyPreferredActivity.this, "提交成功", Toast.LENGTH_LONG).show();
										Intent intent = new Intent();
										intent.setClass(MyPreferredActivity.this, HomePageActivity.class);
										startActivity(intent);
										// Finishing removes the filled form, so going back from
										// the home page does not return to it.
										finish();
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
								Toast.makeText(MyPreferredActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
							}
						});
					}
				}
		);
		// The queue is fetched on every submit, and the field only keeps the latest reference.
		requestQueue = HttpUtil.getRequestQueue(MyPreferredActivity.this);
		requestQueue.add(jsonObjectRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is examined, because this screen launches a single request (code 0). A
		// cancelled picker leaves any earlier industryid and label in place.
		switch (resultCode) {
			case RESULT_OK:
				// On RESULT_OK the returned Intent must carry extras with "name" and "industryid".
				String name = data.getExtras().getString("name");
				industryid = data.getExtras().getString("industryid");
				System.out.println("=====select======="+name+"---"+industryid);
				indus.setText(name);
				break;
			default:
				break;
		}
	}
}
