/*
 * Shows a title bar whose back arrow closes the screen, and a WebView that loads URLdefind.Aboutus
 * once in onCreate with JavaScript turned on.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 关于我们: the server's about page (URLdefind.Aboutus) in a WebView. Opened from My_setActivity.
 */
public class About_usActivity extends BaseActivity implements View.OnClickListener {
    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("关于我们");
        TitleBarControl.getIv_back().setOnClickListener(this);
        web = (WebView) findViewById(R.id.webview_about_us);
        // Set before loadUrl so that the setting applies to this load.
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(URLdefind.Aboutus);
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view given this listener, and other ids fall through with no
        // effect.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
