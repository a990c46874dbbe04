/*
 * Finds the shared title-bar views in an activity and sets which back, image and text buttons
 * show. initTilte must run first for an activity: it stores each view in a public static field,
 * and callers then reach those fields through the getters to set text or click handlers. The
 * fields hold the views of the last activity initialised, so a later call replaces them for every
 * caller.
 */
package com.evvovex.qingwen.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovex.qingwen.R;

public class TitleBarControl {

    public static TextView getBtn_add() {
        return btn_add;
    }

    public static TextView btn_add;


    public static ImageView getOpen() {
        return open;
    }

    public static void setOpen(ImageView open) {
        TitleBarControl.open = open;
    }


    public static ImageView open;

    public static ImageView getImg_back() {
        return img_back;
    }

    public static void setImg_back(ImageView img_back) {
        TitleBarControl.img_back = img_back;
    }

    public static ImageView img_back;


    public static RelativeLayout getClick() {
        return click;
    }

    public static void setClick(RelativeLayout click) {
        TitleBarControl.click = click;
    }


    public static RelativeLayout click;
    public static TextView tv_title;
    public static Button btn_open;

    public static Button getBtn_open() {
        return btn_open;
    }

    public static void setBtn_open(Button btn_open) {
        TitleBarControl.btn_open = btn_open;
    }


    public static RelativeLayout getIv_back() {
        return iv_back;
    }

    public static void setIv_back(RelativeLayout iv_back) {
        TitleBarControl.iv_back = iv_back;
    }

    public static RelativeLayout iv_back;

    /**
     * 初始化TitleBar
     *
     * @param activity 包含标题栏的Activity
     * @param isShowBack 是否显示返回按钮
     * @param isShowAdd 是否显示右侧图片按钮
     * @param isWords 是否显示右侧文字按钮（显示时隐藏图片按钮）
     */
    public static void initTilte(Activity activity, boolean isShowBack,
                                 boolean isShowAdd, boolean isWords) {

        // Lookups run on every call, so the statics point at this activity's views; a layout
        // lacking one of the ids leaves that field null.
        initViews(activity);
        // The back area is only hidden, never re-shown, so when isShowBack is true it keeps the
        // visibility the layout gave it.
        if (!isShowBack) {
            iv_back.setVisibility(View.GONE);
        }
        if (!isShowAdd) {
            open.setVisibility(View.GONE);
        } else {
            open.setVisibility(View.VISIBLE);
        }
        // This check runs after the isShowAdd branch, so text wins: isShowAdd true with isWords
        // true still ends with the image hidden and the text button shown.
        if (isWords) {
            btn_open.setVisibility(View.VISIBLE);
            open.setVisibility(View.GONE);
        } else {
            btn_open.setVisibility(View.GONE);
        }

    }


    private static void initViews(Activity activity) {
        tv_title = (TextView) activity.findViewById(R.id.tv_title);
        iv_back = (RelativeLayout) activity.findViewById(R.id.iv_back);
        open = (ImageView) activity.findViewById(R.id.img_open);
        img_back = (ImageView) activity.findViewById(R.id.img_back);
        click = (RelativeLayout) activity.findViewById(R.id.re_click);
        btn_open = (Button) activity.findViewById(R.id.btn_open);
        // btn_add is looked up here, but none of the flags in initTilte change its visibility.
        btn_add = (TextView) activity.findViewById(R.id.btn_add);
    }

    public static TextView getTv_title() {
        return tv_title;
    }

    public static void setTv_title(TextView tv_title) {
        TitleBarControl.tv_title = tv_title;
    }


}
