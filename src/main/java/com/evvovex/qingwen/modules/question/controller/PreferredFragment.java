/*
 * Shows the preferred page for a new question. Once the host activity exists, init fills the name,
 * phone and email labels with fixed text and sends industry row clicks to the click handler. Each
 * onResume copies the shared Global.industry value into the industry label.
 */
package com.evvovex.qingwen.modules.question.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.Global;

/**
 * 新建问题优选页面
 */
public class PreferredFragment extends Fragment implements View.OnClickListener {

	private TextView preName;  //姓名
    private TextView prePhone; //手机号
    private TextView preEmail; //邮箱
    private TextView tvIndustry; //行业
    private RelativeLayout industry;
    private String industryText;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_preferred, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * Every view comes from this fragment's own layout, so onCreateView must already have
	 * returned, which calling this from onActivityCreated guarantees.
	 */
	private void init() {
        preName = (TextView) this.getView().findViewById(R.id.pre_name);
        prePhone = (TextView) this.getView().findViewById(R.id.pre_phone);
        preEmail = (TextView) this.getView().findViewById(R.id.pre_email);
        tvIndustry = (TextView) this.getView().findViewById(R.id.tv_pre_industry);
        industry = (RelativeLayout) this.getView().findViewById(R.id.re_pre_industry);
        preName.setText("姓名  ");
        prePhone.setText("手机号  13800000000");
        preEmail.setText("邮箱   ");
        industry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Global.industry is also written by OptionalFragment after its industry picker returns, so
	 * this label mirrors the latest pick.
	 */
	@Override
	public void onResume() {
		super.onResume();
        tvIndustry.setText(Global.industry);
	}
}
