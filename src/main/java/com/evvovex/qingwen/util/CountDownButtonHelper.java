package com.evvovex.qingwen.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "get code" button: while running the view is disabled and shows the seconds
 * left; at the end it shows its default text again, is enabled, and the finish listener runs.
 */
public class CountDownButtonHelper {

    private final CountDownTimer countDownTimer;
    private OnFinishListener listener;
    private final TextView button;

    /**
     * @param button      the view that requests the code
     * @param defaultString its text when no countdown runs
     * @param max         the length of the countdown in seconds
     * @param interval    the step in seconds
     */
    public CountDownButtonHelper(final TextView button, final String defaultString, int max, int interval) {
        this.button = button;
        countDownTimer = new CountDownTimer(max * 1000L, interval * 1000L - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(defaultString + "(" + ((millisUntilFinished + 15) / 1000) + "秒)");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }
}
