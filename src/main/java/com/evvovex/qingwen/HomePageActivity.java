/*
 * Hosts the home screen: a DrawerLayout whose content frame holds a HomePageFragment and whose
 * drawer carries the profile header and the menu rows. onCreate builds the views once through
 * init. Each onResume then either resets the header to the logged-out state or, when Global holds
 * a user id, calls httpProfile, which requests the user's base info and fills the avatar, name
 * line and role badge from the reply. Every menu row opens its screen only when ToolString.isLogin
 * passes, while the login text opens WXEntryActivity only when no user id is stored.
 */
package com.evvovex.qingwen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.activity.My_collectionActivity;
import com.evvovex.qingwen.activity.My_setActivity;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.fragment.HomePageFragment;
import com.evvovex.qingwen.modules.accounts.controller.AccountBalanceActivity;
import com.evvovex.qingwen.modules.homepage.MyDataActivity;
import com.evvovex.qingwen.modules.homepage.MyHomepageActivity;
import com.evvovex.qingwen.modules.homepage.view.Profile;
import com.evvovex.qingwen.modules.order.controller.MyOrderActivity;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends FragmentActivity implements View.OnClickListener{

	/* 标题栏部分 */
	private DrawerLayout mDrawerLayout;
	/* 主体部分 */
	private Fragment tab1Fragment;
	private Fragment fragment1;
	private Fragment fragment2;
	private Fragment fragment3;
	private FragmentManager fragmentManager;
	
	//登录按钮
	private TextView login;
	//订单按钮
	private RelativeLayout order;
	//钱包按钮
	private RelativeLayout wallet;
	//头像按钮
	private ImageView head;
	//我的收藏按钮
	private RelativeLayout collection;
	//资料按钮
	private RelativeLayout service;
	//设置按钮
	private RelativeLayout set;
	private Handler mHandler = new Handler();
	private LinearLayout li;
	private ListView mLv;
	private String [] str;
	
	private ImageView role;
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		init();
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerlayout2);
		mDrawerLayout
				.setDrawerListener(new android.support.v4.widget.DrawerLayout.DrawerListener() {
					@Override
					public void onDrawerStateChanged(int newState) {
						Log.i("drawer", "drawer的状态：" + newState);
					}
					@Override
					public void onDrawerSlide(View drawerView, float slideOffset) {
						Log.i("drawer", slideOffset + "");
					}

					@Override
					public void onDrawerOpened(View drawerView) {
					}

					@Override
					public void onDrawerClosed(View drawerView) {
						Log.i("drawer", "抽屉被完全关闭了！");

					}
				});

		// setDrawerListener holds a single listener, so this SimpleDrawerListener replaces the
		// logging listener set just above; its overrides only call the base methods.
		mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

			// 当一个抽屉被完全关闭的时候调用
			@Override
			public void onDrawerClosed(View arg0) {
				super.onDrawerClosed(arg0);
			}

			// 当一个抽屉完全打开的时候被调用
			@Override
			public void onDrawerOpened(View arg0) {
				super.onDrawerOpened(arg0);
			}


		});

		// The home content is placed with replace, so the frame holds just this fragment, and a
		// new HomePageFragment is created on each onCreate.
		fragmentManager = getSupportFragmentManager();
		// 更换fragment了
		// 1.开启事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 2.替换
		Fragment homeFragment = new HomePageFragment();
		transaction.replace(R.id.id_framelayout2, homeFragment);
		// 3.提交事务
		transaction.commit();
		
		// Each drawer control sends its taps to onClick below, which chooses what to do by view
		// id.
		login = (TextView) findViewById(R.id.tv_login);
		login.setOnClickListener(this);
	
	
		order = (RelativeLayout) findViewById(R.id.re_home_order);
		order.setOnClickListener(this);
		
		wallet = (RelativeLayout) findViewById(R.id.re_home_wallet);
		wallet.setOnClickListener(this);
		
		head = (ImageView) findViewById(R.id.img_home_head);
		head.setOnClickListener(this);
		
		set = (RelativeLayout) findViewById(R.id.re_home_set);
		set.setOnClickListener(this);
		
		collection = (RelativeLayout) findViewById(R.id.re_home_collection);
		collection.setOnClickListener(this);
		
		service = (RelativeLayout) findViewById(R.id.re_home_customer_service);
		service.setOnClickListener(this);
		
		// role gets no click listener; httpProfile shows or hides it according to userrole.
		role = (ImageView) findViewById(R.id.img_home_re);
	}

	/**
	 * Slides out the drawer attached to the left edge of mDrawerLayout.
	 */
	public void open() {
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case: only a branch whose check passes sets a target class and
		// starts it, so a failed check makes the tap do nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_home_head:
			if (ToolString.isLogin(HomePageActivity.this)) {
			intent.setClass(this, MyHomepageActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.tv_login:
			// Unlike the other rows, the login text checks the stored user id directly: an empty
			// id opens WXEntryActivity, and when a user is already stored the tap does nothing.
			String userid=Global.getUserId(this);
			if(userid.isEmpty()){
				intent.setClass(this, WXEntryActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.re_home_order:
			if (ToolString.isLogin(HomePageActivity.this)) {
			intent.setClass(this, MyOrderActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.re_home_wallet:
			if (ToolString.isLogin(HomePageActivity.this)) {
			intent.setClass(this, AccountBalanceActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.re_home_customer_service:
			if (ToolString.isLogin(HomePageActivity.this)) {
			intent.setClass(this, MyDataActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.re_home_collection:
			if (ToolString.isLogin(HomePageActivity.this)) {
			intent.setClass(this, My_collectionActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.re_home_set:
			if (ToolString.isLogin(HomePageActivity.this)) {
			intent.setClass(this, My_setActivity.class);
			startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	/*
	*
	*
	* 从服务器访问个人信息
	*
	*/
	private void httpProfile() {
	// The query carries type, version, ccode and usertype from Global, and passes the stored user
	// id as both userid and targetuserid, so the server is asked for the user's own profile.
	Map<String, String> map = new HashMap<>();
	map.put("type", Global.type);
	map.put("version", Global.versionName);
	map.put("ccode", Global.ccode);
	map.put("usertype", Global.usertype);
	map.put("userid", Global.getUserId(HomePageActivity.this));
	map.put("targetuserid", Global.getUserId(HomePageActivity.this));
	String path = UrlTools.getStrByMap(URLdefind.getbaseinfo, map);

	System.out.println("============" + path);
	HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
	@Override
	public void onResponse(final String response) {
	System.out.println("============" + response);

	// mHandler was created with the activity on the UI thread, so posting to it makes the view
	// updates below run there.
	mHandler.post(new Runnable() {
	@Override
	public void run() {
	try {
	JSONObject code = new JSONObject(response);
	String status = code.getString("status");
	System.out.println("============" + status + "---");

	// Only status "200" updates the header and Global; any other status shows the server's msg as
	// a toast and leaves the header as it was.
	if (status.equals("200")) {

	// getString throws JSONException when a key is absent, and the catch below only prints it, so
	// a reply missing any of these four fields changes nothing on screen.
	String headpic = code.getString("headpic");
	String phone = code.getString("phone");
	String nickname = code.getString("nickname");
	String userrole = code.getString("userrole");
	// The user id is checked again when the reply arrives; if it is empty by then, only the label
	// is reset to 登录, and the avatar and badge stay as they were.
	if(!Global.getUserId(HomePageActivity.this).isEmpty()) {
	// userrole "0" or "8" hides the role badge; any other value, for example "3", shows it.
	if(userrole.equals("0")||userrole.equals("8")){
	role.setVisibility(View.GONE);
	}else{
	role.setVisibility(View.VISIBLE);
	}
	DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
	ToolImage.getImageLoader().displayImage(headpic, head, options);
	// The header text uses the phone number and falls back to the nickname only when phone is
	// empty.
	if(TextUtils.isEmpty(phone)){
	login.setText(nickname);
	}
	else{
	login.setText(phone);
	}
	

	}else{
	login.setText("登录");
	
	}

	// The whole reply is also parsed into a Profile and stored through Global.setPro, whether or
	// not a user id is still stored.
	Gson gson = new Gson();
	TypeToken<Profile> token = new TypeToken<Profile>() {
	};

	Profile pro = gson.fromJson(response, token.getType());
	Global.setPro(pro);
	// Closes the shared progress dialog once the profile has been stored.
	CustomProgressDialogs.stopDialogs();
	} else {
	String msg = code.getString("msg");
	Toast.makeText(HomePageActivity.this, msg,Toast.LENGTH_LONG ).show();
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
	// A network failure shows a generic 错误 toast on the UI thread and leaves the header unchanged.
	mHandler.post(new Runnable() {
	@Override
	public void run() {
	Toast.makeText(HomePageActivity.this, "错误",Toast.LENGTH_LONG).show();
	}
	});

	}
	});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, so the header follows a login or logout done in
		// other activities: with a stored id it refreshes from the server; otherwise it resets the
		// label to 登录 and the avatar to the default image.
		if(!Global.getUserId(this).isEmpty()){
		httpProfile();
		}else{
			login.setText("登录");
			head.setImageResource(R.mipmap.default_img);
		}
		super.onResume();
	}
}
