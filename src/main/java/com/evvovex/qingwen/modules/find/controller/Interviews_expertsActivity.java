/*
 * Shows an industry label and an expert count set to "1", with a back icon and a "next" button
 * that both go through one click handler. "Next" copies the industry label's text into the shared
 * static Global.industry and then opens the consultation-time screen.
 */
package com.evvovex.qingwen.modules.find.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.question.controller.Add_consultationTimeActivity;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

public class Interviews_expertsActivity extends BaseActivity implements View.OnClickListener {

	private TextView next;
	private TextView industry;
	private TextView num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_interviews_experts);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("约谈专家");
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {

		next = (TextView) findViewById(R.id.tv_next_interview);
		industry = (TextView) findViewById(R.id.tv_interviews_industry);
		num = (TextView) findViewById(R.id.tv_expert_number);

		num.setText("1");

		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent is built on every click, including back, but only the "next" case uses
		// it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:

			finish();

			break;
		case R.id.tv_next_interview:

			// The industry goes through the static Global field because the Intent carries no
			// extras.
			Global.industry=industry.getText().toString();
			intent.setClass(this, Add_consultationTimeActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
