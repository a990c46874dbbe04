/*
 * Loads one web page into a WebView with JavaScript on and keeps navigation inside it. The system
 * back key steps back through the page history before leaving, while the title-bar back arrow
 * closes the screen at once.
 */
package com.evvovex.qingwen.modules.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 专家认证资料: shows the page given in the "vburl" extra (MyDataActivity sends the
 * certification page or its progress page, each with the user id).
 */
public class MyBusinessCodeActivity extends Activity implements View.OnClickListener {

	private WebView webview;
	private String vburl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_business_code);
		TitleBarControl.initTilte(this, true, false, false);
		TitleBarControl.getTv_title().setText("专家认证");
		TitleBarControl.getIv_back().setOnClickListener(this);
		// Read once in onCreate; this activity does not override onNewIntent, so a new intent does
		// not reload the page.
		vburl = getIntent().getStringExtra("vburl");
		init();
	}

	private void init() {
		webview = (WebView) findViewById(R.id.wv_business_code);
		webview.getSettings().setJavaScriptEnabled(true);
		// links open inside this WebView
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true tells the WebView the navigation is
				// already handled.
				view.loadUrl(url);
				return true;
			}
		});
		webview.loadUrl(vburl);
	}

	@Override
	public void onBackPressed() {
		// canGoBack is false on the first page, so back there finishes the activity.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
