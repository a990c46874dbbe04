/*
 * Fills an editable profile form from the profile cached in Global, or from a getbaseinfo request
 * when none is cached, and posts the edited fields to setuserinfo. onCreate sets up the title bar:
 * its back arrow closes the screen and its 保存 button runs http(). init then binds the views and
 * chooses where the data comes from. Both requests send the same common parameters (type, version,
 * ccode, usertype, userid) taken from Global. A reply with status "200" is parsed by Gson into a
 * Profile that replaces the cached one, so a later open of this screen shows the saved values.
 */
package com.evvovex.qingwen.modules.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.activity.MyJsonObjectRequest;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.modules.homepage.view.Profile;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料: shows the profile in Global.getPro() (MyHomepageActivity stores it before opening this
 * screen; the other callers do not, and then it is fetched here with getbaseinfo) and saves the
 * edits with setuserinfo.
 */
public class MyProfileActivity extends Activity implements View.OnClickListener {

	private ImageView head;
	private EditText etName, etNickname, etCompany, etPosition, etEmail, etArea;
	private RadioButton male, female;
	private TextView tvPhone;
	/**
	 * Bound to the main looper because the activity is constructed on the main thread; the
	 * getbaseinfo callbacks post their view updates and toasts through it.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);
		TitleBarControl.initTilte(this, true, false, true);
		TitleBarControl.getTv_title().setText("个人资料");
		TitleBarControl.getIv_back().setOnClickListener(this);
		// The title bar's right button serves as the save action, and onClick tells it apart from
		// the back arrow by view id.
		TitleBarControl.getBtn_open().setText("保存");
		TitleBarControl.getBtn_open().setOnClickListener(this);
		// init must run after setContentView, because findViewById only finds views of the
		// inflated layout.
		init();
	}

	private void init() {
		head = (ImageView) findViewById(R.id.img_profile_head);
		etName = (EditText) findViewById(R.id.et_profile_username);
		etNickname = (EditText) findViewById(R.id.et_profile_nickname);
		etCompany = (EditText) findViewById(R.id.et_profile_company);
		etPosition = (EditText) findViewById(R.id.et_profile_position);
		etEmail = (EditText) findViewById(R.id.et_profile_email);
		etArea = (EditText) findViewById(R.id.et_profile_area);
		male = (RadioButton) findViewById(R.id.rb_profile_male);
		female = (RadioButton) findViewById(R.id.rb_profile_female);
		tvPhone = (TextView) findViewById(R.id.tv_profile_phone);
		// While no profile is cached, the form stays empty until the getbaseinfo reply fills it.
		// Otherwise the cached copy fills it at once and no request is made.
		if (Global.getPro() == null) {
			httpProfile();
		} else {
			myvalue(Global.getPro());
		}
	}

	private void myvalue(Profile pro) {
		// R.mipmap.default_img is passed for all three images getFadeOptions takes, and
		// displayImage loads headpic into the head view asynchronously.
		DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
		ToolImage.getImageLoader().displayImage(pro.headpic, head, options);
		etName.setText(pro.username);
		etNickname.setText(pro.nickname);
		etCompany.setText(pro.company);
		etPosition.setText(pro.position);
		etEmail.setText(pro.email);
		etArea.setText(pro.areaname);
		tvPhone.setText(pro.phone);
		// Only the exact strings 男 and 女 check a button; any other or null gender leaves both
		// unchecked, and calling equals on the literal avoids a null dereference.
		male.setChecked("男".equals(pro.gender));
		female.setChecked("女".equals(pro.gender));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_open:
			http();
			break;
		default:
			break;
		}
	}

	/**
	 * targetuserid is set to the same id as userid, so the request asks for the current user's own
	 * record.
	 */
	private void httpProfile() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("targetuserid", Global.getUserId(this));
		String path = UrlTools.getStrByMap(URLdefind.getbaseinfo, map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				System.out.println("============" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only status "200" counts as success, and the whole reply, not a nested
					// object, is mapped onto Profile, so its fields must sit at the top level of
					// the response.
					if (jsonObject.getString("status").equals("200")) {
						final Profile pro = new Gson().fromJson(response, Profile.class);
						// Caching the profile here means a later open of this screen skips this
						// request.
						Global.setPro(pro);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								myvalue(pro);
							}
						});
					} else {
						// A non-200 reply shows the server's msg. A missing status or msg field
						// throws JSONException, which is only logged, so the user sees nothing.
						final String msg = jsonObject.getString("msg");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyProfileActivity.this, msg, Toast.LENGTH_LONG).show();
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
						// Any network or HTTP failure shows the generic networkeorr string.
						Toast.makeText(MyProfileActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * Saves the form. 姓名, 公司 and 职位 make up the basic information, so they must be filled.
	 */
	private void http() {
		// The three required fields are trimmed first, so input made only of spaces counts as
		// empty and blocks the save with a toast.
		String username = etName.getText().toString().trim();
		String company = etCompany.getText().toString().trim();
		String position = etPosition.getText().toString().trim();
		if (username.isEmpty() || company.isEmpty() || position.isEmpty()) {
			Toast.makeText(this, "信息请填写完整", Toast.LENGTH_LONG).show();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("username", username);
		map.put("nickname", etNickname.getText().toString().trim());
		// Gender maps back to the strings myvalue reads: 男 if male is checked, otherwise 女 if
		// female is, and an empty string when neither is.
		map.put("gender", male.isChecked() ? "男" : female.isChecked() ? "女" : "");
		map.put("company", company);
		map.put("position", position);
		map.put("email", etEmail.getText().toString().trim());
		map.put("areaname", etArea.getText().toString().trim());
		// Unlike httpProfile, the map is not built into the request URL. It becomes a separate
		// string that is passed with the bare setuserinfo URL to MyJsonObjectRequest, whose reply
		// arrives already parsed as a JSONObject.
		String body = UrlTools.appendParameter(URLdefind.setuserinfo, map);
		System.out.println(body + "============");
		MyJsonObjectRequest request = new MyJsonObjectRequest(URLdefind.setuserinfo, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response + "============");
						try {
							// On success the screen closes. On any other status it stays open and
							// shows the server's msg, so the user can correct the form and save
							// again.
							if (response.getString("status").equals("200")) {
								// the reply carries the saved profile
								Global.setPro(new Gson().fromJson(response.toString(), Profile.class));
								Toast.makeText(MyProfileActivity.this, "保存成功", Toast.LENGTH_LONG).show();
								// finish runs after the cache update, so the screen returned to
								// can read the new profile from Global.
								finish();
							} else {
								Toast.makeText(MyProfileActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MyProfileActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
					}
				});
		// Nothing is sent until the request joins the queue.
		HttpUtil.getRequestQueue(this).add(request);
	}
}
