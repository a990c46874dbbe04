package com.evvovex.qingwen.modules.question.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 添加咨询时间, the step after Interviews_expertsActivity, which hands on the chosen industry in
 * Global.industry. It shows that industry; no endpoint in URLdefind takes a consultation time.
 */
public class Add_consultationTimeActivity extends BaseActivity implements View.OnClickListener {
	private TextView industry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_consultation_time);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("添加咨询时间");
		TitleBarControl.getIv_back().setOnClickListener(this);
		industry = (TextView) findViewById(R.id.tv_consultation_industry);
		industry.setText(Global.industry);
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
