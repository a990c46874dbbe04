/*
 * Shows an expert's orders as five swipeable fragment pages in a ViewPager, with five tab labels
 * above and a cursor image beneath them. onCreate sets up the title bar, then init finds the
 * labels, splits the screen width into five slots, takes the cursor's layout params and builds the
 * pager. Tapping a label jumps the pager to its page; scrolling the pager moves the cursor and
 * recolors the labels in onPageScrolled, which depends on the slot width and params that init
 * stored. onResume can switch to a page chosen by Global.orderTab.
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
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.my.expert.Pending_confirmationExFragment;
import com.evvovex.qingwen.modules.my.view.CompletedFragment;
import com.evvovex.qingwen.modules.my.view.ConsultedFragment;
import com.evvovex.qingwen.modules.my.view.EvaluatedFragment;
import com.evvovex.qingwen.modules.my.view.FailedFragment;
import com.evvovex.qingwen.modules.question.controller.FragmentAdapter;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.ArrayList;

public class Allorders_expertActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	/**
	 * Labels in page order: confirmation 0, consulted 1, evaluated 2, completed 3, failed 4.
	 */
	private TextView  tvConfirmation,tvConsulted,tvEvaluated,tvCompleted,tvFailed;
	private TextView tvPayment;
	private ViewPager viewPager;  
    private LinearLayout.LayoutParams lp;
    private ArrayList<Fragment> fragmentsList;  
    
    private ImageView cursorImg;
    private int currentIndex = 0;
    private int offset = 0;
    /**
     * screen is the pixel width of one tab slot, one fifth of the screen width.
     */
    private int screen,leftMargin = 0,screenWidth=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allorders_expert);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("全部订单");
		TitleBarControl.getBtn_add().setTextColor(getResources().getColor(R.color.red_qe));
		TitleBarControl.getBtn_add().setOnClickListener(this);
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}
	/**
	 * Must finish setting screen and lp before initViewPager registers the page listener, because
	 * onPageScrolled reads both.
	 */
	private void init() {
		tvConfirmation = (TextView) findViewById(R.id.tab_pending_confirmation_ex);
		tvConsulted = (TextView) findViewById(R.id.tab_consulted_ex);
		tvEvaluated = (TextView) findViewById(R.id.tab_evaluated_ex);
		tvCompleted = (TextView) findViewById(R.id.tab_completed_ex);
		tvFailed = (TextView) findViewById(R.id.tab_failed_ex);
		
		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		 screenWidth = dm.widthPixels;
		// Integer division drops the remainder, for example 1080 / 5 = 216.
		screen = screenWidth / 5;

		cursorImg = (ImageView) findViewById(R.id.cursor_order_ex);
		// The cast requires the cursor's parent to be a LinearLayout; this same params object is
		// changed in place on every scroll.
		lp = (LinearLayout.LayoutParams) cursorImg.getLayoutParams();
		leftMargin = lp.leftMargin;
       
		tvConfirmation.setOnClickListener(this);
		tvConsulted.setOnClickListener(this);
		tvEvaluated.setOnClickListener(this);
		tvCompleted.setOnClickListener(this);
		tvFailed.setOnClickListener(this);
		initViewPager();
		
		
		
	}
	/**
	 * The order of the adds fixes each page's index, which onClick and onResume rely on.
	 */
	private void initViewPager() {
        viewPager=(ViewPager) findViewById(R.id.wp_all_order_ex);  
        fragmentsList = new ArrayList<Fragment>();  
        Fragment pendingFragment = new Pending_confirmationExFragment();  
        Fragment consultedFragment = new ConsultedFragment();  
        Fragment evaluatedFragment = new EvaluatedFragment();  
        Fragment completedFragment = new CompletedFragment();
        Fragment failedFragment = new FailedFragment();
        
        fragmentsList.add(pendingFragment);  
        fragmentsList.add(consultedFragment);  
        fragmentsList.add(evaluatedFragment);  
        fragmentsList.add(completedFragment);
        fragmentsList.add(failedFragment); 
        

        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentsList));           
        viewPager.setCurrentItem(0);  
        // Colors the first label before any scroll callback has run.
        tvConfirmation.setTextColor(getResources().getColor(R.color.red_qe));
        viewPager.setOnPageChangeListener(this);  
      } 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.tab_pending_confirmation_ex:  
			viewPager.setCurrentItem(0);
			System.out.println("点击了1");
		    		
		    break;  
		case R.id.tab_consulted_ex:  
			viewPager.setCurrentItem(1);
			
		         break; 
		case R.id.tab_evaluated_ex:  
			viewPager.setCurrentItem(2);
			
		         break; 
		case R.id.tab_completed_ex:  
			viewPager.setCurrentItem(3);
		         break; 
		case R.id.tab_failed_ex:  
			viewPager.setCurrentItem(4);
		         break; 
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		 // Recomputed on every scroll from the cursor's current width, for example a 216 px slot
		 // and a 100 px cursor give (216 - 100) / 5 = 23 px.
		 offset=(screen - cursorImg.getLayoutParams().width)/5;
         Log.d("111", position+"--"+positionOffset+"--"+positionOffsetPixels);

         float density = getResources().getDisplayMetrics().density;
         // position is the page at the left while dragging, and a drag of five pixels moves the
         // cursor one pixel, so a 1080 px swipe moves it one 216 px slot; for example position 1
         // at 540 px gives 108 + 216 + 23 = 347. The label for position is drawn in deep_blue and
         // the other four are greyed.
         if (position == 0) { 
        	 
             lp.leftMargin = positionOffsetPixels / 5+offset;  
             tvConfirmation.setTextColor(getResources().getColor(R.color.deep_blue));
             tvConsulted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
             tvEvaluated.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
             tvCompleted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
             tvFailed.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
         } else if (position == 1) {  
        	 // Equal to screen * position here, matching the formula of the branches below.
        	 lp.leftMargin = positionOffsetPixels / 5+screen+offset;
        		tvConfirmation.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
                tvConsulted.setTextColor(getResources().getColor(R.color.deep_blue));
                tvEvaluated.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
                tvCompleted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
                tvFailed.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
  	        	 
         }else if(position == 2) {  
        	 lp.leftMargin = positionOffsetPixels / 5+screen * position+offset;  
        	 tvConfirmation.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
             tvConsulted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
             tvEvaluated.setTextColor(getResources().getColor(R.color.deep_blue));
             tvCompleted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
             tvFailed.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
         }else if(position == 3) {  
        	 lp.leftMargin = positionOffsetPixels / 5+screen * position+offset;
        	 tvConfirmation.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
             tvConsulted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
             tvEvaluated.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
             tvCompleted.setTextColor(getResources().getColor(R.color.deep_blue));
             tvFailed.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
         }else if(position == 4) {  
        	 lp.leftMargin = positionOffsetPixels / 5+screen * position+offset;
        	 tvConfirmation.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
             tvConsulted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
             tvEvaluated.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
             tvCompleted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
             tvFailed.setTextColor(getResources().getColor(R.color.deep_blue));
         }
        
         // Reapplying the changed params makes the cursor lay out again at its new margin.
         cursorImg.setLayoutParams(lp);   
         currentIndex = position;  
	}
	/**
	 * Left empty; label colors and cursor position come only from onPageScrolled.
	 */
	@Override
	public void onPageSelected(int position) {
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	/**
	 * An orderTab of "1" to "4" selects that page; any other value keeps the current page.
	 */
	@Override
	protected void onResume() {
		if (Global.orderTab.equals("4")) {
			viewPager.setCurrentItem(4);
		}else if (Global.orderTab.equals("1")) {
			viewPager.setCurrentItem(1);
		} else if (Global.orderTab.equals("2")) {
			viewPager.setCurrentItem(2);
		} else if (Global.orderTab.equals("3")) {
			viewPager.setCurrentItem(3);
		}
		// The page switch is made before super.onResume runs.
		super.onResume();
	}
	
	

}
