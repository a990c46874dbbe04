/*
 * Lets the user edit their self-introduction and post it. onCreate sets up the title bar with a
 * back control and a save button, and init fills the text box. On save, the trimmed text is sent
 * with MyJsonObjectRequest to the selfintro endpoint, and any reply closes the screen. An empty
 * entry shows a toast, and a network error leaves the screen open with the text kept.
 */
package com.evvovex.qingwen.modules.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONObject;

/**
 * 我的 自我介绍
 *
 */
public class MyIntroduceActivity extends Activity implements View.OnClickListener {

	private EditText etIntroduce;
	private String introduce;
	
	/**
	 * Set only when a save is sent, from HttpUtil's shared queue.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_introduce);
		TitleBarControl.initTilte(MyIntroduceActivity.this, true, false, true);
		TitleBarControl.getTv_title().setText("自我介绍");
		TitleBarControl.getIv_back().setOnClickListener(this);
		TitleBarControl.getBtn_open().setText("保存");
		// The title bar's open button serves as the save action, and clicks on it are handled in
		// onClick.
		TitleBarControl.getBtn_open().setOnClickListener(this);
		init();
	}

	private void init() {
		etIntroduce = (EditText) this.findViewById(R.id.et_myIntroduce);
		Intent intent = getIntent();
		// Expects the "class" extra from MyHomepageActivity, where "0" means the "introduce" extra
		// holds the current text.
		if(intent.getStringExtra("class").equals("0")){
			introduce = intent.getStringExtra("introduce");
			etIntroduce.setText(introduce);
		}
		// The text finally shown is Global.selfintro, which MyHomepageActivity sets from the last
		// userinfo reply.
		etIntroduce.setText(Global.selfintro);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Save sends the request and then falls into default, which only breaks.
		case R.id.btn_open:
			http();
		default:
			break;
		}
	}

	private void http() {
		// The text is trimmed, so input made only of whitespace counts as empty and shows the
		// toast.
		introduce = etIntroduce.getText().toString().trim();
		if(!introduce.isEmpty()){
			Map<String, String> map = new HashMap<String, String>();
	        map.put("type", Global.type);
	        map.put("version", Global.versionName);
	        map.put("ccode", Global.ccode);
	        map.put("usertype", Global.usertype);
	        map.put("userid", Global.getUserId(this));
	        map.put("selfintro", introduce);

	        // The request body is built from the selfintro URL and the parameter map, and the same
	        // URL is the request target.
	        String mRequestBody = UrlTools.appendParameter(URLdefind.selfintro, map);
			System.out.println(mRequestBody+"============");
			final MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(URLdefind.selfintro,
	                mRequestBody, new Response.Listener<JSONObject>() {

	            @Override
	            public void onResponse(JSONObject response) {
					System.out.println(response+"============");
	            	// Closes on any JSON reply without checking its status; the homepage then
	            	// reloads in onResume.
	            	finish();
	            	
	            }
	        }, new Response.ErrorListener() {
	            // Errors are ignored, so the screen stays open with the typed text.
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            }
	        });
	        requestQueue = HttpUtil.getRequestQueue(this);
	        requestQueue.add(jsonObjectRequest);
		}else{
			Toast.makeText(this, "信息请填写完整", Toast.LENGTH_LONG).show();
		}
			
	}
}
