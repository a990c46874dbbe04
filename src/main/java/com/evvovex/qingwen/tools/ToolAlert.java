package com.evvovex.qingwen.tools;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvovex.qingwen.R;

/**
 * The app's alert dialogs. Each one builds its dialog, shows it and returns it; the callers keep it
 * to dismiss or cancel it from their button listeners. A title, message or button given as an empty
 * text is hidden.
 */
public class ToolAlert {

    /** An order prompt: title, message and two buttons (for example refuse / confirm). */
    public static Dialog OrderDialog(Context context, String title, String msg, String left, String right,
                                     View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return show(context, title, msg, left, right, leftListener, rightListener);
    }

    /** A prompt with title, message and two buttons. */
    public static Dialog LoginDialog(Context context, String title, String msg, String left, String right,
                                     View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return show(context, title, msg, left, right, leftListener, rightListener);
    }

    /** A binding prompt (bind a phone, complete the profile); usually one button, the second text empty. */
    public static Dialog bindingDialog(Context context, String title, String msg, String left, String right,
                                       View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return show(context, title, msg, left, right, leftListener, rightListener);
    }

    /** Asks the user to evaluate a finished consultation; one button. */
    public static Dialog EvaluateDialog(Context context, String button, View.OnClickListener listener) {
        return show(context, "", context.getString(R.string.alert_evaluate_msg), button, "", listener, null);
    }

    /** Tells the user the requirement was submitted; one button. */
    public static Dialog DemandDialog(Context context, String button, View.OnClickListener listener) {
        return show(context, "", context.getString(R.string.alert_demand_msg), button, "", listener, null);
    }

    private static Dialog show(Context context, String title, String msg, String left, String right,
                               View.OnClickListener leftListener, View.OnClickListener rightListener) {
        Dialog dialog = new Dialog(context, R.style.ToolAlertDialog);
        dialog.setContentView(R.layout.dialog_tool_alert);
        setText((TextView) dialog.findViewById(R.id.tv_alert_title), title, null);
        setText((TextView) dialog.findViewById(R.id.tv_alert_msg), msg, null);
        setText((Button) dialog.findViewById(R.id.btn_alert_left), left, leftListener);
        setText((Button) dialog.findViewById(R.id.btn_alert_right), right, rightListener);
        dialog.show();
        return dialog;
    }

    private static void setText(TextView view, String text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        view.setOnClickListener(listener);
    }
}
