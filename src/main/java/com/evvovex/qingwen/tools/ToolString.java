package com.evvovex.qingwen.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.wxapi.WXEntryActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * String helpers shared by the screens: the login check, id hashing, times, dp conversion and the
 * search-history serialization.
 */
public class ToolString {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * True when a user id is stored. Otherwise opens the login screen (WXEntryActivity) and returns
     * false; callers do nothing on false.
     */
    public static boolean isLogin(Context context) {
        if (!TextUtils.isEmpty(Global.getUserId(context))) {
            return true;
        }
        Intent intent = new Intent(context, WXEntryActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    /**
     * The full MD5 of the UTF-8 bytes of s, as 32 lowercase hex characters.
     */
    public static String format(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The 16-character MD5 (characters 8 to 24 of the lowercase hex MD5 of the UTF-8 bytes). Ids
     * are stored and compared in this form, by the IM SDK, JPush, the chat tables and the server.
     */
    public static String MD516(String s) {
        return format(s).substring(8, 24);
    }

    /**
     * The current local time as yyyy-MM-dd HH:mm:ss.
     */
    public static String CurrentTime() {
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(new Date());
    }

    /**
     * A server time (yyyy-MM-dd HH:mm:ss, or a timestamp in seconds or milliseconds) for display:
     * HH:mm when it is today, yyyy-MM-dd otherwise. Text that is neither is returned unchanged.
     */
    public static String time(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        Date date;
        if (TextUtils.isDigitsOnly(s)) {
            long t = Long.parseLong(s);
            date = new Date(s.length() <= 10 ? t * 1000 : t);
        } else {
            try {
                date = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).parse(s);
            } catch (ParseException e) {
                return s;
            }
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * dp to pixels for the screen's density.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Serializes a list of strings into Base64 text for SharedPreferences.
     */
    public static String SceneList2String(List<String> sceneList) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(sceneList);
        objectOutputStream.close();
        return new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT), "UTF-8");
    }

    /**
     * Reads back a list written by SceneList2String.
     */
    @SuppressWarnings("unchecked")
    public static List<String> String2SceneList(String sceneListString) throws IOException, ClassNotFoundException {
        byte[] bytes = Base64.decode(sceneListString.getBytes("UTF-8"), Base64.DEFAULT);
        ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
        List<String> sceneList = (List<String>) objectInputStream.readObject();
        objectInputStream.close();
        return sceneList;
    }
}
