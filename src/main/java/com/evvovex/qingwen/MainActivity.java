/*
 * Hosts the tab shell: four bottom tab layouts switch the content frame between the question,
 * discovery and user-centre fragments, while the notice tab starts NoticeMsgActivity instead of
 * swapping a fragment. onCreate stores the activity in the static instance field, wires the tabs,
 * creates the three fragments and shows the first one. It also loads FaceConversionUtil's file
 * data on a background thread and creates a dialog through setDialog.
 */
package com.evvovex.qingwen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.evvovex.qingwen.activity.NoticeMsgActivity;
import com.evvovex.qingwen.chat.FaceConversionUtil;
import com.evvovex.qingwen.fragment.Tab3Fragment;
import com.evvovex.qingwen.fragment.UserCenterFragment;
import com.evvovex.qingwen.modules.question.controller.OptionalFragment;
import com.evvovex.qingwen.tools.ToolAlert;
import com.yuntongxun.ecsdk.ECDevice;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/* 主体部分 */
	private Fragment tab1Fragment;
	private Fragment tab2Fragment;
	private Fragment tab3Fragment;
	private Fragment tab4Fragment;
	private FragmentManager fragmentManager;

	private ImageView img_ask, img_notic, img_found, img_my;
	private TextView tv_ask, tv_notic, tv_found, tv_my;
	private LocationClient locationClient;

	/** 问答 */
	private LinearLayout tab1Layout;
	/** 通知 */
	private LinearLayout tab2Layout;

	/** 发现 */
	private LinearLayout tab3Layout;
	/** 我 */
	private LinearLayout tab4Layout;
	/**
	 * Static reference to the most recently created MainActivity, assigned in onCreate;
	 * TransformationActivity finishes it through this field before starting a fresh one.
	 */
	public static MainActivity instance = null;
	private int index = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fragmentManager = getSupportFragmentManager();
		instance = this;
		init();
		// The face-conversion data is read off the main thread so onCreate is not held up, and the
		// read uses the Application context rather than the activity.
		new Thread(new Runnable() {
			public void run() {
				FaceConversionUtil.getInstace().getFileText(
						getApplication());
			}
		}).start();
		setDialog();
	}
	/**
	 * Both button listeners cancel through this field, so it must already be assigned when either
	 * button is pressed.
	 */
	Dialog dialog = null;
	/**
	 * Builds a two-button dialog with ToolAlert.OrderDialog; both the refuse and confirm buttons
	 * only cancel it.
	 */
	public void setDialog() {
		dialog = ToolAlert.OrderDialog(MainActivity.this, "aaa", "bbb", "拒绝", "确认", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		tab1Layout = (LinearLayout) findViewById(R.id.tab1_layout);
		tab2Layout = (LinearLayout) findViewById(R.id.tab2_layout);
		tab3Layout = (LinearLayout) findViewById(R.id.tab3_layout);
		tab4Layout = (LinearLayout) findViewById(R.id.tab4_layout);
		img_ask = (ImageView) findViewById(R.id.img_ask_q);
		img_notic = (ImageView) findViewById(R.id.img_notice);
		img_found = (ImageView) findViewById(R.id.img_found);
		img_my = (ImageView) findViewById(R.id.img_my);
		tv_ask = (TextView) findViewById(R.id.tv_ask_q);
		tv_notic = (TextView) findViewById(R.id.tv_notice);
		tv_found = (TextView) findViewById(R.id.tv_found);
		tv_my = (TextView) findViewById(R.id.tv_my);

		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
		tab3Layout.setOnClickListener(this);
		tab4Layout.setOnClickListener(this);
		setDefaultFragment();
	}

	/**
	 * The fragments for tabs 1, 3 and 4 are created once here and reused on every later tap; only
	 * tab1Fragment is put into content_layout at start.
	 */
	private void setDefaultFragment() {
		tab1Fragment = new OptionalFragment();
		tab3Fragment = new Tab3Fragment();
		tab4Fragment = new UserCenterFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 添加到Activity中
		transaction.replace(R.id.content_layout, tab1Fragment);
		transaction.commit();
	}

	private void setDefaultFragments() {
	}

	/**
	 * A fragment that is not yet added is swapped into content_layout with replace and committed;
	 * for one that is already added, the transaction only records show.
	 */
	private void replaceFragment(Fragment newFragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!newFragment.isAdded()) {
			transaction.replace(R.id.content_layout, newFragment);
			transaction.commit();
		} else {
			transaction.show(newFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tabs 1, 3 and 4 swap fragments; tab 2 opens a separate activity and leaves the current
		// fragment in place.
		case R.id.tab1_layout:
			replaceFragment(tab1Fragment);
			break;
		case R.id.tab2_layout:
			startActivity(new Intent(this, NoticeMsgActivity.class));
			break;
		case R.id.tab3_layout:
			replaceFragment(tab3Fragment);
			break;
		case R.id.tab4_layout:
			replaceFragment(tab4Fragment);
			break;
		}
	}

	public void onNetWorkNotify(ECDevice.ECConnectState state) {
	}
}
