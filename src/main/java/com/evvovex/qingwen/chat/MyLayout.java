package com.evvovex.qingwen.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells when the soft keyboard shows or hides, from its own height: it shrinks
 * when the keyboard opens (adjustResize) and grows back when it closes.
 */
public class MyLayout extends LinearLayout {

    private OnSoftKeyboardListener onSoftKeyboardListener;

    public MyLayout(Context context) {
        super(context);
    }

    public MyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSoftKeyboardListener == null || oldh == 0 || w != oldw) {
            return;
        }
        // A change of more than a quarter of the height is taken as the keyboard.
        if (oldh - h > oldh / 4) {
            onSoftKeyboardListener.onShown();
        } else if (h - oldh > h / 4) {
            onSoftKeyboardListener.onHidden();
        }
    }

    public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        this.onSoftKeyboardListener = listener;
    }

    public interface OnSoftKeyboardListener {
        void onShown();

        void onHidden();
    }
}
