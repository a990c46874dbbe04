/*
 * Advanced search form where the user picks an industry on the picker screen and types keywords
 * and a company name. When all three are filled, it opens expert selection with expert "1" and the
 * values as "industryid", "companyname" and "keywords" extras. industryid, set from the picker's
 * RESULT_OK, is the only state carried between calls.
 */
package com.evvovex.qingwen.modules.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.my.controller.Select_industryActivity;
import com.evvovex.qingwen.modules.question.controller.Select_expertActivity;
import com.evvovex.qingwen.util.TitleBarControl;

public class SeniorSearchActivity extends Activity implements View.OnClickListener {
	private EditText et_key,et_company;
	private RelativeLayout industry;
	private TextView indusname,tv_submit;
	/**
	 * submit is declared but never assigned in this class.
	 */
	private String key,company,submit,industryid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senior_search);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("高级搜索");
		TitleBarControl.getIv_back().setOnClickListener(this);
		init();
	}

	private void init() {
		industry = (RelativeLayout) findViewById(R.id.re_choice_industrys);
		indusname = (TextView) findViewById(R.id.tv_senior_industry);
		et_key = (EditText) findViewById(R.id.et_se_key);
		et_company = (EditText) findViewById(R.id.et_se_company);
		tv_submit = (TextView) findViewById(R.id.tv_senior_search);
		tv_submit.setOnClickListener(this);
		industry.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.re_choice_industrys:
			intent.setClass(SeniorSearchActivity.this,Select_industryActivity.class);
			// The picker gets the same "select" value "1" that MyPreferredActivity passes.
			intent.putExtra("select", "1");
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_senior_search:
			company = et_company.getText().toString().trim();
			key = et_key.getText().toString().trim();
			System.out.println("=====select======="+TextUtils.isEmpty(industryid)+"---"+industryid);
			// All three values must be non-empty after trimming. The & evaluates every check, with
			// the same result as &&. For example, a blank company shows the toast even when the
			// other two are filled.
			if (!TextUtils.isEmpty(industryid) & !company.equals("") & !key.equals("")) {
				intent.putExtra("expert","1");
				intent.putExtra("industryid",industryid);
				intent.putExtra("companyname",company);
				intent.putExtra("keywords",key);
				intent.setClass(SeniorSearchActivity.this,Select_expertActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(SeniorSearchActivity.this, "请填写完整信息", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked. A cancelled picker keeps the earlier industryid and label.
		switch (resultCode) {
			case RESULT_OK:
				// On RESULT_OK the returned Intent must carry extras holding "name" and
				// "industryid".
				String name = data.getExtras().getString("name");
				industryid = data.getExtras().getString("industryid");
				System.out.println("=====select======="+name+"---"+industryid);
				indusname.setText(name);
				break;
			default:
				break;
		}
	}
}
