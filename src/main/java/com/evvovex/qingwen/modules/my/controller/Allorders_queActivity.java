/*
 * Shows a user's orders as six pages, one per status: pending confirmation, pending payment,
 * pending consultation, pending evaluation, completed and terminated. The pages live in a
 * ViewPager and sit under a row of six tab labels with a sliding cursor image. Tapping a label
 * sets the pager's page. The pager's scroll callback then moves the cursor, by changing its left
 * margin, and recolours the labels, so the tabs always follow the pager rather than the click. On
 * resume, the shared Global.orderTab value can jump straight to one of the pages.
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
import com.evvovex.qingwen.modules.my.view.CompletedFragment;
import com.evvovex.qingwen.modules.my.view.ConsultedFragment;
import com.evvovex.qingwen.modules.my.view.EvaluatedFragment;
import com.evvovex.qingwen.modules.my.view.FailedFragment;
import com.evvovex.qingwen.modules.my.view.Pend_paymentFragment;
import com.evvovex.qingwen.modules.my.view.Pending_confirmationFragment;
import com.evvovex.qingwen.modules.question.controller.FragmentAdapter;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.ArrayList;

/**
 * @explain 全部订单页面
 */
public class Allorders_queActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView tvConfirmation; 	//待确认
    private TextView tvPayment;			//待付款
    private TextView tvConsulted;		//待咨询
    private TextView tvEvaluated;		//待评价
    private TextView tvCompleted;		//已完成
    private TextView tvFailed;			//已终止
    private ImageView cursorImg;		//指示图片
    private ViewPager viewPager;		//滚动页面
    private int currentIndex = 0;      	//当前页卡索引值
    /**
     * Width of one tab slot in pixels, found by integer division of the screen width by six; for
     * example, a 1080 px screen gives 180, and 1081 px also gives 180.
     */
    private int screen; 				//1/6屏幕宽
    /**
     * Extra left shift that moves the cursor inside its slot; it is recomputed on every scroll
     * callback from the slot width and the cursor width.
     */
    private int offset =0;				//ImageView向右移动的偏差
    /**
     * The cursor's own LayoutParams object, held so that each scroll can change leftMargin and
     * reapply it; the cast requires the cursor's parent to be a LinearLayout.
     */
    private LinearLayout.LayoutParams lp;
    private int leftMargin = 0;			//与左边的距离

    private ArrayList<Fragment> fragmentsList;  //存放Fragment的集合
	private int screenWidth=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allorders_que);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("全部订单");
        TitleBarControl.getBtn_add().setTextColor(getResources().getColor(R.color.red_qe));
        TitleBarControl.getBtn_add().setOnClickListener(this);
        TitleBarControl.getIv_back().setOnClickListener(this);

        // init looks up views in the layout set just above, so it must run after setContentView.
        init();
    }

    private void init() {
        tvConfirmation = (TextView)findViewById(R.id.tab_pending_confirmation);
        tvPayment = (TextView)findViewById(R.id.tab_pending_payment);
        tvConsulted = (TextView)findViewById(R.id.tab_consulted);
        tvEvaluated = (TextView)findViewById(R.id.tab_evaluated);
        tvCompleted = (TextView)findViewById(R.id.tab_completed);
        tvFailed = (TextView)findViewById(R.id.tab_failed);


        // Reads the display's full pixel width; the six tabs are assumed to split this width
        // evenly.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screen = screenWidth / 6;

        cursorImg = (ImageView)findViewById(R.id.cursor_order);
        lp = (LinearLayout.LayoutParams) cursorImg.getLayoutParams();
        leftMargin = lp.leftMargin;

        tvConfirmation.setOnClickListener(this);
        tvPayment.setOnClickListener(this);
        tvConsulted.setOnClickListener(this);
        tvEvaluated.setOnClickListener(this);
        tvCompleted.setOnClickListener(this);
        tvFailed.setOnClickListener(this);
        // The pager is built last because initViewPager colours tvConfirmation, which must already
        // be assigned.
        initViewPager();
    }

    private void initViewPager() {
        viewPager = (ViewPager)findViewById(R.id.wp_all_order);
        fragmentsList = new ArrayList<Fragment>();
        Fragment pending_confirmationFragment = new Pending_confirmationFragment();
        Fragment pend_paymentFragment = new Pend_paymentFragment();
        Fragment consultedFragment = new ConsultedFragment();
        Fragment evaluatedFragment = new EvaluatedFragment();
        Fragment completedFragment = new CompletedFragment();
        Fragment failedFragment = new FailedFragment();

        // The order of insertion fixes the page indices 0 to 5 that onClick, onPageScrolled and
        // onResume rely on.
        fragmentsList.add(pending_confirmationFragment);
        fragmentsList.add(pend_paymentFragment);
        fragmentsList.add(consultedFragment);
        fragmentsList.add(evaluatedFragment);
        fragmentsList.add(completedFragment);
        fragmentsList.add(failedFragment);

        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentsList));
        viewPager.setCurrentItem(0);

        // Labels are otherwise recoloured only from onPageScrolled, so the first tab is
        // highlighted by hand before any scroll has happened.
        tvConfirmation.setTextColor(getResources().getColor(R.color.red_qe));
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to the page index of its fragment in fragmentsList; ids that are not
        // listed fall through with no action.
        switch (v.getId()) {
        case R.id.tab_pending_confirmation:  //待确定
            viewPager.setCurrentItem(0);
            break;
        case R.id.tab_pending_payment:  //待付款
            viewPager.setCurrentItem(1);
            break;
        case R.id.tab_consulted:   //待咨询
            viewPager.setCurrentItem(2);
            break;
        case R.id.tab_evaluated:   //待评价
            viewPager.setCurrentItem(3);
            System.out.println("点击了3");
            break;
        case R.id.tab_completed:  //已完成
            viewPager.setCurrentItem(4);
            System.out.println("点击了4");
            break;
        case R.id.tab_failed://已终止
            viewPager.setCurrentItem(5);
            break;
        case R.id.iv_back:
            finish();
            break;
        }
    }

    public void onPageSelected(int position) {
        
    }

    public void onPageScrollStateChanged(int state) {

    }
    


	/**
	 * Every branch below sets the cursor margin to positionOffsetPixels/6 + screen*position +
	 * offset, and highlights the label at position while greying the other five. Position is the
	 * left of the two pages on screen, so the highlight changes only once the next page becomes
	 * the left one. For example, with a 1080 px screen and a 60 px cursor, screen is 180 and
	 * offset is (180-60)/6 = 20. Halfway from page 1 to page 2 (540 px), the margin is 90+180+20 =
	 * 290.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
			//1/6 * 滑动的偏移量
			offset=(screen-cursorImg.getLayoutParams().width)/6;
			Log.d("111", position + "--"+positionOffset+"--"+positionOffsetPixels);
		    float density = getResources().getDisplayMetrics().density;
		    //当前第一个滑动的时候
			if(position==0)
			{
				// At page 0 the screen*position term is zero, so only the drag share and the
				// offset remain.
				lp.leftMargin = positionOffsetPixels/6  + offset;
				tvConfirmation.setTextColor(getResources().getColor(R.color.red_qe));
				tvPayment.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvConsulted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvEvaluated.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvCompleted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvFailed.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
			}
			else if(position==1)
			{
				// Same as screen*position with position 1.
				lp.leftMargin = positionOffsetPixels/6 + screen +offset;
				tvConfirmation.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvPayment.setTextColor(getResources().getColor(R.color.red_qe));
				tvConsulted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvEvaluated.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvCompleted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvFailed.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				
			}
			else if(position==2)
			{
				// From page 2 onward, the margin adds one slot width for each page before it.
				lp.leftMargin = positionOffsetPixels/6 + screen *position+offset;
				tvConfirmation.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvPayment.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvConsulted.setTextColor(getResources().getColor(R.color.red_qe));
				tvEvaluated.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvCompleted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvFailed.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
			}
			else if(position==3)
			{
				lp.leftMargin = positionOffsetPixels/6  + screen *position+offset;
				tvConfirmation.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvPayment.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvConsulted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvEvaluated.setTextColor(getResources().getColor(R.color.red_qe));
				tvCompleted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvFailed.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
			}
			else if(position==4)
			{
				lp.leftMargin = positionOffsetPixels/6  + screen *position+offset;;
				tvConfirmation.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvPayment.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvConsulted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvEvaluated.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvCompleted.setTextColor(getResources().getColor(R.color.red_qe));
				tvFailed.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
			}
			else if(position==5)
			{
				lp.leftMargin = positionOffsetPixels/6  + screen *position+offset;;
				tvConfirmation.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvPayment.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvConsulted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvEvaluated.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvCompleted.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
				tvFailed.setTextColor(getResources().getColor(R.color.red_qe));
			}
			// Changing lp alone does not move the view; setting the params again makes the cursor
			// lay out at the new margin.
			cursorImg.setLayoutParams(lp);
	        // Records the left page of the current scroll as the current index.
	        currentIndex = position;

	}

    @Override
	protected void onResume() {
		// Runs on every resume, not only the first, so a tab chosen in Global.orderTab elsewhere
		// is applied on return. Only "1" to "4" switch pages; any other string leaves the pager
		// where it is. Global.orderTab must not be null, because equals is called on it.
		if(Global.orderTab .equals("4")){
			//已完成
			viewPager.setCurrentItem(4);
		}else if(Global.orderTab.equals("1")){
			//待付款
			viewPager.setCurrentItem(1);
		}else if(Global.orderTab.equals("2")){
			//待咨询
			viewPager.setCurrentItem(2);
		}else if(Global.orderTab.equals("3")){
			viewPager.setCurrentItem(3);
		}
		// viewPager is set in onCreate, which always runs before the first onResume, so it is
		// non-null here.
		super.onResume();
	}

	

}
