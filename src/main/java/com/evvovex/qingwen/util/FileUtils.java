/*
 * Saves a file from a URL to external storage. getFileDownload takes the file name from the URL's
 * last path segment and drops any query string. It then starts a background thread that runs
 * download and returns the target path at once, before any bytes have arrived.
 */
package com.evvovex.qingwen.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files received in chat.
 */
public class FileUtils {

    /**
     * Downloads the file at url in the background into the app's download folder on external
     * storage and returns the local path it is written to.
     */
    public static String getFileDownload(final String url) {
        File dir = new File(Environment.getExternalStorageDirectory(), "qingwen/download");
        // A url ending in /files/b.pdf?x=1 gives b.pdf?x=1 here and b.pdf after the cut below; a
        // url with no slash keeps its whole text as the name.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        final File file = new File(dir, name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, file);
            }
        }).start();
        return file.getAbsolutePath();
    }

    private static void download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            // Creates the qingwen/download folder if it is missing, before the output stream is
            // opened inside it.
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
