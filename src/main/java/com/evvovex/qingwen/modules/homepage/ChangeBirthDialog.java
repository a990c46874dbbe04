package com.evvovex.qingwen.modules.homepage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evvovex.qingwen.R;

import java.util.Calendar;

/**
 * 选择年月日的对话框 (the dates of AddWorkActivity). The month column ends with "至今", for a job
 * that has not ended. On 确定 the listener gets the year, the month ("3", or "至今") and the day
 * as strings without leading zeros.
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}

	private static final int MIN_YEAR = 1950;
	private static final String NOW = "至今";

	private NumberPicker npYear, npMonth, npDay;
	private OnBirthListener onBirthListener;
	private int year, month, day;
	private final int maxYear;

	public ChangeBirthDialog(Context context) {
		super(context);
		Calendar c = Calendar.getInstance();
		maxYear = c.get(Calendar.YEAR);
		year = maxYear;
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_change_birth);
		npYear = (NumberPicker) findViewById(R.id.np_birth_year);
		npMonth = (NumberPicker) findViewById(R.id.np_birth_month);
		npDay = (NumberPicker) findViewById(R.id.np_birth_day);
		findViewById(R.id.tv_birth_sure).setOnClickListener(this);
		findViewById(R.id.tv_birth_cancel).setOnClickListener(this);

		npYear.setMinValue(MIN_YEAR);
		npYear.setMaxValue(maxYear);
		npYear.setValue(year);
		npYear.setWrapSelectorWheel(false);

		// values 1..12 are the months, 13 is "至今"
		String[] months = new String[13];
		for (int i = 0; i < 12; i++) {
			months[i] = String.valueOf(i + 1);
		}
		months[12] = NOW;
		npMonth.setMinValue(1);
		npMonth.setMaxValue(13);
		npMonth.setDisplayedValues(months);
		npMonth.setValue(month);

		npDay.setMinValue(1);
		setDays();
		npDay.setValue(day);

		NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setDays();
			}
		};
		npYear.setOnValueChangedListener(change);
		npMonth.setOnValueChangedListener(change);
	}

	/** Sets the day column to the days of the chosen month; none while "至今" is chosen. */
	private void setDays() {
		boolean now = npMonth.getValue() == 13;
		npDay.setEnabled(!now);
		if (now) {
			return;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(npYear.getValue(), npMonth.getValue() - 1, 1);
		npDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** The date the pickers open on. */
	public void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_birth_sure) {
			String m = npMonth.getValue() == 13 ? NOW : String.valueOf(npMonth.getValue());
			onBirthListener.onClick(String.valueOf(npYear.getValue()), m,
					String.valueOf(npDay.getValue()));
		}
		dismiss();
	}
}
