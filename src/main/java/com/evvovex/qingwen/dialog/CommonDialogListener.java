package com.evvovex.qingwen.dialog;

/**
 * Describe: 全局的弹出框
 */
public interface CommonDialogListener {
    /**
     * Implemented by CommonDialogService; the string passed to show() chooses which dialog layout
     * appears.
     */
    void show(String type);

    void cancel();
}
