/*
 * Runs once per process, before any screen opens. It publishes the application as the static
 * instance and as CommonData's context, then makes sure a device id exists and copies it to
 * Global. It then sets up the HTTP helper and the image loader and starts CommonDialogService, so
 * later code can rely on these statics.
 */
package com.evvovex.qingwen;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.dialog.CommonData;
import com.evvovex.qingwen.dialog.CommonDialogService;
import com.evvovex.qingwen.util.Global;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.UUID;

/**
 * 应用入口：启动各界面之前需要运行的部分
 */
public class ECApplication extends Application {

    private static ECApplication instance;

    public static ECApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CommonData.applicationContext = this;
        // device_uuid of login and registration: made once, kept in the app's preferences
        SharedPreferences device = getSharedPreferences("device", MODE_PRIVATE);
        // commit writes synchronously, so the read on the next line already sees the new id; on
        // later launches the key exists and the same id is kept.
        if (!device.contains("uuid")) device.edit().putString("uuid", UUID.randomUUID().toString()).commit();
        Global.uuid = device.getString("uuid", "");
        HttpUtil.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        startService(new Intent(this, CommonDialogService.class));
    }
}
