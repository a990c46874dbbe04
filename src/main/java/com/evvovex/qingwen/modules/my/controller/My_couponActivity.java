/*
 * Shows the coupon screen: it loads the layout, sets the title bar text and closes when the back
 * icon is tapped.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.os.Bundle;
import android.view.View;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 我的优惠券
 * 
 */
public class My_couponActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("我的优惠券");
		TitleBarControl.getIv_back().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon has this listener, and any other id is ignored.
		if (v.getId() == R.id.iv_back) finish();
	}
}
