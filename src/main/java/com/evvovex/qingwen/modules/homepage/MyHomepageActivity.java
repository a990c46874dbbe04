/*
 * Shows the signed-in user's own homepage. Each onResume sends a userinfo request that uses the
 * same user id for both userid and targetid. The reply's fields go into member strings, and
 * headpic and selfintro also go into Global. Only on status "200" are the experience and works
 * lists parsed with Gson, and the views are then filled on the main thread through mHandler.
 * Clicks open other screens using the fields from the last reply, and the profile row shows a
 * progress dialog while it fetches base info, which is stored in Global before MyProfileActivity
 * opens.
 */
package com.evvovex.qingwen.modules.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.adapter.MyLinkAdapter;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.modules.homepage.view.Experiencelist;
import com.evvovex.qingwen.modules.homepage.view.Profile;
import com.evvovex.qingwen.modules.homepage.view.Workslist;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHomepageActivity extends Activity implements View.OnClickListener {

	private ImageView profile;
	private ImageView qCode;
	private RelativeLayout back;
	private ImageView head;
	private ImageView introduce;
	private ImageView iwork;
	private ImageView link;
	private ImageView share;
	private TextView name;
	private TextView work;
	private Calendar c = null;
	private RecyclerView recyclerView;
	Dialog dialog = null;
	/**
	 * Created with no Looper argument while the activity is being built on the main thread, so
	 * every Runnable posted from the network callbacks runs on the UI thread.
	 */
	private Handler mHandler = new Handler();
	MyLinkAdapter adapters;
	private LinearLayout liprofile;
	private ImageView role;

	/**
	 * Starts empty and is replaced as a whole by the Gson result of each successful reply; the UI
	 * Runnable in http() reads it after the replacement.
	 */
	private List<Experiencelist> experiencelist = new ArrayList<Experiencelist>();
	private List<Workslist> workslist = new ArrayList<Workslist>();
	private TextView tvIntroduce;
	private TextView tvPlace;
	private TextView tvCompany;
	private TextView tvPosition;
	private TextView tvDate;
	private TextView exCompany;
	private TextView exPosition;
	private TextView tvLink1;
	private TextView tvLink2;
	private LinearLayout llink1;
	private LinearLayout llink2;
	private LinearLayout lwork;
	private ImageView myData;
	/**
	 * These strings stay null until the first userinfo reply arrives; onClick reads them for
	 * sharing, the QR screen and the introduce screen.
	 */
	private String selfintro;
	private String headpic;
	private String place;
	private String username;
	private String usercompany;
	private String userpostion;
	private String browsercount;
	private String date;
	private String userrole;
	private TextView tvBrowsercount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_homepage);
		init();
	}

	/**
	 * Looks up the views once and registers this activity as the click listener for eight of them;
	 * the text views are written only by the http() reply.
	 */
	private void init() {
		role = (ImageView) this.findViewById(R.id.img_roless);
		name = (TextView) this.findViewById(R.id.tv_my_name);
		head = (ImageView) this.findViewById(R.id.img_myhome_head);
		qCode = (ImageView) this.findViewById(R.id.img_QRcode);
		share = (ImageView) this.findViewById(R.id.img_share);
		back = (RelativeLayout) this.findViewById(R.id.iv_back);
		myData = (ImageView) this.findViewById(R.id.img_add_data);

		liprofile = (LinearLayout) this.findViewById(R.id.li_home_profile);
		introduce = (ImageView) this.findViewById(R.id.img_my_introduce);

		work = (TextView) this.findViewById(R.id.tv_my_work);
		link = (ImageView) this.findViewById(R.id.img_add_link);
		tvIntroduce = (TextView) this.findViewById(R.id.tv_my_introduce);
		tvPlace = (TextView) findViewById(R.id.tv_my_place);
		tvCompany = (TextView) findViewById(R.id.tv_my_company);
		tvPosition = (TextView) findViewById(R.id.tv_my_position);
		tvDate = (TextView) findViewById(R.id.tv_mys_date);
		exCompany = (TextView) findViewById(R.id.tv_mys_company);
		exPosition = (TextView) findViewById(R.id.tv_mys_position);

		tvLink1 = (TextView) findViewById(R.id.tv_my_link);
		tvLink2 = (TextView) findViewById(R.id.tv_my_link1);

		llink1 = (LinearLayout) findViewById(R.id.li_link1);
		llink2 = (LinearLayout) findViewById(R.id.li_link2);

		lwork = (LinearLayout) findViewById(R.id.li_work);
		link.setOnClickListener(this);
		work.setOnClickListener(this);
		introduce.setOnClickListener(this);
		liprofile.setOnClickListener(this);
		myData.setOnClickListener(this);
		qCode.setOnClickListener(this);
		share.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume so the page reloads every time the activity returns to the
		// front, including after editing in a child screen.
		http();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all cases; only the cases that open a screen set its class and
		// extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.img_share:
			System.out.println("=====点击了分享=======");
			System.out.println("=====headpic22222222222======="+headpic);
			// The share panel uses a fixed title, the company and position as text and headpic as
			// the image; the target link ends with the current user id, and results go to
			// umShareListener.
			ShareAction share = new ShareAction(this);
			     share.setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.INSTAGRAM,SHARE_MEDIA.LINKEDIN,SHARE_MEDIA.FACEBOOK,SHARE_MEDIA.TWITTER).withTitle("轻问专家").withText(usercompany+"  "+userpostion).withMedia(new UMImage(this,headpic))
					 .withTargetUrl("http://203.0.113.10/sample_app/expertHome.jsp?userid="
			      + Global.getUserId(MyHomepageActivity.this)).setCallback(umShareListener).open();

			break;

		case R.id.img_QRcode:
			// Passes the username from the last reply to the QR screen.
			intent.putExtra("username", username);
			intent.setClass(MyHomepageActivity.this, TwoCodeActivity.class);
			startActivity(intent);
			break;

		case R.id.img_add_data:
			intent.setClass(MyHomepageActivity.this, MyDataActivity.class);
			startActivity(intent);
			break;

		case R.id.li_home_profile:
			// The dialog started here is stopped in both the success and error listeners of
			// httpProfile.
			CustomProgressDialogs.startDialogs(MyHomepageActivity.this, "加载中...");
			httpProfile();
			break;

		case R.id.img_my_introduce:
			// The "class" value "0" makes MyIntroduceActivity read the "introduce" extra.
			intent.putExtra("class","0");
			intent.putExtra("introduce",selfintro);
			intent.setClass(MyHomepageActivity.this, MyIntroduceActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_my_work:
			intent.setClass(this, MyWorkexperActivity.class);
			startActivity(intent);
			break;
		case R.id.img_add_link:
			intent.setClass(MyHomepageActivity.this, AddLinkActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the userinfo request from the common Global parameters plus the current user id as
	 * both userid and targetid, so the reply describes the user's own page.
	 */
	private void http() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("targetid", Global.getUserId(this));
		final String path = UrlTools.getStrByMap(URLdefind.userinfo, map);

		System.out.println("============" + path);

		HttpUtil.addStringPostRequest(path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("=====onResponse获取主页信息=======" + response);
						try {
							// getString throws JSONException when a key is missing, which skips
							// every later step, including the view update.
							JSONObject jsonObject = new JSONObject(response);
							final String status = jsonObject
									.getString("status");
							// These fields, and the Global copies, are assigned before the status
							// check, so a reply with any status that still contains the keys
							// updates them.
							headpic = jsonObject.getString("headpic");
							System.out.println("=====获取主页信息111111======="+headpic);
							Global.headpic=headpic;


							selfintro = jsonObject.getString("selfintro");
							System.out.println("=====获取主页信息2222======="+selfintro);
							Global.selfintro=selfintro;

							place = jsonObject.getString("placename");
							username = jsonObject.getString("username");
							usercompany = jsonObject.getString("usercompany");
							userpostion = jsonObject.getString("userpostion");
							browsercount = jsonObject.getString("browsercount");
							userrole = jsonObject.getString("userrole");

							System.out.println(status+"=====获取主页信息3333======="+userrole);

							// Only status "200" leads to list parsing and the view update; any
							// other status leaves the views as they were.
							if (status.equals("200")) {
								String exper = jsonObject
										.getString("experiencelist");
								String works = jsonObject
										.getString("workslist");
								System.out.println(exper+"=====获取主页信息44444======="+works);
								System.out.println("============" + exper
										+ "666---");
								Gson gson = new Gson();
								// The anonymous TypeToken subclass keeps the generic element type,
								// so Gson builds Experiencelist objects rather than untyped maps.
								TypeToken<List<Experiencelist>> experToken = new TypeToken<List<Experiencelist>>() {
								};
								experiencelist = gson.fromJson(exper,
										experToken.getType());

								TypeToken<List<Workslist>> worksToken = new TypeToken<List<Workslist>>() {
								};
								workslist = gson.fromJson(works,
										worksToken.getType());
								// The view changes are posted to mHandler so they run on the UI
								// thread.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										// The role badge is hidden when userrole is "0" and shown
										// for any other value.
										if(userrole.equals("0")){

											System.out.println("=====获取主页信息555======="+userrole);
											role.setVisibility(View.GONE);

										}else{
											System.out.println("=====获取主页信息66666======="+userrole);
											role.setVisibility(View.VISIBLE);
										}
										// All three image arguments passed to getFadeOptions are
										// the same default image.
										DisplayImageOptions options = ToolImage
											.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
										ToolImage.getImageLoader().displayImage(headpic,head,options);

										System.out.println("=====我的信息顯示=======");
										tvIntroduce.setText(selfintro);
										name.setText(username);
										tvCompany.setText(usercompany);
										tvPosition.setText(userpostion);
										// The place is shown after a fixed country prefix and two
										// spaces.
										tvPlace.setText("中国  "+place);
										// Only the first experience entry is displayed. With an
										// empty list, lwork is hidden.
										if(experiencelist.size()>0){
											lwork.setVisibility(View.VISIBLE);
											tvDate.setText(experiencelist.get(0).starttime+"-"+experiencelist.get(0).endtime);
											exCompany.setText(experiencelist.get(0).company);
											exPosition.setText(experiencelist.get(0).position);

										}else{
											lwork.setVisibility(View.GONE);
										}
										// There are two link slots. One entry fills the first, two
										// or more fill both, and further entries are not shown; an
										// unfilled slot is hidden.
										if(workslist.size()>0){
											llink1.setVisibility(View.VISIBLE);
											tvLink1.setText(workslist.get(0).link);
										}else{
											llink1.setVisibility(View.GONE);
										}if(workslist.size()>1){
											llink2.setVisibility(View.VISIBLE);
											tvLink1.setText(workslist.get(0).link);
											tvLink2.setText(workslist.get(1).link);
										}else{
											llink2.setVisibility(View.GONE);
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
						// On a network error the views are not changed; the Runnable only looks
						// for a cached body stored under the same path and logs it if one exists.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								RequestQueue requestQueue = HttpUtil
										.getRequestQueue(MyHomepageActivity.this);
								Cache cache = requestQueue.getCache();
								Cache.Entry entry = cache.get(path);
								if (entry != null) {
									// Log the cached response for this request
									String result = new String(requestQueue
											.getCache().get(path).data);
									System.out.println("=====onResponse======="
											+ result + "--缓存--" + path);

								}
							}
						});

					}
				});
	}
	/**
	 * Same common parameters as http(), but the target is sent under the key "targetuserid" to the
	 * getbaseinfo endpoint.
	 */
	private void httpProfile() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("targetuserid", Global.getUserId(this));

		final String path = UrlTools.getStrByMap(URLdefind.getbaseinfo, map);
		System.out.println("============" + path);

		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("============" + response);
				// The progress dialog started in onClick is stopped on every reply and on an error.
				CustomProgressDialogs.stopDialogs();
				try {
					JSONObject jsonObject = new JSONObject(response);
					final String status = jsonObject.getString("status");
					System.out.println("============" + status + "---");
					if (status.equals("200")) {
						Gson gson = new Gson();
						TypeToken<Profile> token = new TypeToken<Profile>() {
						};

						// The whole response is parsed into a Profile and stored with
						// Global.setPro before MyProfileActivity is started.
						Profile pro = gson.fromJson(response, token.getType());
						Global.setPro(pro);
						Intent intent = new Intent();
						intent.setClass(MyHomepageActivity.this, MyProfileActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Stops the dialog first, then posts the error toast to the UI thread.
				CustomProgressDialogs.stopDialogs();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyHomepageActivity.this, "错误",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		});

	}

	/**
	 * Shows one toast per share outcome; a WEIXIN_FAVORITE result gets the "saved" message instead
	 * of the "shared" one.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(MyHomepageActivity.this,platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MyHomepageActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(MyHomepageActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(MyHomepageActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to UMShareAPI so that replies from the platform apps reach
		// umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.d("result", "onActivityResult");
	}
}
