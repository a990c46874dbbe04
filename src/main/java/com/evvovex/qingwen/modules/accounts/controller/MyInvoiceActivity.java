/*
 * Shows a checklist of eight invoice rows built from the numbers 0 to 7. The checked state of each
 * row lives in InvoiceAdpter's static map, keyed by list position. The select-all box sets every
 * position in that map and redraws the list. Tapping a row toggles its checkbox, copies the new
 * state into the map and adjusts checkNum. The next button and the history button open the invoice
 * details and invoice history screens.
 */
package com.evvovex.qingwen.modules.accounts.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.accounts.adapter.InvoiceAdpter;
import com.evvovex.qingwen.util.LogUtil;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.ArrayList;

public class MyInvoiceActivity extends AppCompatActivity implements View.OnClickListener{

	private ArrayList<String> list;
	private ListView lv;
	private InvoiceAdpter adapter;
	/**
	 * Changed only by row taps; select-all updates the map but not this count.
	 */
	private int checkNum; //记录选中的条目数量
	private CheckBox allCheckBox;
	private TextView tv_show;
	private TextView next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invoice);
		TitleBarControl.initTilte(this, true, false, true);
		TitleBarControl.getTv_title().setText("发票");	// 设置标题
		TitleBarControl.getIv_back().setOnClickListener(this);
		TitleBarControl.getBtn_open().setText("开票历史");
		TitleBarControl.getBtn_open().setOnClickListener(this);

		init();

	}

	private void init(){
		allCheckBox = (CheckBox) findViewById(R.id.cb_invoice_all);
		next=(TextView)findViewById(R.id.tv_invoice_next);
		next.setOnClickListener(this);
		list = new ArrayList<String>();
		// list must be filled before the adapter is built from it.
		initDate();
		adapter = new InvoiceAdpter(this, list);
		lv = (ListView) findViewById(R.id.lv_invoice);
		lv.setAdapter(adapter);
		allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					// Positions 0 to list.size()-1 match the adapter's rows, so 0 to 7 here.
					for (int i = 0; i < list.size(); i++) {
						InvoiceAdpter.getIsSelected().put(i, true);
					}
					adapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < list.size(); i++) {
						InvoiceAdpter.getIsSelected().put(i, false);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The row's tag is cast to the adapter's ViewHolder. Toggling the box first means
				// the map stores the new state. Example: an unchecked row tapped becomes checked,
				// maps to true and raises checkNum by 1.
				InvoiceAdpter.ViewHolder holder = (InvoiceAdpter.ViewHolder) view.getTag();
				holder.cBox.toggle();
				InvoiceAdpter.getIsSelected().put(position, holder.cBox.isChecked());
				if (holder.cBox.isChecked()) {
					checkNum++;
					LogUtil.system("MyInvoiceActivity", checkNum+"");
				}else {
					checkNum--;
				}
			}
		});
	}

	private void initDate(){
		for (int i = 0; i < 8; i++) {
			list.add(i + "");
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent serves both navigation cases; the back case ignores it.
		Intent intent =new Intent();
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;

			case R.id.tv_invoice_next:
				intent.setClass(this, InvoiceDetailsActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_open:
				intent.setClass(this, InvoiceHistoryActivity.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}
}
