package com.evvovex.qingwen.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evvovex.qingwen.R;

/**
 * A bottom popup with up to three labelled buttons (btn_take_photo, btn_pick_photo and a third;
 * an empty label hides its button) and a cancel button. The labelled buttons go to the caller's
 * listener, which tells them apart by id; cancel closes the popup.
 */
public class SelectLabelPopupWindow extends PopupWindow {

    public SelectLabelPopupWindow(Activity context, View.OnClickListener itemsOnClick,
                                  String first, String second, String third) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.pop_select_label, null);
        label((Button) menuView.findViewById(R.id.btn_take_photo), first, itemsOnClick);
        label((Button) menuView.findViewById(R.id.btn_pick_photo), second, itemsOnClick);
        label((Button) menuView.findViewById(R.id.btn_third_label), third, itemsOnClick);
        menuView.findViewById(R.id.btn_label_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_InputMethod);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private static void label(Button button, String text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setOnClickListener(listener);
        }
    }
}
