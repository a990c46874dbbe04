/*
 * Shows a local HTML agreement page from the app's assets in a WebView under a title bar whose
 * back icon closes the screen.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {
    private WebView web;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        // The title bar must be set up before its title and back views are fetched from
        // TitleBarControl below.
        TitleBarControl.initTilte(this,true,false,false);
        TitleBarControl.getTv_title().setText("知答用户协议");
        TitleBarControl.getTv_title().setTextColor(getResources().getColor(R.color.black));
        TitleBarControl.getIv_back().setOnClickListener(this);
        web=(WebView)findViewById(R.id.webview_user);
        // JavaScript is enabled before loadUrl so that scripts inside the asset page can run.
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl("file:///android_asset/QWAPPDisclaimer.html");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }


    }
}
