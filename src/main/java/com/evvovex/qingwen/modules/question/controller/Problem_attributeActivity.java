/*
 * Screen for adding attributes to a question. After it sets its layout and a title bar with a back
 * icon, it wires two rows that open the question-label and industry-hotspot screens. One click
 * handler serves the back icon and both rows.
 */
package com.evvovex.qingwen.modules.question.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 描述：问题属性
 */
public class Problem_attributeActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout problemLable;
	private LinearLayout industryHot;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_attribute);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("添加问题属性");
		// The back icon uses this activity as its listener, so its clicks reach the iv_back case
		// in onClick, which finishes the screen.
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {
		problemLable = (LinearLayout) findViewById(R.id.li_problem_lable);
		industryHot = (LinearLayout) findViewById(R.id.li_industry_hot);
		problemLable.setOnClickListener(this);
		industryHot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// 问题标签页面
		case R.id.li_problem_lable:
			intent.setClass(Problem_attributeActivity.this,
					Add_problemLableActivity.class);
			startActivity(intent);
			break;
		// 问题热点页面
		case R.id.li_industry_hot:
			intent.setClass(Problem_attributeActivity.this,
					Add_industryHotActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
