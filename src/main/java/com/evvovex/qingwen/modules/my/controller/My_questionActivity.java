/*
 * Shows the user's questions as two pages, one per fragment, in a ViewPager under two clickable
 * rows, with a cursor image that tracks the scroll position. init finds the rows and labels,
 * measures the screen and keeps the cursor's LinearLayout params, and only then builds the pager.
 * Tapping a row jumps to its page and swaps the two label colours; swiping only moves the cursor,
 * through onPageScrolled.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.my.view.EndqueFragment;
import com.evvovex.qingwen.modules.my.view.NotEndqueFragment;
import com.evvovex.qingwen.modules.question.controller.FragmentAdapter;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.ArrayList;

/**
 * 我的问题
 */
public class My_questionActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private LinearLayout endque;
	private LinearLayout notendque;
	private TextView tvendque;
	private TextView tvnotque;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragmentsList;
	private ImageView cursorImg;
	private ImageView img;
	private ScrollView scrollView;
	/**
	 * Shared params object of the cursor, changed on every scroll callback and set back on the
	 * view, so the cursor must sit directly in a LinearLayout.
	 */
	private LinearLayout.LayoutParams lp;
	private DisplayMetrics metric;
	/**
	 * One tab slot's width, which is half the screen width in pixels.
	 */
	private int screen;
	private float mFirstPosition = 0;
	private Boolean mScaling = false;
	private int currentIndex = 0;
	private int offset = 0;
	private int leftMargin = 0;
	private int screenWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_question);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("我的问题");
		TitleBarControl.getBtn_add().setOnClickListener(this);
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {
		endque = (LinearLayout) findViewById(R.id.li_end_que);
		notendque = (LinearLayout) findViewById(R.id.li_noend_que);
		tvendque = (TextView) findViewById(R.id.tv_end_que);
		tvnotque = (TextView) findViewById(R.id.tv_noend_que);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// For example, a 720-pixel screen gives a 360-pixel slot.
		screen = screenWidth / 2;
		cursorImg = (ImageView) findViewById(R.id.que_cursor);
		lp = (LinearLayout.LayoutParams) cursorImg.getLayoutParams();
		leftMargin = lp.leftMargin;
		endque.setOnClickListener(this);
		notendque.setOnClickListener(this);
		initViewPager();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vp_my_question);
		fragmentsList = new ArrayList<Fragment>();

		fragmentsList.add(new EndqueFragment());

		fragmentsList.add(new NotEndqueFragment());

		// The fragment order fixes the page indices that the li_end_que and li_noend_que cases in
		// onClick select.
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
				fragmentsList));
		viewPager.setCurrentItem(0);
		// Marks the first label as active to match page 0; the other label keeps its colour from
		// the layout.
		tvendque.setTextColor(getResources().getColor(R.color.red_qe));
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.li_end_que:
			viewPager.setCurrentItem(0);
			tvendque.setTextColor(getResources().getColor(R.color.red_qe));
			tvnotque.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.li_noend_que:
			viewPager.setCurrentItem(1);
			tvendque.setTextColor(getResources().getColor(R.color.black));
			tvnotque.setTextColor(getResources().getColor(R.color.red_qe));
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Centring margin inside a slot: with screen at 360 and an 80-pixel cursor, offset is (360
		// - 80) / 2 = 140.
		offset = (screen - cursorImg.getLayoutParams().width) / 2;
		Log.d("111", position + "--" + positionOffset + "--"
				+ positionOffsetPixels);
		float density = getResources().getDisplayMetrics().density;
		// Move the tab cursor along with the page scroll
		if (position == 0) {
			// Half the swiped pixels moves the cursor by one slot over a full page. With a
			// 720-pixel pager, a finished swipe from page 0 gives 360 + 140 = 500, which equals
			// position 1's base of 360 + 140.
			lp.leftMargin = positionOffsetPixels / 2 + offset;
		} else if (position == 1) {
			lp.leftMargin = positionOffsetPixels / 2 + screen + offset;
		}
		// Without setting the params again, the changed margin would not be laid out.
		cursorImg.setLayoutParams(lp);
		// Holds the page to the left of the scroll, which is the shown page once scrolling stops.
		currentIndex = position;
	}

	@Override
	public void onPageSelected(int position) {
	}
}
