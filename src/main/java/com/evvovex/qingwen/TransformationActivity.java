/*
 * Role-switch screen. The question and expert buttons set Global.User_status to "1" or "2", finish
 * the running MainActivity through its static instance and start a new one, so the new shell is
 * created after the role is set. The login button opens LoginActivity and the back icon closes the
 * screen; each choice also finishes this activity.
 */
package com.evvovex.qingwen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evvovex.qingwen.modules.my.view.LoginActivity;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

public class TransformationActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnQuestion, btnExpert, btnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transformation);
		// 控件的初始化
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("转换角色");
		TitleBarControl.getBtn_add().setOnClickListener(this);
		TitleBarControl.getIv_back().setOnClickListener(this);
		btnQuestion = (Button) findViewById(R.id.btn_transformation_que);
		btnExpert = (Button) findViewById(R.id.btn_transformation_expert);
		btnLogin = (Button) findViewById(R.id.btn_login);
		TitleBarControl.getIv_back().setOnClickListener(this);
		btnQuestion.setOnClickListener(this);
		btnExpert.setOnClickListener(this);
		btnLogin.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_transformation_que:
			// The old shell is finished before the new one starts, so only one MainActivity
			// remains; User_status is set before startActivity, so the new instance is created
			// with the chosen role already in Global.
			MainActivity.instance.finish();
			intent.setClass(this, MainActivity.class);
			Global.User_status = "1";
			startActivity(intent);
			finish();
			break;
		case R.id.btn_transformation_expert:
			MainActivity.instance.finish();
			intent.setClass(this, MainActivity.class);
			Global.User_status = "2";
			startActivity(intent);
			finish();
			break;
		case R.id.btn_login:
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;

		}
	}

	/**
	 * Builds and shows a confirm dialog whose buttons only toast their which value: "positive: -1"
	 * for confirm and "negative: -2" for cancel, the DialogInterface button codes.
	 */
	private void tDialog() {
		// 通过点击按钮进行弹出框

		// 创建警告框的构建器
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置标题
		builder.setTitle("弹出警告框");
		// 内容
		builder.setMessage("确定删除吗？");
		// 添加动作
		// 第一个参数： 以显示的内容
		// 第二个参数；点击了确定以后需要触发的事件
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(TransformationActivity.this,
								"positive: " + which, Toast.LENGTH_SHORT)
								.show();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(TransformationActivity.this,
								"negative: " + which, Toast.LENGTH_SHORT)
								.show();
					}
				});
		builder.show();
	}
}
