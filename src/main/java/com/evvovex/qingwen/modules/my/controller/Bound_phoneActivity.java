/*
 * Screen used to bind either a phone number or an email address; its title comes from the
 * launching intent. Its one button opens a two-choice customer service dialog, and the back icon
 * finishes it.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.tools.ToolAlert;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 绑定－手机/邮箱 页面
 */
public class Bound_phoneActivity extends BaseActivity implements View.OnClickListener {
	
	private Button customerService;  	//客服按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_phone);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getBtn_add().setOnClickListener(this);
		TitleBarControl.getIv_back().setOnClickListener(this);
		
		init();
	}
	private void init() {
		// The "phone" extra holds the title text; the edit-profile screen passes either the phone
		// label or the email label under this same key.
		String name=getIntent().getStringExtra("phone");
		TitleBarControl.getTv_title().setText(name);
		
		customerService = (Button)findViewById(R.id.btn_customer_service);
		customerService.setOnClickListener(this);
	}
	    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.btn_customer_service:  //客服热线
			setDialog();
			break;
		case R.id.iv_back:  //返回
			finish();
			break;
		}
    	
    }
	
	/**
	 * Kept as a field so the anonymous listeners below can reach the dialog that LoginDialog
	 * returns. Both buttons only close it, the left by dismiss and the right by cancel.
	 */
	Dialog dialog = null;  //设置Dialog 全局
	public void setDialog() {
		dialog = ToolAlert.LoginDialog(Bound_phoneActivity.this, "", "400-000-0000", "取消", "呼叫",
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new android.view.View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
	}

}
