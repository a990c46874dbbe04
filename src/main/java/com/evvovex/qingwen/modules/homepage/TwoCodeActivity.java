/*
 * Shows a user's name and a QR code built from that user's id, taking the name from the "username"
 * extra; the title bar's back arrow closes the screen.
 */
package com.evvovex.qingwen.modules.homepage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

/**
 * 二维码
 */
public class TwoCodeActivity extends AppCompatActivity implements View.OnClickListener{


    private TextView codeName;
    private ImageView code;
    private String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_code);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("二维码");
        TitleBarControl.getIv_back().setOnClickListener(this);

        // Null when the extra is absent, and setText then shows an empty label.
        name = getIntent().getStringExtra("username");

        init();
    }

    private void init() {
        codeName = (TextView) findViewById(R.id.tv_code_name);
        code = (ImageView) findViewById(R.id.img_twoCode);

        codeName.setText(name);

        // Encodes URLdefind.Code followed by the "userid" extra (an expert's page sends it), else the
        // current user id, as a 500 by 500 pixel bitmap; the null last argument passes no extra
        // bitmap.
        String userid = getIntent().hasExtra("userid") ? getIntent().getStringExtra("userid") : Global.getUserId(this);
        Bitmap bitmap = EncodingUtils.createQRCode(URLdefind.Code + userid, 500, 500, null);
        code.setImageBitmap(bitmap);
    }

    /**
     * Only the back arrow is registered with this listener, so any other id falls through with no
     * action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
