package com.evvovex.qingwen.util;

import android.app.Activity;

/**
 * The common base of the plain screens.
 */
public class BaseActivity extends Activity {
}
