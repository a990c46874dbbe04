/*
 * Builds the "me" page. After the activity is created, it sets the shared title bar to 我 with a
 * setup icon, then replaces the contents of li_userCenter with the li_user_qe block inflated from
 * qe_user_center. init then looks up the order, summary, wallet, profile and resume entries and
 * makes this fragment their click listener. onClick maps each view id to the activity it opens.
 * Order tabs and summary kinds are passed by setting the static Global.orderTab or Global.summarys
 * before startActivity, not through Intent extras.
 */
package com.evvovex.qingwen.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvovex.qingwen.HomePageActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.activity.My_collectionActivity;
import com.evvovex.qingwen.modules.my.controller.Allorders_expertActivity;
import com.evvovex.qingwen.modules.my.controller.Allorders_queActivity;
import com.evvovex.qingwen.modules.my.controller.Edit_information_queActivity;
import com.evvovex.qingwen.modules.my.controller.Modify_attributeActivity;
import com.evvovex.qingwen.modules.my.controller.Modify_industryActivity;
import com.evvovex.qingwen.modules.my.controller.My_balanceActivity;
import com.evvovex.qingwen.modules.homepage.MyDataActivity;
import com.evvovex.qingwen.modules.my.controller.My_couponActivity;
import com.evvovex.qingwen.modules.my.controller.My_lableActivity;
import com.evvovex.qingwen.modules.my.controller.My_questionActivity;
import com.evvovex.qingwen.modules.my.controller.Public_summaryActivity;
import com.evvovex.qingwen.modules.my.expert.Resume_centerActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 用户中心
 */
