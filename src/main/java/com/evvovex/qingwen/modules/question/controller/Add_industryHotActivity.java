/*
 * Shows the add-industry-hot screen: onCreate sets the layout, titles the bar 添加行业热点 and sends the
 * bar's back button to onClick, which finishes the activity.
 */
package com.evvovex.qingwen.modules.question.controller;

import android.os.Bundle;
import android.view.View;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 描述：添加行业热点（由问题属性页面的问题热点打开）
 */
public class Add_industryHotActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_industry_hot);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("添加行业热点");
		TitleBarControl.getIv_back().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Only the back button is given this listener, so any other id falls through and nothing
		// happens.
		default:
			break;
		}
	}
}
