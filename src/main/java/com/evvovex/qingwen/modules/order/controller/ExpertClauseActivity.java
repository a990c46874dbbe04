/*
 * Shows one of two web pages in a WebView, chosen by the "clau" string extra. The value "1" loads
 * the expert clause and sets that title; any other value loads the service agreement. Links tapped
 * in the page load in the same WebView, and the title bar's back icon closes the activity.
 */
package com.evvovex.qingwen.modules.order.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.util.TitleBarControl;

public class ExpertClauseActivity extends Activity implements View.OnClickListener{
    Intent intent;
    private String clau;
    private WebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_clause);
        //初始化标题
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getIv_back().setOnClickListener(this);
        intent=getIntent();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        clau=intent.getStringExtra("clau");
        System.out.println("=====webview======="+clau );
         webview= (WebView) findViewById(R.id.webView);
        // A missing "clau" extra gives null here, and calling equals on it throws.
        if (clau.equals("1")){
            //专家条款
            webview.loadUrl(URLdefind.expertClause);
            TitleBarControl.getTv_title().setText("专家条款");
        }else{
            //用户协议
            webview.loadUrl(URLdefind.ServiceAgreement);
            TitleBarControl.getTv_title().setText("用户注册协议");
        }
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
