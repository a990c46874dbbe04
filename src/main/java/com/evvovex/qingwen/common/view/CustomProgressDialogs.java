/*
 * Shows a centred loading dialog with an optional message that the user cannot cancel. The dialog
 * opened through startDialogs is tracked in the static customProgressDialogs field. startDialogs
 * closes any tracked dialog before showing a new one, and stopDialogs dismisses it and clears the
 * field.
 */
package com.evvovex.qingwen.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evvovex.qingwen.common.R;

public class CustomProgressDialogs extends Dialog {
    public static CustomProgressDialogs customProgressDialogs;

    public CustomProgressDialogs(Context context, String strMessage) {
        this(context, R.style.CustomProgressDialog, strMessage);
    }

    public CustomProgressDialogs(Context context, int theme,
                                 String strMessage) {
        super(context, theme);
        setContentView(R.layout.customprogressdialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Back presses and outside touches cannot close it; only a dismiss call can.
        setCancelable(false);
        TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        if (tvMsg != null) {
            // A null or empty message hides the text view instead of showing blank text.
            if (!TextUtils.isEmpty(strMessage)) {
                tvMsg.setText(strMessage);
            } else {
                tvMsg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 启动dialog
     *
     * @param con        当前Activity
     * @param strMessage 提示文字，为空时隐藏
     */
    public synchronized static void startDialogs(
            final Context con, String strMessage) {
        stopDialogs();
        customProgressDialogs = new CustomProgressDialogs(con,strMessage);
        customProgressDialogs.show();
    }

    /**
     * 关闭dialog
     */
    public synchronized static void stopDialogs() {
        if (customProgressDialogs != null) {
            customProgressDialogs.dismiss();
            customProgressDialogs = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing window focus dismisses the dialog. The static field still refers to it until
        // stopDialogs or the next startDialogs clears it.
        if (!hasFocus) {
            dismiss();
        }
    }
}
