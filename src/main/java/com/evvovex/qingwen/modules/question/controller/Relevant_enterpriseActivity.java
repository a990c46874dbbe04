/*
 * Screen for related-enterprise labels. It sets its layout and titles the bar, then shares one
 * click handler between the back icon, which finishes the screen, and an add row that opens the
 * screen for adding a related enterprise.
 */
package com.evvovex.qingwen.modules.question.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

public class Relevant_enterpriseActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relevant_enterprise);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("添加相关企业标签");
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {
		add = (LinearLayout)findViewById(R.id.li_add_relevant_enterprise);
		add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Matches the back icon registered in onCreate; finishing closes this screen and returns
		// the user to the one beneath it.
		case R.id.iv_back:
			finish();
			break;
		case R.id.li_add_relevant_enterprise:
			intent.setClass(Relevant_enterpriseActivity.this,Add_relevantEnterpriseActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}	
}
