/*
 * Hosts a two-page ViewPager of order lists, with not-complete at index 0 and complete at index 1.
 * Two tab labels switch pages, and a cursor image under the tabs follows the swipe. init measures
 * the screen and reads the cursor's layout params before initViewPager attaches the adapter and
 * the page listener. onPageScrolled then rewrites the cursor's left margin on every scroll frame.
 */
package com.evvovex.qingwen.modules.order.controller;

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
import com.evvovex.qingwen.modules.order.fragment.CompleteFragment;
import com.evvovex.qingwen.modules.order.fragment.NotCompleteFragment;
import com.evvovex.qingwen.modules.question.controller.FragmentAdapter;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.ArrayList;

public class MyOrderActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentsList;
    private TextView complete,notcomplete;
    private ImageView cursorImg;
    /**
     * Updated from onPageScrolled, so during a swipe it holds the left page of the pair being
     * scrolled.
     */
    private int currentIndex = 0 ;//当前页卡编号
    private int offset  = 0 ;//图片移动的偏移量
    private LinearLayout.LayoutParams cursorParams;
    private int leftMargin=0,screenWidth=0,tabWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_order);
        //初始化标题
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("订单");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }

    private void init(){
        complete=(TextView)findViewById(R.id.tab_complete);
        notcomplete=(TextView)findViewById(R.id.tab_notcomplete);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Each of the two tabs is half the screen; on a 1080 px screen that is 540 px.
        tabWidth=screenWidth/2;
        cursorImg=(ImageView)findViewById(R.id.cursor_order);
        //获取该控件的布局参数
        cursorParams = (LinearLayout.LayoutParams)cursorImg.getLayoutParams();
        //获取cursorImg的左边距，并赋值，以便后续的使用
        leftMargin = cursorParams.leftMargin;
        complete.setOnClickListener(this);
        notcomplete.setOnClickListener(this);
        initViewPager();
    }

    /**
     *初始化ViewPager
     */
    private void initViewPager(){
        viewPager=(ViewPager)findViewById(R.id.vp_order);
        fragmentsList=new ArrayList<>();
        Fragment notcompleteFragment=new NotCompleteFragment();
        // The order added here sets the page indices that onClick and onPageScrolled rely on: 0 is
        // not complete and 1 is complete.
        fragmentsList.add(notcompleteFragment);
        Fragment completeFragment=new CompleteFragment();
        fragmentsList.add(completeFragment);
        //给ViewPager设置适配器
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentsList));
        //设置当前页面
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tab_notcomplete:
                // Tab text colours change only in this handler. Swiping between pages moves the
                // cursor but leaves the colours as they are.
                viewPager.setCurrentItem(0);
                notcomplete.setTextColor(getResources().getColor(R.color.blue1));
                complete.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));

                break;
            case R.id.tab_complete:
                viewPager.setCurrentItem(1);
                complete.setTextColor(getResources().getColor(R.color.blue1));
                notcomplete.setTextColor(getResources().getColor(R.color.bright_foreground_light_disabled));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Centres the cursor within a tab. For example, 1080 px wide gives tabWidth 540; a 100 px
        // cursor gives offset (540 - 100) / 2 = 220. This needs a fixed pixel width, because
        // MATCH_PARENT or WRAP_CONTENT would feed a negative constant into the sum.
        offset = (tabWidth - cursorImg.getLayoutParams().width)/2;
        Log.d("111", position + "--" + positionOffset+"--"+positionOffsetPixels);
        final float density = getResources().getDisplayMetrics().density;//获取手机屏幕密度

        //页面由1切换到2，滑动时的处理
        if(position==0) {
            cursorParams.leftMargin = positionOffsetPixels/2+offset;
        }
        //页面由2开始滑动时的处理
        else if(position==1) {
            cursorParams.leftMargin = positionOffsetPixels/2+tabWidth+offset;
        }
        cursorImg.setLayoutParams(cursorParams);
        currentIndex=position;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
