/*
 * Shows the resume-center layout under a title bar whose back arrow closes the screen. The back
 * arrow is the only view this listener is given, and nothing else on the page is wired up.
 */
package com.evvovex.qingwen.modules.my.expert;

import android.os.Bundle;
import android.view.View;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 简历中心 of an expert, opened from UserCenterFragment. Its title only, like the other pages of that menu.
 */
public class Resume_centerActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_center);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("简历中心");
        TitleBarControl.getIv_back().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the back arrow fall through to the empty default.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
