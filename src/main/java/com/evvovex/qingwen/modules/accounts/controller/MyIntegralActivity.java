/*
 * Shows the points screen, whose title-bar button opens a dialog saying points exchange is not yet
 * available.
 */
package com.evvovex.qingwen.modules.accounts.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.tools.ToolAlert;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

//积分
public class MyIntegralActivity extends BaseActivity implements View.OnClickListener{

	private Button integral;
	/**
	 * Kept as a field because the button listeners read it, and they are created inside the very
	 * call whose result assigns it.
	 */
	Dialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integral);
		TitleBarControl.initTilte(this, true, false, true);
		TitleBarControl.getTv_title().setText("积分");	// 设置标题
		TitleBarControl.getIv_back().setOnClickListener(this);
		TitleBarControl.getBtn_open().setText("积分兑换");
		TitleBarControl.getBtn_open().setOnClickListener(this);
		init();
	}

	private void init(){
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_open:

				dialog = ToolAlert.LoginDialog(this,"","积分兑换还未上线，敬请期待！","确定","取消",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				},new View.OnClickListener() {
					@Override

					public void onClick(View v) {
						// cancel also runs any cancel listener the dialog has before dismissing
						// it; the confirm button only dismisses.
						dialog.cancel();
					}
				});
				break;
			default:
				break;
		}

	}
}
