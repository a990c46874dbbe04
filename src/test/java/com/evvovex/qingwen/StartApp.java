/*
 * Runs the app under Robolectric to look at its home screen, without asserting anything. It
 * resolves the launcher activity from the package manager, ends the splash video through its
 * completion listener, and builds the activity the splash started. After about three seconds of
 * idling the main looper, it lays the window out at 1080 by 1920. It then prints the visible texts
 * and draws the window into target/home.png.
 */
package com.evvovex.qingwen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start command (not a test): Robolectric hosts the app. It launches the activity
 * that the manifest marks MAIN/LAUNCHER, lets the splash video finish, and on the home screen prints
 * the texts it shows and writes target/home.png. The server is the system property qingwen.server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // The first MAIN/LAUNCHER match is used; if there is none, get(0) throws.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, main).setup().get();
        VideoView video = find(splash.getWindow().getDecorView(), VideoView.class);
        // Calling the listener directly ends the video at once; the splash is expected to start
        // the next screen from it.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Idles the looper every 50 ms for three seconds so posted work and background results can
        // settle before the capture.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = home.getWindow().getDecorView();
        // EXACTLY specs force a fixed 1080 by 1920 layout whatever the emulated display is, so the
        // screenshot size is always the same.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("screen: " + home.getClass().getName());
        printTexts(root);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class makes this draw real pixels into the bitmap.
        root.draw(new Canvas(shot));
        File out = new File("target/home.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View v) {
        // A hidden or gone view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Searches depth first and returns the first match in child order, or null; the video
        // lookup above assumes a match is found.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
