/*
 * Runs as an unbound Android service that pops up app-wide dialogs without needing an Activity.
 * When it is created, it hands itself to ToastUtils as its CommonDialogListener. show(text) builds
 * one of two dialogs in a toast-type window: dialog_ev_order when text is "评价", and
 * dialog_loginout_layout for anything else. cancel and onDestroy dismiss the dialog. The dialog is
 * kept in a static field, so only one is tracked across instances, and a request made while it is
 * still showing just raises a short toast.
 */
package com.evvovex.qingwen.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovex.qingwen.ECApplication;
import com.evvovex.qingwen.HomePageActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.my.controller.Evaluate_detailsActivity;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.util.Global;

public class CommonDialogService extends Service implements CommonDialogListener {

    private static Dialog dialog;
    private static ImageView img_loading;
    private static View view;
    private static TextView tv_str;
    private static AnimationDrawable animationDrawable;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives callers no interface, so the service is only used by being started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This registration is how show and cancel calls arrive; it happens once per service
        // creation.
        ToastUtils.getInstances().setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a dialog that is still showing is cancelled and cleared here; a dismissed one stays
        // in the static field.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * 说明：全局的Dialog
     *
     * @param text Dialog内容
     */
    private void showDialog(final String text) {
        System.out.println("全局弹出框-");
        // Dismissed dialogs report isShowing as false, so a new dialog can be built even when the
        // static field still holds an old one.
        if ((dialog == null || !dialog.isShowing()) && ECApplication.getInstance() != null) {
            System.out.println("全局弹出框-111111111" + text);
            // Exactly "评价" selects the evaluation dialog, and every other string gets the
            // dialog_loginout_layout dialog. A null text throws here.
            if (text.equals("评价")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getApplicationContext());
                dialog = alertDialog.create();
                // The window type is set before show(), so the window is added with the toast type
                // and can appear from a service context that has no Activity token.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST); // 设置窗口类型
                dialog.show();
                Window window = dialog.getWindow();
                // The content is replaced after show(), once AlertDialog has installed its own
                // layout, so this custom layout is what stays visible.
                window.setContentView(R.layout.dialog_ev_order);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                Button b = (Button) window.findViewById(R.id.positiveButton_ev);
                b.setText("评价");
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed and cancelled but still referenced from the
                        // static field.
                        dialog.dismiss();
                        dialog.cancel();
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), Evaluate_detailsActivity.class);
                        intent.putExtra("role", "1");
                        // The target id passed on is Global.tarid after ToolString.MD516, not the
                        // raw value.
                        intent.putExtra("targetuserid", ToolString.MD516(Global.tarid));
                        // NEW_TASK is needed because startActivity is called from a Service rather
                        // than an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getApplicationContext());
                dialog = alertDialog.create();
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST); // 设置窗口类型
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.dialog_loginout_layout);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                Button b = (Button) window.findViewById(R.id.Button_loginout);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only dismissed here; the later isShowing check is what allows the next
                        // dialog.
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), HomePageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }
        } else {
            // Reached when the static dialog is still showing or ECApplication has no instance.
            Toast.makeText(CommonData.applicationContext, "有误", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void show(String text) {
        // Every listener call goes through showDialog, so the same single-dialog guard applies.
        showDialog(text);
    }

    @Override
    public void cancel() {
        // Unlike onDestroy, this dismisses even a hidden dialog and always clears the field.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
