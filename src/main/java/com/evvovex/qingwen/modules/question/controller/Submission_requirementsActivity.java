/*
 * Shows a requirement confirmation screen prefilled from Global.problem and Global.industry; the
 * back icon closes it and the start-choice row opens MainActivity.
 */
package com.evvovex.qingwen.modules.question.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovex.qingwen.MainActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

public class Submission_requirementsActivity extends BaseActivity implements  
		View.OnClickListener{


	private EditText problem;
	private TextView  industry;
	
	
	private RelativeLayout start_choice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submission_requirements);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("确认需求");
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {
		problem=(EditText)findViewById(R.id.et_problem_submit);
		industry=(TextView)findViewById(R.id.tv_submit_industry);
		start_choice=(RelativeLayout)findViewById(R.id.re_start_choice);
		start_choice.setOnClickListener(this);

		// The problem text is copied as a char array over its full length, so Global.problem must
		// be non-null when this screen opens.
		problem.setText(Global.problem.toCharArray(), 0, Global.problem.length());
		industry.setText(Global.industry);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			Submission_requirementsActivity.this.finish();
			break;
		case R.id.re_start_choice:
			// Launches MainActivity with a plain intent and does not finish this screen.
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
	}

	
}
