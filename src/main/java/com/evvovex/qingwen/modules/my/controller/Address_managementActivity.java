/*
 * Shows the address management screen, whose title bar and add-address label are wired to this
 * activity's click handler. Tapping the label opens Address_addActivity, and the back icon closes
 * the screen.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

public class Address_managementActivity extends BaseActivity implements View.OnClickListener {

	private TextView addAdress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_management);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("地址管理");
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}
	/**
	 * Must run after setContentView, or findViewById finds no label to attach the listener to.
	 */
	private void init() {
		addAdress = (TextView) findViewById(R.id.tv_add_address);
		addAdress.setOnClickListener(this);
		
	}
	/**
	 * One handler serves both the add-address label and the title bar back icon, told apart by
	 * view id; the back case finishes without using the new Intent.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_add_address:
			intent.setClass(this, Address_addActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
