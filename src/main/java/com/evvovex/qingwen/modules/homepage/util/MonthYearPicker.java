package com.evvovex.qingwen.modules.homepage.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年月选择框: a year column and a month column ("1".."12") in an AlertDialog. In the current year
 * the month column stops at the current month.
 */
public class MonthYearPicker {

	private static final int MIN_YEAR = 1950;

	private Activity activity;
	private AlertDialog dialog;
	private NumberPicker yearPicker, monthPicker;
	private final int nowYear, nowMonth;

	public MonthYearPicker(Activity activity) {
		this.activity = activity;
		Calendar c = Calendar.getInstance();
		nowYear = c.get(Calendar.YEAR);
		nowMonth = c.get(Calendar.MONTH) + 1;
	}

	/** Builds the dialog; positive runs on 确定, negative (may be null) on 取消. */
	public void build(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		yearPicker = new NumberPicker(activity);
		yearPicker.setMinValue(MIN_YEAR);
		yearPicker.setMaxValue(nowYear);
		yearPicker.setValue(nowYear);
		yearPicker.setWrapSelectorWheel(false);
		monthPicker = new NumberPicker(activity);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(nowMonth);
		monthPicker.setValue(nowMonth);
		yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				monthPicker.setMaxValue(newVal == nowYear ? nowMonth : 12);
			}
		});

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(yearPicker);
		layout.addView(monthPicker);

		dialog = new AlertDialog.Builder(activity).setTitle("选择年月").setView(layout)
				.setPositiveButton("确定", positive).setNegativeButton("取消", negative).create();
	}

	public void show() {
		dialog.show();
	}

	public int getSelectedYear() {
		return yearPicker.getValue();
	}

	/** The chosen month, "1".."12". */
	public String getSelectedMonthShortName() {
		return String.valueOf(monthPicker.getValue());
	}

	/** The chosen month of the current year, which is never later than the current month. */
	public String getSelectedMonthShortNameNow() {
		return String.valueOf(Math.min(monthPicker.getValue(), nowMonth));
	}
}
