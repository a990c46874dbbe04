package com.evvovex.qingwen.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Request building: the parameters as a query string or a form body, and the password hash.
 */
public class UrlTools {

    /**
     * url + "?" + k=v&... with keys and values URL-encoded as UTF-8; the url alone when the map is
     * empty.
     */
    public static String getStrByMap(String url, Map<String, ?> map) {
        String params = appendParameter(url, map);
        if (params.isEmpty()) {
            return url;
        }
        return url + "?" + params;
    }

    /**
     * The same k=v&... pairs as getStrByMap, as a form body (application/x-www-form-urlencoded).
     * The url is not part of the result.
     */
    public static String appendParameter(String url, Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    /**
     * The 16-character MD5 of s, the same as ToolString.MD516.
     */
    public static String Md16(String s) {
        return ToolString.MD516(s);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
