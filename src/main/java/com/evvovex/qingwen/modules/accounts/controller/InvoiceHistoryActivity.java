/*
 * Shows the invoice-history layout under a title bar whose only active control is the back arrow,
 * which finishes the activity.
 */
package com.evvovex.qingwen.modules.accounts.controller;

import android.os.Bundle;
import android.view.View;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

//开票历史
public class InvoiceHistoryActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_history);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("开票历史");	// 设置标题
		TitleBarControl.getIv_back().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Only the back arrow's id does anything; any other id falls to default and is ignored.
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}

	}
}
