/*
 * Lists the experts the user has collected, opens an expert's home page on tap, and removes a
 * collection after a long press and a confirmation. onResume calls init, which requests the list
 * with collecthttp and sets up the XListView and its listeners. The reply is parsed with Gson on
 * the main thread into collectionlist and bound through a new CollectionAdapter. Removal goes
 * through selcollecthttp, which on success calls collecthttp again so the shown list reloads. Pull
 * refresh and load-more are disabled, and their callbacks are empty.
 */
package com.evvovex.qingwen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.adapter.CollectionAdapter;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.modules.homepage.ExpertHomePageActivity;
import com.evvovex.qingwen.tools.ToolAlert;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;
import com.evvovex.qingwen.view.Colllist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//我的收藏
public class My_collectionActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private XListView mlistview;
	private CollectionAdapter adapter;
	private Handler mHandler=new Handler();
	/**
	 * Because the field is static, every instance of this screen shares the offset; it stays "0"
	 * because nothing here assigns it.
	 */
	private static String start="0";
	private List<Colllist> collectionlist=new ArrayList<Colllist>();
    /**
     * Holds the confirm dialog so that the button listeners, which are built before it is
     * assigned, can cancel it when clicked.
     */
    Dialog dialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate sets up only the layout and the title bar; the list is built in init, which
		// onResume calls.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("我的收藏");
        TitleBarControl.getIv_back().setOnClickListener(this);
	}
	private void init(){
		// The request is sent before mlistview and adapter are assigned. This works because the
		// reply is handled later through mHandler, and by then init has finished.
		collecthttp();
		mlistview=(XListView)findViewById(R.id.li_collection);
		adapter=new CollectionAdapter(this);
		mlistview.setPullLoadEnable(false);
		mlistview.setPullRefreshEnable(false);
		mlistview.setXListViewListener(this);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions from the list are one ahead of the collectionlist indexes, so position
				// 1 is item 0.
				String uid=collectionlist.get(position-1).userid;
				Intent intent=new Intent();
				intent.putExtra("userid", uid);
				intent.setClass(My_collectionActivity.this,ExpertHomePageActivity.class);
				startActivity(intent);
			}
		});
		mlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final String uid=collectionlist.get(position-1).userid;
                dialog=ToolAlert.LoginDialog(My_collectionActivity.this, "", "是否取消收藏", "是", "否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The removal request is sent first, and the dialog closes without waiting
                        // for the reply.
                        selcollecthttp(uid);
                        dialog.cancel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
				// Returning true consumes the long press, so the normal item click is not also
				// delivered.
				return true;
            }
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		}
	}
	/**
	 * Fetches up to 20 collection entries starting at offset start from the getmycoll URL, using
	 * the common Global session parameters.
	 */
	private void collecthttp() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", Global.type);
		map.put("version", Global.versionName);
		map.put("ccode", Global.ccode);
		map.put("usertype", Global.usertype);
		map.put("userid", Global.getUserId(this));
		map.put("start",start);
		map.put("limit","20");
		String path = UrlTools.getStrByMap(URLdefind.getmycoll, map);
		System.out.println("============" + path);
		HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				System.out.println("====="+"onResponse======="+s);
				try {
					JSONObject json = new JSONObject(s);
					String status = json.getString("status");
					switch (status) {
						case "200":
							final String collection=json.getString("colllist");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// Parsing happens inside the posted runnable, so
									// collectionlist is replaced only on the UI thread, the same
									// thread the click listeners read it from.
									Gson gson = new Gson();
									TypeToken<List<Colllist>> token = new TypeToken<List<Colllist>>() {
									};
									collectionlist = gson.fromJson(collection, token.getType());
									adapter.setList(collectionlist);
                                    mlistview.setAdapter(adapter);
								}
							});

							break;
                        default:
                           	break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On failure an empty runnable is posted, so the list keeps its previous contents
				// and the user sees no message.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		});
	}
    private void selcollecthttp(String uid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        map.put("targetuserid",uid);
        // dotype "1" is sent together with targetuserid, the expert being acted on, to
        // setexpertcoll; this screen sends it only from the cancel-collection dialog.
        map.put("dotype","1");
        String path = UrlTools.getStrByMap(URLdefind.setexpertcoll, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("====="+"onResponse======="+s);
                try {
                    JSONObject json = new JSONObject(s);
                    String status = json.getString("status");
                    switch (status) {
                        case "200":
                            // On success the list is refetched rather than edited locally, so the
                            // view reflects the server's state.
                            collecthttp();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                            break;
                        default:
                            break;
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
                    }
                });
            }
        });
    }
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	protected void onResume() {
		// init runs on every resume, so the list is refetched and the adapter and listeners are
		// rebuilt each time the screen returns to the front.
		init();
		super.onResume();
	}

}
