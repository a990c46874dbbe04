package com.evvovex.qingwen.dialog;

import android.content.Context;

import com.evvovex.qingwen.ECApplication;

/**
 * 说明：应用级全局共享的数据
 */
public class CommonData {
    /**
     * 当前屏幕宽度
     */
    public static int ScreenWidth;
    /**
     * 应用上下文(肯定是ApplicationContext)
     */
    public static ECApplication applicationContext;
    /**
     * 当前Activity上下文(界面之间切换会变，所以必须要保证某个时刻有效)
     */
    public static Context mNowContext;
}
