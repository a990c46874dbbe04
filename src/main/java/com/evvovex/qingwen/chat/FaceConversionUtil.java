package com.evvovex.qingwen.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat expressions: the face table in the asset "emoji" (one "drawable name,[text]" per line) maps
 * a bracketed text such as [微笑] to a drawable; getExpressionString shows those texts as images.
 */
public class FaceConversionUtil {

    private static final String FACE_TABLE = "emoji";
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static FaceConversionUtil mFaceConversionUtil;

    /** Face text to drawable name. */
    private final Map<String, String> emojiMap = new HashMap<String, String>();

    private FaceConversionUtil() {
    }

    public static synchronized FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    /**
     * Reads the face table from the assets.
     */
    public synchronized void getFileText(Context context) {
        emojiMap.clear();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(FACE_TABLE), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                String[] parts = line.trim().split(",");
                if (parts.length == 2) {
                    emojiMap.put(parts[1], parts[0].substring(0, parts[0].lastIndexOf('.') > 0
                            ? parts[0].lastIndexOf('.') : parts[0].length()));
                }
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The text with every known face text shown as its image. The face table is read on first use.
     */
    public SpannableString getExpressionString(Context context, String str) {
        synchronized (this) {
            if (emojiMap.isEmpty()) {
                getFileText(context);
            }
        }
        SpannableString spannableString = new SpannableString(str == null ? "" : str);
        Matcher matcher = FACE_PATTERN.matcher(spannableString);
        while (matcher.find()) {
            String name = emojiMap.get(matcher.group());
            if (name == null) {
                continue;
            }
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            int size = (int) (context.getResources().getDisplayMetrics().density * 20);
            drawable.setBounds(0, 0, size, size);
            spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
