/*
 * Inflates the foot_view layout into itself from both constructors, so it looks the same whether
 * built in code or from XML; its height comes entirely from that layout.
 */
package com.evvovex.qingwen.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evvovex.qingwen.R;

/**
 * 专家主页列表的尾部：列表末尾留出底部“立即约谈”栏的高度
 */
public class FootView extends LinearLayout {

    public FootView(Context context) {
        super(context);
        initView(context);
    }

    public FootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.foot_view, this);
    }
}
