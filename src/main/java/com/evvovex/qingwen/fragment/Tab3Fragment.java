/*
 * Sets up an expert screen with two actions: the head area opens Expert_homepageActivity, and the
 * filter text shows a PWMulPop list of the industry names in content, as a radio-type popup titled
 * 一级行业. Showing the popup dims the activity window to alpha 0.5, and both the dismiss listener and
 * the item-click listener restore it to 1. Picked names are collected in listStr, and each item
 * click closes the popup. init must run after onCreateView, because it reads its views through
 * getView().
 */
package com.evvovex.qingwen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.my.controller.Expert_homepageActivity;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.util.PopupWindow.MulListAdapter;
import com.evvovex.qingwen.util.PopupWindow.PWMulPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *专家主页
 */
public class Tab3Fragment extends Fragment implements View.OnClickListener {
    private LinearLayout head;//头像
    private LinearLayout interviews_experts;//咨询的专家
    private RelativeLayout expert;//专家
    private LinearLayout lis;//筛选
    private TextView popu;
    private PWMulPop mulPop;//筛选要用
    /**
     * Order matters here. Popup positions index this array, and listData is built from it in the
     * same order, so the label shown at a position matches content[position].
     */
    String[] content = new String[]{"全部","互联网","TMT","医疗","消费","能源","金融","环保","工业制造"};
    private TextView screen;

    /**
     * Holds the industry names currently picked; entries are added and removed by name, not by
     * position.
     */
    ArrayList<String> listStr = null;// 弹出框上id的集合

    //弹框
    private List<HashMap<String, Object>> listData = null;// 数据


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab3,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here rather than in onCreateView because it needs getView(), which returns the
        // inflated root only after onCreateView has returned.
        init();
    }

    //初始化
    private void init() {

        head = (LinearLayout) getView().findViewById(R.id.li_expert_head);
       lis = (LinearLayout) getView().findViewById(R.id.li_screens);
        screen = (TextView) getView().findViewById(R.id.tv_screens);

        head.setOnClickListener(this);

        screen.setOnClickListener(this);

        listData = new ArrayList<HashMap<String, Object>>();

        // Each row map carries its label under "item_tv" and an unchecked state under "item_cb".
        // With the nine names in content, this gives nine rows.
        for (int i = 0; i < content.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("item_tv", content[i]);
            map.put("item_cb", false);
            listData.add(map);
        }
        String type = "radio";// 单选类型
        int popResId = R.layout.popwindow;
        int itemResId = R.layout.radio_multi_select_listviewitem;
        // The popup size is converted from dp to pixels for the current screen, giving a popup of
        // 270 by 400 dp.
        int width = ToolString.dip2px(getActivity(), 270);
        int high = ToolString.dip2px(getActivity(), 400);
        mulPop = new PWMulPop("一级行业", "确定", getActivity(), popResId, itemResId, listData, content, width, high, type);
        mulPop.setOnPopDismissListener(new PWMulPop.OnPopDismissListener() {

            @Override
            public void onPopDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });

        listStr = new ArrayList<String>();

        mulPop.setMulOnItemClickListener(new PWMulPop.MulOnItemClickListener() {

            @Override
            public void mulOnItemClick(AdapterView<?> parent, View view,
                                       int position, long id) {
                // MulListAdapter stores each row's ViewHolder as the view tag. Its checkbox state
                // decides whether the name is added or removed below.
                MulListAdapter.ViewHolder holder = (MulListAdapter.ViewHolder) view.getTag();

                // Once listStr holds three or more names, a checked box is toggled off, so the
                // step below always takes the remove branch and the list never grows past three.
                // For example, with three names held, tapping a fourth ends in remove, which finds
                // nothing to drop.
                if (listStr.size() >= 3) {
                    if (holder.cb.isChecked()) {// 要取消选中
                        holder.cb.toggle();
                    }

                }

                if (holder.cb.isChecked()) {// 要选中item
                    listStr.add(content[position]);
                } else {// 要取消选中
                    listStr.remove(content[position]);
                }

                // The popup closes after every item click, and the window dim is reset here as
                // well as in the dismiss listener.
                mulPop.setDismiss();
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });

    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();

        switch (v.getId()) {

            case R.id.li_expert_head:
                //专家个人主页
                intent.setClass(getActivity(), Expert_homepageActivity.class);
                startActivity(intent);
                break;


            case R.id.tv_screens:
                // The popup is anchored to the li_screens layout, and the window is dimmed to half
                // opacity until the popup is dismissed.
                mulPop.showPopupWindow(lis);
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 0.5f;
                getActivity().getWindow().setAttributes(params);
                break;

            default:
                break;
        }


    }
}
