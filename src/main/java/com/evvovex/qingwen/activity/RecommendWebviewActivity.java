/*
 * Shows an article page in a WebView, under an author header with avatar and name. onCreate reads
 * url, img, name, id, title and intro from intent extras before init uses them. The author row is
 * visible only when an id is given and, for a signed-in user, opens ExpertHomePageActivity. The
 * title bar's share icon opens a WeChat share panel. Both the system back key and the title back
 * arrow step back through WebView history, except on the opening URL, where the screen closes.
 */
package com.evvovex.qingwen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.homepage.ExpertHomePageActivity;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.util.TitleBarControl;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class RecommendWebviewActivity extends Activity implements View.OnClickListener{
    private WebView webview;
    private String url;

    private ImageView img_head;
    private TextView tv_name;
    private LinearLayout intro;
    /**
     * Each comes from the intent extra of the same name, or the intro extra for tintro, and is
     * null when the caller omitted it.
     */
    private String img,name,id,title,tintro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_webview_activity);
        TitleBarControl.initTilte(RecommendWebviewActivity.this, true, true, false);
        TitleBarControl.getTv_title().setText("资讯详情");
        TitleBarControl.getIv_back().setOnClickListener(this);

        // The share image reuses the title bar's open button, whose clicks reach onClick with id
        // img_open.
        TitleBarControl.getOpen().setImageResource(R.mipmap.share);
        TitleBarControl.getOpen().setOnClickListener(this);

        Intent i=this.getIntent();
        url=i.getStringExtra("url");
        img=i.getStringExtra("img");
        name=i.getStringExtra("name");
        id=i.getStringExtra("id");
        title=i.getStringExtra("title");
        tintro=i.getStringExtra("intro");
        init();
    }

    private void init() {
        System.out.println("=====webview=======" + url);
        webview=(WebView)findViewById(R.id.re_webView);
        img_head=(ImageView)findViewById(R.id.img_head_re);
        tv_name=(TextView)findViewById(R.id.tv_news_name_re);
        intro=(LinearLayout)findViewById(R.id.li_expert_introduce_re);
        // An empty or missing id hides the author row, and onClick checks the id again before
        // acting on it.
        if(TextUtils.isEmpty(id)){
            intro.setVisibility(View.GONE);
        }else{
            intro.setVisibility(View.VISIBLE);
        }
        intro.setOnClickListener(this);
        DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
        ToolImage.getImageLoader().displayImage(img, img_head, options);
        tv_name.setText(name);
        // JavaScript is enabled so pages that rely on scripts render inside this view.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            // Every link followed in the page is loaded into this same WebView, so history stays
            // here for the back handling below.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //加载新的url
                view.loadUrl(url);
                //返回true，代表事件已处理，事件流到此终止
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: the page opens at A and a link goes to B, so back returns to A. Pressing back
        // on A closes the screen even if A has earlier history.
        if (webview.canGoBack()) {
            if(webview.getUrl().equals(url)){
                super.onBackPressed();
            }else {
                webview.goBack(); //goBack()表示返回webView的上一页面
            }
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Like the system back key: closes without history or on the opening URL.
                if(!webview.canGoBack() || url.equals(webview.getUrl())){
                    finish();
                }else {
                    webview.goBack(); //goBack()表示返回webView的上一页面
                }

                break;
            case R.id.li_expert_introduce_re:
                // A visitor who is not signed in gets no response from this row.
                if(!TextUtils.isEmpty(id)){
                    System.out.println("=====点击内容 =======" + id);
                    if(ToolString.isLogin(this)){
                        Intent intent = new Intent();
                        intent.putExtra("userid", id);
                        intent.setClass(RecommendWebviewActivity.this, ExpertHomePageActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.img_open:
                // Title, intro and image come from the extras; the target link is the opening url
                // with "&from=singlemessage" appended as written.
                new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE )
                        .withTitle(title)
                        .withText(tintro)
                        .withMedia(new UMImage(this, img))
                        .withTargetUrl(url+"&from=singlemessage")
                        .setCallback(umShareListener)
                        .open();

                break;
            default:
                break;
        }
    }
    /**
     * The favourite case is told apart by the platform's enum name; every other success, error or
     * cancel shows a share toast naming the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(RecommendWebviewActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(RecommendWebviewActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(RecommendWebviewActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(RecommendWebviewActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share SDK gets the outcome of screens it
        // launched, which then reaches umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }
    @Override
    protected void onPause() {
        // The page reloads on every pause. WebView.onPause is called only on API 11 (Honeycomb)
        // and later, where that method exists.
        webview.reload();   //刷新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.onPause();
        }
        super.onPause();
    }
}
