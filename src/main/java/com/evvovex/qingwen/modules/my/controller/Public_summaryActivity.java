/*
 * Shows a summary screen whose title depends on the shared Global.summarys value, which must be
 * set before this activity starts. The values "1", "2" and "3" each select a title, and only "1"
 * also reveals the pay text view.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

public class Public_summaryActivity extends BaseActivity implements View.OnClickListener {
	private TextView summaryPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_summary);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	public void init() {
		summaryPay = (TextView) findViewById(R.id.tv_summary_pay);
		// Global.summarys must not be null here; any other value leaves the title unset by this
		// method and summaryPay as the layout defines it.
		if (Global.summarys.equals("1")) {// 已发布纪要
			summaryPay.setVisibility(View.VISIBLE);
			TitleBarControl.getTv_title().setText("已公开纪要");
		} else if (Global.summarys.equals("2")) {
			TitleBarControl.getTv_title().setText("未公开纪要");
		} else if (Global.summarys.equals("3")) {// 已购买纪要
			TitleBarControl.getTv_title().setText("购买的纪要");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}

	}
}
