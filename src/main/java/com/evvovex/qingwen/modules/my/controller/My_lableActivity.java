/*
 * Shows two tab labels above a two-page ViewPager of fragments, with a cursor image that slides
 * under the labels as pages scroll. init measures the screen and captures the cursor's
 * LinearLayout params before it builds the pager, because onPageScrolled needs both. Tapping a
 * label switches the page and recolours both labels, while swiping moves the cursor through
 * onPageScrolled. The back icon and the title bar add button also send their clicks to onClick.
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

public class My_lableActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
   {
	private TextView tvIndustry;
	private TextView tvPersonality;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragmentsList;
	private ImageView cursorImg;
	private ImageView img ;
	private ScrollView scrollView;
	/**
	 * The cursor's own layout params, changed in place on every scroll and then reapplied; the
	 * cast in init requires the cursor's parent to be a LinearLayout.
	 */
	private LinearLayout.LayoutParams lp;
	private DisplayMetrics metric;
	/**
	 * Half the screen width in pixels, which is the width of one tab slot.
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
		setContentView(R.layout.activity_my_lable);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("我的标签");
		TitleBarControl.getBtn_add().setOnClickListener(this);
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {
		tvIndustry = (TextView) findViewById(R.id.tv_industry_label);
		tvPersonality = (TextView) findViewById(R.id.tv_personality_label);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// On a 1080-pixel-wide screen each tab slot is 540 pixels.
		screen = screenWidth / 2;
		cursorImg = (ImageView) findViewById(R.id.lable_cursor);
		lp = (LinearLayout.LayoutParams) cursorImg.getLayoutParams();
		leftMargin = lp.leftMargin;
		tvIndustry.setOnClickListener(this);
		tvPersonality.setOnClickListener(this);
		initViewPager();
	}
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vp_my_lable);
		fragmentsList = new ArrayList<Fragment>();
		
		fragmentsList.add(new EndqueFragment());
		
		fragmentsList.add(new NotEndqueFragment());
		
		// Page 0 is EndqueFragment and page 1 is NotEndqueFragment; the label cases in onClick
		// depend on this order.
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentsList));
		viewPager.setCurrentItem(0);
		// Only the first label is recoloured here because page 0 is shown first; the second keeps
		// its layout colour.
		tvIndustry.setTextColor(getResources().getColor(R.color.red_qe));
		 viewPager.setOnPageChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_industry_label:
			viewPager.setCurrentItem(0);
			tvIndustry.setTextColor(getResources().getColor(R.color.red_qe));
			tvPersonality.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.tv_personality_label:
			viewPager.setCurrentItem(1);
			tvIndustry.setTextColor(getResources().getColor(R.color.black));
			tvPersonality.setTextColor(getResources().getColor(R.color.red_qe));
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Centres the cursor within a slot: with screen at 540 and a 100-pixel cursor, offset is
		// 220.
		offset = (screen - cursorImg.getLayoutParams().width) / 2;
		Log.d("111", position + "--" + positionOffset + "--"
				+ positionOffsetPixels);
		float density = getResources().getDisplayMetrics().density;
		// Move the tab cursor along with the page scroll
		if (position == 0)
		{
			// positionOffsetPixels runs from 0 to the pager width, so halving it moves the cursor
			// one slot per page. With a pager as wide as a 1080-pixel screen, 540 pixels into the
			// swipe gives 270 + 220 = 490, and the end of the swipe gives 760, the same as
			// position 1 at zero pixels.
			lp.leftMargin = positionOffsetPixels / 2 + offset;
		} else if (position == 1)
		{
			lp.leftMargin = positionOffsetPixels / 2 + screen + offset;
		}
		// Reapplying the changed params requests a new layout, so the new margin takes effect.
		cursorImg.setLayoutParams(lp);
		// Records the page to the left of the current scroll, which equals the shown page when the
		// pager is at rest.
		currentIndex = position;
	}
	@Override
	public void onPageSelected(int position) {
	}
}
