/*
 * Wraps one app-wide Volley request queue and image loader, which init creates once and stop tears
 * down; every add and load method needs init to have run first. Each request takes a number from a
 * shared counter that is logged with the URL and again with the response. Its callbacks are
 * wrapped so the caller's listener runs through ScheduledThreadPool rather than directly from
 * Volley. The string, form, JSON, image and multipart requests differ in request type, retry
 * policy and caching. doSend stands apart as a blocking HttpURLConnection call that writes a UTF-8
 * body and parses a JSON reply.
 */
package com.evvovex.qingwen.common.api.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonStringRequest;
import com.android.volley.toolbox.MultiPartRequest;
import com.android.volley.toolbox.SimpleMultiPartRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evvovex.qingwen.common.R;
import com.evvovex.qingwen.common.cache.BitmapLRUCache;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /**
     * Null until init runs and again after stop; the add methods use it without a check.
     */
    private static RequestQueue requestQueue = null;
    private static ImageLoader imgLoader = null;

    /**
     * Builds the queue and image loader only on the first call or after stop; later calls ignore
     * their context.
     */
    public static void init(Context _context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(_context);
            imgLoader = new ImageLoader(requestQueue, new BitmapLRUCache());
            requestQueue.start();
        }
    }
    /**
     * The context is ignored; this returns the shared queue, or null if init has not run.
     */
    public static RequestQueue getRequestQueue(Context context) {
        return requestQueue;
    }

    /**
     * 停止请求队列
     */
    public static void stop() {
        if(requestQueue != null) {
            requestQueue.stop();
        }
        // Nulling both fields makes the next init build a fresh queue and loader.
        requestQueue = null;
        imgLoader = null;
    }
    /**
     * One counter for all request kinds; the id ties each request log line to the response or
     * error line printed by the wrappers.
     */
    private static final AtomicInteger REQ_ID = new AtomicInteger();
    /**
     * Holds the URI of the most recent addStringPostRequest call; start does not set it.
     */
    static String lastPostUrl = "";
    /**
     * 处理post请求
     *
     * @param url            请求URL
     * @param map            POST 参数
     * @param _listener      响应成功处理监听
     * @param _errorListener 异常处理监听
     */
    public static synchronized void start(String url,
                                          final Map<String, String> map,
                                          final Response.Listener<String> _listener,
                                          final Response.ErrorListener _errorListener) {

        int id = REQ_ID.getAndIncrement();
        Log.d("HttpUtil", id + "_StringRequest: " + url);
        ListenerWrap<String> listener = new ListenerWrap<String>(id, _listener);
        ErrorListenerWrap errListener = new ErrorListenerWrap(id, _errorListener);
        // getParams supplies the map as the POST form body; unlike addStringRequest, no retry
        // policy or caching is set, so Volley's defaults apply.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }




    /**
     * Posts with no form body, so callers such as the chat screen put their parameters into the
     * URI.
     */
    public static StringRequest addStringPostRequest(String _uri, Response.Listener<String> _listener,
                                                     Response.ErrorListener _errorListener) {
        lastPostUrl = _uri;
        return addStringRequest(Request.Method.POST, _uri, _listener, _errorListener);
    }

    public static StringRequest addStringRequest(int _method, String _uri,
                                                 Response.Listener<String> _listener,
                                                 Response.ErrorListener _errorListener) {
        int id = REQ_ID.getAndIncrement();
        System.out.println(id + "_StringRequest: " + _uri);
        ListenerWrap<String> listener = new ListenerWrap<String>(id, _listener);
        ErrorListenerWrap errListener = new ErrorListenerWrap(id, _errorListener);
        StringRequest req = new StringRequest(_method, _uri, listener, errListener);
        // 10 s timeout and one retry; with multiplier 1.0 Volley doubles the timeout for the
        // retry, so the second attempt waits up to 20 s.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Caching is turned on for this request whatever its method.
        req.setShouldCache(true);
        requestQueue.add(req);
        return req;
    }

    /**
     * The context goes only to getRequestQueue, which ignores it; jsonStr is passed as the request
     * body and the listener receives a JSONObject.
     */
    public static JsonStringRequest addJsonPostRequest(Context context, String url, String jsonStr,
                                                       Response.Listener<JSONObject> _listener, Response.ErrorListener _errorListener) {
        int id = REQ_ID.getAndIncrement();
        Log.d("HttpUtil", id + "_JsonRequest: " + url + ",params:[" + jsonStr + "]");
        ListenerWrap<JSONObject> listener = new ListenerWrap<JSONObject>(id, _listener);
        ErrorListenerWrap errListener = new ErrorListenerWrap(id, _errorListener);
        JsonStringRequest req = new JsonStringRequest(url, jsonStr, listener, errListener);

        // Shorter than the string requests: 5 s and one retry.
        req.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        HttpUtil.getRequestQueue(context).add(req);
        return req;

    }





    /**
     * A maxWidth and maxHeight of 0 leave the decoded bitmap unscaled in Volley; the overload
     * below passes 0, 0, CENTER_INSIDE and ARGB_8888.
     */
    public static ImageRequest addImageRequest(String url, Response.Listener<Bitmap> _listener,
                                               int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config decodeConfig,
                                               Response.ErrorListener _errorListener) {
        int id = REQ_ID.getAndIncrement();
        Log.d("HttpUtil", id + "_ImageRequest: " + url);
        ListenerWrap<Bitmap> listener = new ListenerWrap<Bitmap>(id, _listener);
        ErrorListenerWrap errListener = new ErrorListenerWrap(id, _errorListener);
        ImageRequest imageRequest = new ImageRequest(url, listener, maxWidth, maxHeight, scaleType, decodeConfig, errListener);
        imageRequest.setShouldCache(true);
        requestQueue.add(imageRequest);
        return imageRequest;
    }

    public static ImageRequest addImageRequest(String url, Response.Listener<Bitmap> listener,
                                               Response.ErrorListener errorListener) {
        return addImageRequest(url, listener, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, errorListener);
    }

    public static ImageLoader getImageLoader() {
        return imgLoader;
    }

    /**
     * Drives one ImageView from ImageLoader's callbacks: a null bitmap means still loading, a
     * bitmap replaces the placeholder, and an error shows the failure image.
     */
    private static class MyImageListener implements ImageLoader.ImageListener {
        private int id;
        private ImageView ivImgMsg;

        public MyImageListener(int _id, ImageView _ivImgMsg) {
            this.id = _id;
            this.ivImgMsg = _ivImgMsg;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("HttpUtil", id + "_Response: ", error);
            // Clearing the animation stops the loading spin before the failure image is set.
            ivImgMsg.setAnimation(null);
            ivImgMsg.setImageResource(R.mipmap.load_fail);
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            Log.d("HttpUtil", id + "_Response: [" + ((response.getBitmap() == null) ? "null" : "success]"));
            if (response.getBitmap() == null) {
                ivImgMsg.setImageResource(R.mipmap.loading);
                // Starting the spin only when no animation is attached keeps repeated null
                // callbacks from restarting it.
                if (ivImgMsg.getAnimation() == null) {
                    Animation anim = AnimationUtils.loadAnimation(ivImgMsg.getContext(), R.anim.img_loading);
                    anim.setInterpolator(new LinearInterpolator());
                    ivImgMsg.startAnimation(anim);
                }
            } else {
                ivImgMsg.setAnimation(null);
                ivImgMsg.setImageBitmap(response.getBitmap());
            }
        }
    }

    /**
     * Logs the error with the request id and hands the caller's listener to ScheduledThreadPool
     * instead of calling it where Volley delivered the error.
     */
    private static class ErrorListenerWrap implements Response.ErrorListener {
        private int id;
        private Response.ErrorListener realListener;

        public ErrorListenerWrap(int _id, Response.ErrorListener _realListener) {
            this.id = _id;
            realListener = _realListener;
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            ScheduledThreadPool.getInstance().scheduleAtOnce(new Runnable() {
                @Override
                public void run() {
                    Log.e("HttpUtil", id + "_Response: ", error);
                    // realListener is called without a null check, so a null error listener fails
                    // only when an error actually arrives.
                    realListener.onErrorResponse(error);
                }
            });
        }
    }

    public static class ListenerWrap<T> implements Response.Listener<T> {
        private int id;
        private Response.Listener<T> realListener;

        public ListenerWrap(int _id, Response.Listener<T> _realListener) {
            this.id = _id;
            realListener = _realListener;
        }

        @Override
        public void onResponse(final T response) {
            ScheduledThreadPool.getInstance().scheduleAtOnce(new Runnable() {
                @Override
                public void run() {
                    // The whole response text is logged, however large the body.
                    Log.d("HttpUtil", id + "_Response: [" + response.toString() + "]");
                    realListener.onResponse(response);
                }
            });
        }
    }

    /**
     * Uploads one file from _filePath under the part name _fileName; no retry policy or caching is
     * set.
     */
    public static MultiPartRequest<String> addMultipartRequest(String url, String _fileName, String _filePath,
                                                               Response.Listener<String> _listener, Response.ErrorListener _errorListener) {
        int id = REQ_ID.getAndIncrement();
        Log.d("HttpUtil", id + "_MultipartRequest: " + url);
        ListenerWrap<String> listener = new ListenerWrap<String>(id, _listener);
        ErrorListenerWrap errListener = new ErrorListenerWrap(id, _errorListener);
        SimpleMultiPartRequest multiPartRequest = new SimpleMultiPartRequest(url, listener, errListener);

        multiPartRequest.addFile(_fileName, _filePath);
        requestQueue.add(multiPartRequest);
        return multiPartRequest;
    }

    /**
     * Uses the shared image loader, so init must have run; the id links this load's log line to
     * its response and error lines.
     */
    public static void loadImage(String _url, ImageView _ivImgMsg, int _maxWidth, int _maxHeight) {
        int id = REQ_ID.getAndIncrement();
        Log.d("HttpUtil", id + "_LoadImageRequest: " + _url);
        ImageLoader.ImageListener listener = new MyImageListener(id, _ivImgMsg);
        ImageLoader imageLoader = getImageLoader();
        imageLoader.get(_url, listener, _maxWidth, _maxHeight);
    }

    /**
     * 通过ImageLoader加载网络图片（不限制缩略图宽高）
     *
     * @param _url       请求URL
     * @param _ivImgMsg  需要显示图片的ImageView
     */
    public static void loadImage(String _url, ImageView _ivImgMsg) {
        loadImage(_url, _ivImgMsg, 0, 0);

    }

    /**
     * Blocking network I/O that is synchronized on the class, so only one doSend runs at a time,
     * and Android rejects it on the main thread.
     */
    @SuppressLint("NewApi")
    public synchronized static JSONObject doSend(String reqUrl, String reqParam) throws Exception {
        HttpURLConnection con = null;
        OutputStream os = null;
        InputStream in = null;
        DataOutputStream ds = null;
        InputStreamReader reader = null;
        BufferedReader breader = null;
        // These flags record that the write streams were obtained, so finally closes only what was
        // opened.
        boolean dsOpened = false;
        boolean osOpened = false;
        JSONObject retJsonObj = null;
        try {
            con = (HttpURLConnection) new URL(reqUrl).openConnection();
            con.setConnectTimeout(30000);//连接超时 单位毫秒
            con.setReadTimeout(30000);//读取超时 单位毫秒
            con.setDoInput(true);
            con.setDoOutput(true);
            // The method is GET while doOutput is on and a body is written; reqParam must not be
            // null, because getBytes is called on it.
            con.setRequestMethod("GET");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("content-type", "application/json");
            con.connect();
            os = con.getOutputStream();
            osOpened = true;
            ds = new DataOutputStream(os);
            dsOpened = true;
            ds.write(reqParam.getBytes("UTF-8"));
            ds.flush();
            StringBuffer line = new StringBuffer("");


            // getResponseCode sends the request and reads the status; a non-200 status still reads
            // the error body below but then throws with only the status.
            int resCode = con.getResponseCode();
            if (resCode != HttpURLConnection.HTTP_OK) {
                in = con.getErrorStream();
                // No error body to read: the same status error as below.
                if (in == null) {
                    throw new IllegalStateException("ErrorRespStatus: " + resCode);
                }
            } else {
                in = con.getInputStream();
            }
            reader = new InputStreamReader(in, "UTF-8");
            breader = new BufferedReader(reader);
            String tmpStr = null;
            while ((tmpStr = breader.readLine()) != null) {
                // Lines are rejoined with \r\n, so the original line endings are normalised: lines
                // "a" and "b" become "a\r\nb".
                if (line.length() > 0) {
                    line.append("\r\n");
                }
                line.append(tmpStr);
            }
            if (resCode == HttpURLConnection.HTTP_OK) {
                String tmpVal = line.toString();
                // An empty 200 body returns null rather than throwing; a body that is not JSON
                // throws JSONException to the caller.
                if (!tmpVal.isEmpty()) {
                    retJsonObj = new JSONObject(tmpVal);
                }
            } else {
                throw new IllegalStateException("ErrorRespStatus: " + resCode);
            }

            return retJsonObj;
        } finally {

            // Close errors are printed and swallowed so they never replace the result or the
            // exception from the try block.
            try {
                // ds and os are set only once the parameters are being written.
                if (dsOpened) {
                    ds.close();
                }
                if (osOpened) {
                    os.close();
                }
                if (breader != null) {
                    breader.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (in != null) {
                    in.close();
                }
                if (con != null) {
                    // disconnect releases the connection whether the call succeeded or threw.
                    con.disconnect();
                }
            } catch (Exception e) {
                System.out.println(e);
                e.printStackTrace();
            }
        }

    }
}
