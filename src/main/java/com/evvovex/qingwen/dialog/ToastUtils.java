package com.evvovex.qingwen.dialog;

/**
 * Hands global dialog requests to the listener that CommonDialogService sets when it starts.
 */
public class ToastUtils {

    private static ToastUtils instance;

    private CommonDialogListener listener;

    public static synchronized ToastUtils getInstances() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    public void setListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    /** Shows the dialog of this type through the listener; nothing while no listener is set. */
    public void showDialog(String type) {
        if (listener != null) {
            listener.show(type);
        }
    }
}
