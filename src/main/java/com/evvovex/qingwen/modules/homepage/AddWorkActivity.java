/*
 * A form for one work-experience entry: company, position, description, and start and end months.
 * An Intent extra "exper" of "1" selects edit mode, which fills the form from Global.getExper()
 * and keeps that entry's uuid. Otherwise uuid stays "" and the entry is new. Save checks that all
 * five fields are non-empty and then posts them with the Global identity fields. Delete posts only
 * the uuid. Both close the screen when the reply status is "200".
 */
package com.evvovex.qingwen.modules.homepage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.activity.MyJsonObjectRequest;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.modules.homepage.util.MonthYearPicker;
import com.evvovex.qingwen.modules.homepage.view.Experiencelist;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWorkActivity extends AppCompatActivity implements View.OnClickListener {

	private TextView starttime, endtime, delet;
	private LinearLayout end, start;
	private EditText et_company, et_position, et_explain;
	private MonthYearPicker myp;
	/**
	 * uuid is "" for a new entry; only init replaces it, with the edited entry's uuid. Save sends
	 * it as given, and delete refuses to run while it is empty.
	 */
	private String company, position, explain, starts, ends, uuid = "";
	RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_work);
		TitleBarControl.initTilte(this, true, false, true);
		TitleBarControl.getIv_back().setOnClickListener(this);
		TitleBarControl.getBtn_open().setText("保存");
		TitleBarControl.getBtn_open().setOnClickListener(this);

		init();
	}

	private void init() {

		start = (LinearLayout) findViewById(R.id.li_startTime);
		end = (LinearLayout) findViewById(R.id.li_endTime);
		starttime = (TextView) findViewById(R.id.tv_startTime);
		endtime = (TextView) findViewById(R.id.tv_endTime);
		et_position = (EditText) findViewById(R.id.et_work_position);
		et_company = (EditText) findViewById(R.id.et_work_company);
		et_explain = (EditText) findViewById(R.id.et_work_explain);
		delet = (TextView) findViewById(R.id.tv_delet_work);
		delet.setOnClickListener(this);

		start.setOnClickListener(this);
		end.setOnClickListener(this);
		// Only the value "1" selects edit mode; any other value leaves the form empty with the
		// "add" title.
		if (getIntent().getStringExtra("exper").equals("1")) {
			delet.setVisibility(View.VISIBLE);
			TitleBarControl.getTv_title().setText("修改工作经历");
			Experiencelist exper = Global.getExper();
			starttime.setText(exper.starttime);
			endtime.setText(exper.endtime);
			et_position.setText(exper.position);
			et_company.setText(exper.company);
			et_explain.setText(exper.describe);
			uuid = exper.uuid;
		} else {
			TitleBarControl.getTv_title().setText("添加工作经历");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_startTime:
			ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this);
			// The dialog opens preset to 2000, 1, 1 whatever the field already shows.
			mChangeBirthDialog.setDate(2000, 1, 1);
			mChangeBirthDialog.show();
			mChangeBirthDialog
					.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {

						@Override
						public void onClick(String year, String month, String day) {
							// The day is ignored. A month of "至今" replaces the whole text and
							// drops the year; otherwise year "2015" and month "03" give "2015.03".
							if (!month.equals("至今")) {
								starttime.setText(year + "." + month);
							} else {
								starttime.setText("至今");
							}

						}
					});
			break;
		case R.id.li_endTime:
			ChangeBirthDialog mChangeBirthDialogs = new ChangeBirthDialog(this);
			mChangeBirthDialogs.setDate(2000, 1, 1);
			mChangeBirthDialogs.show();
			mChangeBirthDialogs
					.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {

						@Override
						public void onClick(String year, String month, String day) {
							if (!month.equals("至今")) {
								endtime.setText(year + "." + month);
							} else {
								endtime.setText("至今");
							}

						}
					});

			break;

		case R.id.tv_delet_work:
			httpdele();
			break;
		case R.id.iv_back:

			finish();
			break;
		case R.id.btn_open:
			http();
			break;
		default:
			break;
		}
	}

	private void http() {
		// Each value is trimmed, so a field holding only spaces counts as empty.
		explain = et_explain.getText().toString().trim();
		company = et_company.getText().toString().trim();
		position = et_position.getText().toString().trim();
		starts = starttime.getText().toString().trim();
		ends = endtime.getText().toString().trim();
		// The non-short-circuit & evaluates every test, but the result matches &&: any one empty
		// field, for example explain "  " trimmed to "", shows the fill-in message instead of
		// sending.
		if (!explain.isEmpty() & !starts.isEmpty() & !company.isEmpty()
				& !position.isEmpty() & !ends.isEmpty()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", Global.type);
			map.put("version", Global.versionName);
			map.put("ccode", Global.ccode);
			map.put("usertype", Global.usertype);
			map.put("userid", Global.getUserId(this));
			// A "" uuid asks the server for a new entry; a non-empty one refers to the entry being
			// edited.
			map.put("uuid", uuid);
			map.put("starttime", starts);
			map.put("endtime", ends);
			map.put("company", company);
			map.put("position", position);
			map.put("describe", explain);
			String url = URLdefind.workexper;
			String body = UrlTools.appendParameter(url, map);
			System.out.println(body + "============");
			MyJsonObjectRequest request = new MyJsonObjectRequest(url,
					body, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								// A reply without "status" makes getString throw; the catch only
								// prints it, so the screen stays open and shows no message.
								if (response.getString("status").equals("200")) {

									// The screen closes only on status "200". Other statuses and
									// network errors leave it open with a message.
									finish();
								} else {
									Toast.makeText(AddWorkActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(AddWorkActivity.this, "错误", Toast.LENGTH_LONG).show();
						}
					});
			requestQueue = HttpUtil.getRequestQueue(this);
			requestQueue.add(request);
		} else {

			Toast.makeText(this, "信息请填写完整", Toast.LENGTH_LONG).show();
		}
	}

	private void httpdele() {
		// In add mode uuid is "", so delete shows the fill-in message and sends nothing.
		if (!uuid.isEmpty()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", Global.type);
			map.put("version", Global.versionName);
			map.put("ccode", Global.ccode);
			map.put("usertype", Global.usertype);
			map.put("userid", Global.getUserId(this));
			map.put("uuid", uuid);
			String url = URLdefind.delworkexper;
			String body = UrlTools.appendParameter(url, map);
			MyJsonObjectRequest request = new MyJsonObjectRequest(url,
					body, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							System.out.println(response + "============");
							try {
								// Any other status, a missing status or a network error leaves the
								// screen open and shows nothing.
								if (response.getString("status").equals("200")) {

									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});

			requestQueue = HttpUtil.getRequestQueue(this);
			requestQueue.add(request);
		} else {

			Toast.makeText(this, "信息请填写完整", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * lid picks which field receives the choice: the start-time row's id fills starttime, and any
	 * other id fills endtime.
	 */
	private void selecte(final int lid) {
		myp = new MonthYearPicker(this);
		myp.build(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The current year is taken in GMT+8. When the chosen year equals it,
				// getSelectedMonthShortNameNow supplies the month; for every other year
				// getSelectedMonthShortName does.
				Time t = new Time("GMT+8");
				t.setToNow();
				int year = t.year;
				if (lid == R.id.li_startTime) {

					if (year == myp.getSelectedYear()) {
						starttime.setText(myp.getSelectedYear() + "."
								+ myp.getSelectedMonthShortNameNow());
					} else {
						starttime.setText(myp.getSelectedYear() + "."
								+ myp.getSelectedMonthShortName());
					}
				} else {

					if (year == myp.getSelectedYear()) {
						endtime.setText(myp.getSelectedYear() + "."
								+ myp.getSelectedMonthShortNameNow());
					} else {
						endtime.setText(myp.getSelectedYear() + "."
								+ myp.getSelectedMonthShortName());
					}

				}
			}
		}, null);
		myp.show();
	}
}
