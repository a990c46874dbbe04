/*
 * Stand-in for JsonStringRequest of the Volley fork the app was built with (not in
 * com.android.volley:volley): a POST whose body is the given string (sent as JSON, UTF-8) and
 * whose reply is parsed as a JSONObject. Works on Volley 1.2.1's JsonRequest. Written from the
 * app's caller (HttpUtil.addJsonPostRequest), not from that fork.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class JsonStringRequest extends JsonRequest<JSONObject> {
    public JsonStringRequest(String url, String requestBody, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(Method.POST, url, requestBody, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
