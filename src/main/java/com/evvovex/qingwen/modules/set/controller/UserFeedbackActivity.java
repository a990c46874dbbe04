/*
 * Opens the server's feedback page for the stored user in a WebView under a title bar whose back
 * button finishes the activity through onClick. The user id is appended to URLdefind.feedback, and
 * links followed in the page load in the same WebView.
 */
package com.evvovex.qingwen.modules.set.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 意见反馈: the server's feedback page (URLdefind.feedback) for the logged-in user, in a WebView.
 */
public class UserFeedbackActivity extends Activity implements View.OnClickListener {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("意见反馈");
        TitleBarControl.getIv_back().setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webView);
        // URLdefind.feedback ends with "userid=".
        webview.loadUrl(URLdefind.feedback + Global.getUserId(this));
        // Loading the url in this view and returning true keeps link navigation inside the WebView
        // instead of handing it to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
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
