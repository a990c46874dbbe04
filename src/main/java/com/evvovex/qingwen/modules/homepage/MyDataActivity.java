/*
 * Runs the expert-certification screen, where a user picks an industry and an attribute and
 * submits them for review. On creation it asks the server for the saved industry and attribute,
 * which fill both labels and the two id fields. The picker screens, started with request codes 1
 * and 2, overwrite those values. Submitting runs a chain of three POST requests: a completeness
 * check, then saving the chosen ids, then the certification submission, and each step starts only
 * after the previous one answers with status "200". Every response handler writes the shared
 * status field and applies its UI work through mHandler.
 */
package com.evvovex.qingwen.modules.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.modules.my.controller.Select_attributeActivity;
import com.evvovex.qingwen.modules.my.controller.Select_industryActivity;
import com.evvovex.qingwen.tools.ToolAlert;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDataActivity extends Activity implements View.OnClickListener{

    private LinearLayout profile;
    private LinearLayout introduced;
    private LinearLayout link;
    private LinearLayout work;
    private ImageView headpic;
    private ImageView business;
    private LinearLayout industry;
    private LinearLayout card;
    private LinearLayout attri;
    private TextView indname;
    private TextView attriname;
    private TextView submit;
    /**
     * Chosen industry and attribute ids, filled either from httpattr's response or from the picker
     * results; both must be non-empty before submit starts the request chain.
     */
    String industryid;
    String attriid;
    private String title;
    /**
     * Created on the UI thread, so runnables posted to it run on the main looper; every network
     * callback routes its view, toast and dialog work through it.
     */
    private Handler mHandler=new Handler();
    /**
     * Kept in fields so a dialog's own button listener can dismiss it; dia is reassigned each time
     * a profile-incomplete prompt is shown.
     */
    private  Dialog dia = null;
    private  Dialog diaca = null;
    /**
     * Overwritten by whichever request answered most recently; submit only logs it.
     */
    String status;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_my_data);
	        TitleBarControl.initTilte(this, true, false, false);  
	        TitleBarControl.getTv_title().setText("专家认证");
	        TitleBarControl.getIv_back().setOnClickListener(this);
	        // httpattr runs before init assigns the label views, which works because its label
	        // updates go through mHandler.post and so cannot run until onCreate has returned.
	        httpattr();
	        init();
	       
	}
	/**
	 * After the reassignments below, indname ends up bound to tv_indust_name and attriname to
	 * tv_attri_name; the two earlier lookups are replaced.
	 */
	private void init() {
		indname=(TextView) findViewById(R.id.tv_attri_name);
		attriname=(TextView) findViewById(R.id.tv_attri_name);
		industry=(LinearLayout) findViewById(R.id.li_data_industry);
		card=(LinearLayout) findViewById(R.id.li_data_card);
		attri=(LinearLayout) findViewById(R.id.li_data_attri);
		indname=(TextView) findViewById(R.id.tv_indust_name);
		attriname=(TextView) findViewById(R.id.tv_attri_name);
		submit=(TextView) findViewById(R.id.tv_data_submit);
		attri.setOnClickListener(this);
		card.setOnClickListener(this);
		industry.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One Intent serves whichever branch is taken; request codes 1 and 2 pair with the
		// branches in onActivityResult.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.li_data_industry:
			intent.putExtra("select", "0");
			intent.setClass(this, Select_industryActivity.class);
			startActivityForResult(intent, 1);
			
			break;
		case R.id.li_data_card:
			intent.setClass(this, MyBusinessCodeActivity.class);
			// The card page receives the expertAuth URL with the current user id appended as the
			// userid query parameter.
			intent.putExtra("vburl", URLdefind.expertAuth+"?userid="+Global.getUserId(this));
			startActivity(intent);
			break;
		case R.id.li_data_attri:
			intent.setClass(this, Select_attributeActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.tv_data_submit:
			System.out.println("=====select======="+industryid+"---"+attriid+ "---------"+status);
			// Both ids must be set, either prefilled by httpattr or chosen in the pickers;
			// otherwise a toast asks the user to complete the data and no request is sent.
			if (!TextUtils.isEmpty(industryid) &&!TextUtils.isEmpty(attriid)) {
				// check that the profile is complete before submitting
				httpinfo();
			}else{
				Toast.makeText(this, "请填写完整资料", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK changes state, so a cancelled picker leaves the previous id and label in
		// place. The extras are read without a null check: an OK result must carry "name" plus
		// "industryid" for request 1 or "attriid" for request 2.
		if (requestCode==1) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			   Bundle bundle=data.getExtras();
		        String name=bundle.getString("name");
		        industryid=data.getExtras().getString("industryid");
		       System.out.println("=====select======="+name+"---"+name);
		       indname.setText(name);
			break;

		default:
			break;
		}
		}
		else if (requestCode==2) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				  Bundle bundle=data.getExtras();
			        String name=bundle.getString("name");
			        attriid=data.getExtras().getString("attriid");
			       System.out.println("=====select======="+name+"---"+name);
			       attriname.setText(name);
				break;

			default:
				break;
			}	
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	
	/**
	 * First step of the submit chain: asks the iswritten endpoint whether the basic info and the
	 * self-introduction are filled in, sending the same five common parameters as the other
	 * requests.
	 */
	private void httpinfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        String path = UrlTools.getStrByMap(URLdefind.iswritten, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("=====onResponse======="+response);
				JSONObject jo;
				try {
					jo = new JSONObject(response);
					status = jo.getString("status");
					System.out.println("=====onResponse上传名片======="+status);
					// A non-200 status ends the chain silently, and a JSON error ends it with only
					// a stack trace.
					if (status.equals("200")) {
						 final 	String isuserinfo=jo.getString("isuserinfo");
		                 final String isselfintro=jo.getString("isselfintro");
		                 mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// The flags are compared as the strings "0" and "1". Both "1"
								// continues to httpset. Both "0", or only the self-introduction
								// missing, opens the homepage prompt. Only basic info missing
								// opens a prompt that leads to MyProfileActivity. Any other
								// combination does nothing.
								if (isuserinfo.equals("0") && isselfintro.equals("0")) {
									title="亲,您的个人基本信息和自我介绍未完善,点击前往!";
									dialogs(title);
								}else if (isuserinfo.equals("1") && isselfintro.equals("1")) {
									httpset();
								}else if (isuserinfo.equals("0")) {
									
									// The second button's listener is empty, so only the confirm
									// button navigates and dismisses the dialog.
									dia = ToolAlert.bindingDialog(MyDataActivity.this, "", "亲,您的个人基本信息未完善,点击前往!", "确定",
											"", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent=new Intent();
													intent.setClass(MyDataActivity.this, MyProfileActivity.class);
													startActivity(intent);
													dia.dismiss();
												}
											}, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													
												}
											});
								}else if (isselfintro.equals("0")) {
									title="亲,您的自我介绍信息未完善,点击前往!";
									dialogs(title);
									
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
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyDataActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
	
	
	
	/**
	 * Called once from onCreate to load the saved selection. On status 200 it stores attrId and
	 * indusId directly, so the user can submit without opening either picker. A missing key throws
	 * JSONException and skips the label update.
	 */
	private void httpattr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        String path = UrlTools.getStrByMap(URLdefind.getindusattr, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("=====onResponse======="+response);
				JSONObject jo;
				try {
					jo = new JSONObject(response);
					status = jo.getString("status");
					System.out.println("=====onResponse上传名片======="+status);
					if (status.equals("200")) {
						final String attrName=jo.getString("attrName");
		                final String indusName=jo.getString("indusName");
		                attriid=jo.getString("attrId");
		                industryid=jo.getString("indusId");
		                mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								indname.setText(indusName);
								attriname.setText(attrName);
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
						Toast.makeText(MyDataActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}	
	/**
	 * Shared prompt for an incomplete profile or introduction. Confirm opens MyHomepageActivity
	 * and dismisses the dialog through the dia field, which this call reassigns.
	 */
	private void dialogs(String message) {
		dia = ToolAlert.bindingDialog(MyDataActivity.this, "", message , "确定",
				"", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(MyDataActivity.this, MyHomepageActivity.class);
						startActivity(intent);
						dia.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
	 
	}
	/**
	 * Second step: sends the chosen ids as industryid and attributeid to setindusattr. Only a 200
	 * reply calls httpex, so the certification is submitted only after the selection has been
	 * stored.
	 */
	private void httpset() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        map.put("industryid", industryid);
        map.put("attributeid", attriid);
        String path = UrlTools.getStrByMap(URLdefind.setindusattr, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("=====onResponse======="+response);
				JSONObject jo;
				try {
					jo = new JSONObject(response);
					status = jo.getString("status");
					if (status.equals("200")) {
						 httpex();
		                mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								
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
						Toast.makeText(MyDataActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
	/**
	 * Final step: submits the certification. On 200 a dialog offers to open the status page
	 * (expertAuthStatus with the user id appended) or to close; any other status shows the
	 * server's "msg" text as a toast.
	 */
	private void httpex() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        String path = UrlTools.getStrByMap(URLdefind.submitexpertauth, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("=====onResponse======="+response);
				JSONObject jo;
				try {
					jo = new JSONObject(response);
					status = jo.getString("status");
					if (status.equals("200")) {
		                mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								diaca = ToolAlert.LoginDialog(MyDataActivity.this, "温馨提示", "您的认证资料已提交，点击查看进度！", "查看", "关闭", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent=new Intent();
										intent.setClass(MyDataActivity.this, MyBusinessCodeActivity.class);
										intent.putExtra("vburl", URLdefind.expertAuthStatus+"?userid="+Global.getUserId(MyDataActivity.this));
										startActivity(intent);
										diaca.dismiss();
									}

								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										diaca.dismiss();
									}
								});
							}
						});
					}else{
						// A non-200 reply without a "msg" key throws JSONException here, so no
						// toast appears.
						final String msg=jo.getString("msg");
						 mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(MyDataActivity.this, msg, Toast.LENGTH_LONG).show();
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
						// Same network-error toast as the other requests; the chain stops here and
						// nothing retries.
						Toast.makeText(MyDataActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}


}