public class UserCenterFragment extends Fragment implements
        View.OnClickListener {

    private LinearLayout headImg;//头像
    private RelativeLayout myQuestion;//我的问题
    private RelativeLayout myLable;//我的标签
    private RelativeLayout myCollection;//我的收藏
    private RelativeLayout myCertification;//我的认证

    /**
     * Order-status entries; each one opens Allorders_queActivity with its own Global.orderTab
     * value.
     */
    private LinearLayout allOrders;//全部订单
    private LinearLayout completed;//已解决
    private LinearLayout consulted;//被咨询
    private LinearLayout evaluated;//已评价
    private LinearLayout pay;//待支付

    /**
     * Summary entries; each one opens Public_summaryActivity with Global.summarys set to "1", "2"
     * or "3".
     */
    private LinearLayout publicSummary;//已公开摘要
    private LinearLayout nopublicSummary;//未公开摘要
    private LinearLayout alreadyBuy;//已购买摘要

    private LinearLayout balance;//余额
    private LinearLayout coupon;//优惠券

    private LinearLayout allOrder_que;//普通用户全部订单
    private LinearLayout queBottom;

    private LinearLayout allOrder_expert;//专家全部订单
    private LinearLayout expertOrder;

    private LinearLayout exBottom;//专家的个人中心的总体布局
    private RelativeLayout resumeCenter;//简历中心

    private LinearLayout myAttribute;//我的属性
    private LinearLayout myIndustry;//我的行业




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the container is used only for layout parameters and the
        // fragment manager attaches the root itself.
        return inflater.inflate(R.layout.fragment_user_center2,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title bar is set up once the activity exists, since TitleBarControl.initTilte
        // receives getActivity(). The back image is swapped to the setup drawable, and clicks on
        // the back view go to this fragment's onClick.
        TitleBarControl.initTilte(getActivity(), true, false, false);
        TitleBarControl.getTv_title().setText("我");
        TitleBarControl.getImg_back().setImageResource(R.drawable.setup);
        TitleBarControl.getIv_back().setOnClickListener(this);

        // init must come after onCreateView, because it reads the li_userCenter container through
        // getView().
        init();

    }

    private void init() {
        // 获得LayoutInflater实例
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent; only its li_user_qe view is kept.
        View view = inflater.inflate(R.layout.qe_user_center,null);

        LinearLayout myFirst = (LinearLayout) view
                .findViewById(R.id.li_user_qe);

        LinearLayout layoutMain = (LinearLayout) getView().findViewById(
                R.id.li_userCenter);
        // Clearing the container first means a repeated onActivityCreated shows one copy of the
        // block, not two.
        layoutMain.removeAllViews();

        // From here on the block is part of the activity's view tree, which is why the lookups
        // below can go through getActivity().findViewById.
        layoutMain.addView(myFirst);

        //普通用户
        {
            // These searches cover the whole activity window, so each id must be unique there; the
            // first match found is the view that gets wired.
            allOrders = (LinearLayout) getActivity().findViewById(R.id.all_order);//全部订单
            completed = (LinearLayout) getActivity().findViewById(R.id.completed_layout);//已解决
            consulted = (LinearLayout) getActivity().findViewById(R.id.consulted_layout);//被咨询
            evaluated = (LinearLayout) getActivity().findViewById(R.id.evaluated_layout);//已评价
            pay = (LinearLayout) getActivity().findViewById(R.id.pay_layout);//待支付

            publicSummary = (LinearLayout) getActivity().findViewById(R.id.ygk_layout);
            nopublicSummary = (LinearLayout) getActivity().findViewById(R.id.wgk_layout);
            alreadyBuy = (LinearLayout) getActivity().findViewById(R.id.gm_layout);

            balance = (LinearLayout) getActivity().findViewById(R.id.ye_layout);
            coupon = (LinearLayout) getActivity().findViewById(R.id.yhj_layout);

            myAttribute = (LinearLayout) getActivity().findViewById(R.id.li_my_attribute);
            myIndustry = (LinearLayout) getActivity().findViewById(R.id.li_my_industry);

            headImg = (LinearLayout) getActivity().findViewById(R.id.li_que_headImg);
            myQuestion = (RelativeLayout) getActivity().findViewById(R.id.re_my_question);
            myLable = (RelativeLayout) getActivity().findViewById(R.id.re_my_label);
            myCollection = (RelativeLayout) getActivity().findViewById(R.id.re_my_collection);
            myCertification = (RelativeLayout) getActivity().findViewById(R.id.re_my_certification);

        }

        //专家
        {

            queBottom = (LinearLayout) getActivity().findViewById(R.id.li_question_bottom);//普通用户布局

            allOrder_que = (LinearLayout) getActivity().findViewById(R.id.li_allorder_que);
            allOrder_expert = (LinearLayout) getActivity().findViewById(R.id.li_allorder_expert);
            expertOrder = (LinearLayout) getActivity().findViewById(R.id.all_order_expert);//专家全部订单

            exBottom = (LinearLayout) getActivity().findViewById(R.id.li_expert_bottom);//专家个人中心总体布局
            resumeCenter = (RelativeLayout) getActivity().findViewById(R.id.re_resume_center);//简历中心
        }

        // Every view wired below must exist in the added block. A missing id makes findViewById
        // return null, and the setOnClickListener call then throws a NullPointerException.
        resumeCenter.setOnClickListener(this);

        expertOrder.setOnClickListener(this);

        myCertification.setOnClickListener(this);
        myLable.setOnClickListener(this);
        myCollection.setOnClickListener(this);
        myQuestion.setOnClickListener(this);

        headImg.setOnClickListener(this);
        myIndustry.setOnClickListener(this);
        myAttribute.setOnClickListener(this);

        coupon.setOnClickListener(this);
        balance.setOnClickListener(this);

        publicSummary.setOnClickListener(this);
        nopublicSummary.setOnClickListener(this);
        alreadyBuy.setOnClickListener(this);

        evaluated.setOnClickListener(this);
        pay.setOnClickListener(this);
        consulted.setOnClickListener(this);
        completed.setOnClickListener(this);
        allOrders.setOnClickListener(this);

    }

    /**
     * Adds nothing beyond the superclass call, as is also true of onCreate and onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {

        // A fresh Intent is made for each click; only the target class is set, and no extras are
        // added.
        Intent intent = new Intent();

        switch (v.getId()) {

            // A view with id iv_back is matched here, and the click starts nothing.
            case R.id.iv_back:

                break;


            case R.id.li_que_headImg:
                //普通用户的编辑界面
                intent.setClass(getActivity(), Edit_information_queActivity.class);
                startActivity(intent);

                break;

            case R.id.li_my_attribute:
                //我的属性
                intent.setClass(getActivity(), Modify_attributeActivity.class);
                startActivity(intent);

                break;

            case R.id.li_my_industry:
                //我的行业
                intent.setClass(getActivity(), Modify_industryActivity.class);
                startActivity(intent);

                break;


            // Global.orderTab values used by these entries: "0" all, "1" pay, "2" consulted, "3"
            // evaluated, "4" completed. The value is kept in the static field, not in the Intent.
            case R.id.all_order://全部订单
                intent.setClass(getActivity(), Allorders_queActivity.class);
                Global.orderTab = "0";
                startActivity(intent);
                break;

            case R.id.completed_layout://已完成
                intent.setClass(getActivity(), Allorders_queActivity.class);
                Global.orderTab = "4";
                startActivity(intent);

                break;

            case R.id.consulted_layout://被咨询
                intent.setClass(getActivity(), Allorders_queActivity.class);
                Global.orderTab = "2";
                startActivity(intent);

                break;

            case R.id.evaluated_layout://已评价
                intent.setClass(getActivity(), Allorders_queActivity.class);
                Global.orderTab = "3";
                startActivity(intent);

                break;

            case R.id.pay_layout://已支付
                intent.setClass(getActivity(), Allorders_queActivity.class);
                Global.orderTab = "1";
                startActivity(intent);
                break;

            // The expert order list uses orderTab "0", the same value as the common all-orders
            // entry, but opens Allorders_expertActivity.
            case R.id.all_order_expert://专家全部订单
                intent.setClass(getActivity(), Allorders_expertActivity.class);
                Global.orderTab = "0";
                startActivity(intent);
                break;

            // Global.summarys selects the summary kind: "1" public, "2" not public, "3" bought.
            // All three open Public_summaryActivity.
            case R.id.ygk_layout://已公开摘要
                intent.setClass(getActivity(), Public_summaryActivity.class);
                Global.summarys = "1";
                startActivity(intent);
                break;

            case R.id.wgk_layout://未公开摘要
                intent.setClass(getActivity(), Public_summaryActivity.class);
                Global.summarys = "2";
                startActivity(intent);
                break;

            case R.id.gm_layout://已购买摘要
                intent.setClass(getActivity(), Public_summaryActivity.class);
                Global.summarys = "3";
                startActivity(intent);
                break;

            case R.id.ye_layout://余额

                intent.setClass(getActivity(), My_balanceActivity.class);
                startActivity(intent);
                break;

            case R.id.yhj_layout://优惠券
                intent.setClass(getActivity(), My_couponActivity.class);
                startActivity(intent);
                break;

            case R.id.re_my_question://我的提问

                intent.setClass(getActivity(), My_questionActivity.class);
                startActivity(intent);
                break;

            case R.id.re_my_label://我的标签

                intent.setClass(getActivity(), My_lableActivity.class);
                startActivity(intent);
                break;

            case R.id.re_my_collection://收藏

                intent.setClass(getActivity(), My_collectionActivity.class);
                startActivity(intent);
                break;

            // The certification entry opens MyDataActivity from the homepage module, not an
            // activity from my.controller.
            case R.id.re_my_certification://认证

                intent.setClass(getActivity(), MyDataActivity.class);
                startActivity(intent);
                break;

            // The resume center view is found in init's expert group of lookups.
            case R.id.re_resume_center://简历中心
                intent.setClass(getActivity(), Resume_centerActivity.class);
                startActivity(intent);
                break;

            // Ids not listed above fall through without starting anything.
            default:
                break;
        }

    }

}
