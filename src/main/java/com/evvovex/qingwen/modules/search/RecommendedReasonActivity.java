/*
 * Shows the recommendation reason passed in the "recomreason" extra under a titled bar whose back
 * button closes the screen.
 */
package com.evvovex.qingwen.modules.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.TitleBarControl;

public class RecommendedReasonActivity extends Activity implements View.OnClickListener {
	private TextView reasonView;
	private String reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommended_reason);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("推荐理由");
		TitleBarControl.getIv_back().setOnClickListener(this);
		// If the extra is absent, reason is null and the TextView shows no text.
		reason = getIntent().getStringExtra("recomreason");
		System.out.println("====推荐理由======="+reason);
		// init runs after reason is read, so setText receives the extra's value.
		init();
	}

	private void init() {
		reasonView = (TextView) findViewById(R.id.tv_recomreason_de);
		reasonView.setText(reason);
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back icon is registered with this listener.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
