/*
 * Shows a balance screen whose two rows each open a centred popup listing two selectable payment
 * rows. A click on either row stores a list id and a popup layout id in fields, and then
 * showPopupWindow inflates that layout. It dims the activity window to half opacity until the
 * popup is dismissed and passes the inflated view to paylistview. paylistview fills the list from
 * getData and keeps a single-choice selection in the adapter's static isSelected map.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.my.adapter.PayDetailsAdapter;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class My_balanceActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout recharge;
	private LinearLayout out;
	private Context context;
	private PayDetailsAdapter adapters;
	private ListView lvpay;
	private ListView lvOut;
	private PopupWindow mPopupWindow;
	/**
	 * onClick sets this before showPopupWindow runs, and showPopupWindow reads the field instead
	 * of taking it as an argument, so it must be assigned first.
	 */
	private int listId;
	private int popId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_balance);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("我的余额");
		TitleBarControl.getIv_back().setOnClickListener(this);
		context = My_balanceActivity.this;
		init();
	}

	private void init() {
		recharge = (LinearLayout) findViewById(R.id.li_balance_recharge);
		out = (LinearLayout) findViewById(R.id.li_balance_out);
		recharge.setOnClickListener(this);
		out.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.li_balance_recharge:
			listId = R.id.lv_recharge;
			popId = R.layout.pop_balace_recharge;
			showPopupWindow(TitleBarControl.getTv_title(), popId);
			rechargePop();
			break;
		case R.id.li_balance_out:
			listId = R.id.lv_out;
			popId = R.layout.pop_balace_out;
			showPopupWindow(TitleBarControl.getTv_title(), popId);
			rechargePop();
			break;

		default:
			break;
		}

	}

	private void rechargePop() {
	}
	private void outPop() {
		
	}

	/**
	 * Builds a new focusable popup on every call; the view argument only anchors showAtLocation,
	 * and id is the layout to inflate.
	 */
	private void showPopupWindow(View view, int id) {
		View contentView = LayoutInflater.from(context).inflate(id, null);
		PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// The WRAP_CONTENT size given to the constructor is replaced by the 270 and 360 values
		// passed through ToolString.dip2px.
		final int width = ToolString.dip2px(context, 270);
		int high = ToolString.dip2px(context, 360);
		popupWindow.setWidth(width);
		popupWindow.setHeight(high);
		popupWindow.setTouchable(true);
		// Halving the window alpha dims the activity behind the popup; the dismiss listener below
		// restores it to 1, so without that listener the screen would stay dim after the popup
		// closes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		// Logs each touch and returns false, so touches still reach the popup as usual.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("demo_user", "onTouch : ");
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// On older platform versions a popup only closes on outside touches or the back key when
		// it has a background, and this translucent drawable supplies one.
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.translucent)));
		popupWindow.showAtLocation(view, android.view.Gravity.CENTER, 0, 0);
		// Runs after showAtLocation and uses the listId chosen in onClick to find the ListView
		// inside the layout just inflated.
		paylistview(listId, contentView);
	}

	/**
	 * lid must name a ListView in view's layout, or lvpay is null and setAdapter fails.
	 */
	private void paylistview(int lid, View view) {
		final List<Map<String, Object>> list = getData();
		lvpay = (ListView) view.findViewById(lid);

		adapters = new PayDetailsAdapter(this, list, "");
		lvpay.setAdapter(adapters);
		lvpay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Relies on each row view carrying a PayDetailsAdapter.ViewHolder as its tag.
				PayDetailsAdapter.ViewHolder holder = (PayDetailsAdapter.ViewHolder) view.getTag();
				// The code toggles first, then clears every entry, then stores only this row's new
				// state, which gives single choice: tapping an unchecked row 1 leaves {0: false,
				// 1: true}, and tapping it again leaves both false.
				holder.cb.toggle();
				for (int i = 0; i < list.size(); i++) {
					PayDetailsAdapter.isSelected.put(i, false);
				}
				adapters.notifyDataSetChanged();
				PayDetailsAdapter.isSelected.put(position,
						holder.cb.isChecked());

			}
		});
	}

	/**
	 * Builds two rows in fixed order, each a map with a "title" string and an "img" drawable
	 * resource id.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map = new HashMap<String, Object>();
		map.put("title", "支付宝");
		map.put("img", R.drawable.zhifubao);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "微信");
		map.put("img", R.drawable.weixin);
		list.add(map);
		return list;
	}

}
