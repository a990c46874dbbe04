/*
 * Shows an expert profile with a header image that stretches while the user drags down at the top
 * of the scroll view and springs back on release, above a two-page ViewPager with a cursor image
 * that slides under the two tabs. init sizes the image to the screen width at 16:9 and installs
 * the touch listener; initview reads the tabs and the cursor's layout params, and initViewPager
 * attaches the resume and summary fragments. mFirstPosition and mScaling carry one pull gesture
 * across touch events, and replyImage animates back to the resting size. onPageScrolled moves the
 * cursor by editing the shared lp left margin.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.my.view.ResumeFragment;
import com.evvovex.qingwen.modules.my.view.SummaryFragment;
import com.evvovex.qingwen.modules.question.controller.FragmentAdapter;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.ArrayList;

public class Expert_homepageActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
    private Button collection;
    /**
     * Y coordinate at which the current pull began; it is set on the first move event seen while
     * the scroll view is at its top.
     */
    private float mFirstPosition = 0;
    /**
     * True while a pull is stretching the image, so later moves keep measuring from the same
     * mFirstPosition.
     */
    private Boolean mScaling = false;
    private ImageView img;
    private ScrollView scrollView;
    private DisplayMetrics metric;
    private LinearLayout resume,summary;
    private ViewPager viewPager;
    private int currentIndex = 0;
    private ArrayList<Fragment> fragmentsList;

    /**
     * 与ViewPager一起使用滑动动画
     */
    private ImageView cursorImg;
    /**
     * screen is half the screen width, the width of one tab; offset is the margin that centres the
     * cursor inside a tab.
     */
    private int screen,offset = 0;
    private int leftMargin = 0;
    /**
     * Layout params of the cursor image, kept so onPageScrolled can change leftMargin in place;
     * init and onTouch use their own local lp for the header image.
     */
    private LinearLayout.LayoutParams lp;
    private int screenWidth=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_homepage);

        TitleBarControl.initTilte(this,true,false,false);
        TitleBarControl.getTv_title().setText("专家");
        TitleBarControl.getBtn_add().setOnClickListener(this);
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
        initview();
    }

    private void init() {
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        scrollView  = (ScrollView) findViewById(R.id.expert_scollview);
        img = (ImageView) findViewById(R.id.img_expert);
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        lp.width = metric.widthPixels;
        // Height keeps a 16:9 ratio with integer math: a 1080 px wide screen gives 1080*9/16 = 607
        // px.
        lp.height = metric.widthPixels*9/16;
        System.out.print(lp.height+"图片高度");
        img.setLayoutParams(lp);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint({"ClickableViewAccessibility", "NewApi"})
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewGroup.LayoutParams lp = img.getLayoutParams();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Release always starts the spring-back, even when no stretch took place,
                        // in which case the animation runs between equal sizes.
                        mScaling = false;
                        replyImage();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A pull can only begin with the content scrolled to the top; otherwise
                        // the event falls to return false and the scroll view scrolls as usual.
                        if (!mScaling) {
                                if (scrollView.getScrollY() == 0) {
                                    mFirstPosition = event.getY();
                                } else {
                                    break;
                                }
                            }
                        // The 0.8 factor damps the stretch: a 100 px drag gives distance 80, so on
                        // a 1080 px screen the image becomes 1160 wide and 1160*9/16 = 652 high.
                        int distance = (int) ((event.getY() - mFirstPosition) * 0.8);
                        // An upward drag gives a negative distance and leaves the event to the
                        // scroll view without resizing.
                        if (distance < 0) {
                            break;
                        }
                        mScaling = true;
                        lp.width = metric.widthPixels + distance;
                        lp.height = (metric.widthPixels + distance)*9/16;
                        img.setLayoutParams(lp);
                        // Returning true consumes the move, so the scroll view does not also
                        // scroll while the image is stretching.
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void initview() {
        resume = (LinearLayout) findViewById(R.id.li_expert_resume);
        summary = (LinearLayout) findViewById(R.id.li_expert_summary);
        collection = (Button) findViewById(R.id.btn_expert_collection);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screen = screenWidth/2;
        //初始化ViewPager的滑动动画
        cursorImg = (ImageView) findViewById(R.id.expert_cursor);
        lp = (LinearLayout.LayoutParams)cursorImg.getLayoutParams();
        leftMargin = lp.leftMargin;
        collection.setOnClickListener(this);
        resume.setOnClickListener(this);
        summary.setOnClickListener(this);
        initViewPager();
    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())){
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_expert_collection:
                // Only the button label changes; no request is sent and nothing else is updated.
                collection.setText("已收藏");
                break;
            case R.id.li_expert_resume:
                viewPager.setCurrentItem(0);
                break;
            case R.id.li_expert_summary:
                viewPager.setCurrentItem(1);
                break;
        }
    }
    //初始化Viewpager
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vp_expert_homepage);
        fragmentsList = new ArrayList<>();
        Fragment resumeFragment= new ResumeFragment();
        fragmentsList.add(resumeFragment);
        fragmentsList.add(new SummaryFragment());
        // Page order fixes the indexes used by onClick and onPageScrolled: 0 is the resume page, 1
        // the summary page.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),fragmentsList));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
    }
    //松手后图片回弹到原始大小
    @SuppressLint("NewApi")
    public void replyImage() {
        final ViewGroup.LayoutParams lp = img.getLayoutParams();
        final float w = img.getLayoutParams().width;
        final float h = img.getLayoutParams().height;
        final float newW = metric.widthPixels;
        // newH uses integer division before becoming a float, so 1080 px gives 607, matching the
        // height set in init.
        final float newH = metric.widthPixels*9/16;
        // The animator runs from 0 to 1 over 200 ms; each frame moves the size linearly from the
        // stretched to the resting one, so w = 1160, newW = 1080 and cVal = 0.5 give a width of
        // 1120.
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                lp.width = (int) (w - (w - newW) * cVal);
                lp.height = (int) (h - (h - newH) * cVal);
                img.setLayoutParams(lp);
            }
        });
        anim.start();
    }
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        //计算ImageView要移动到的位置
        // positionOffset为0-1；表示左边的fragment的偏移值
        offset = (screen - cursorImg.getLayoutParams().width)/2;
        Log.d("111", position + "--"+ positionOffset + "--" + positionOffsetPixels);
        // 计算手机的像素密度
        float density = this.getResources().getDisplayMetrics().density;
        // positionOffsetPixels runs across a full page width and is halved so a whole swipe moves
        // the cursor one tab: on a 1080 px screen, page 0 half swiped gives 540/2 + 170 = 440.
        if(position == 0){
            lp.leftMargin = positionOffsetPixels/2 + offset;
        }else if(position == 1){
            lp.leftMargin = positionOffsetPixels/2 + screen + offset;
        }
        cursorImg.setLayoutParams(lp);
        currentIndex = position;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
