/*
 * A Volley request that POSTs a caller-built body as form-urlencoded and returns the reply as a
 * JSONObject. The constructor fixes the method to POST, and getBodyContentType replaces
 * JsonRequest's JSON content type. parseNetworkResponse turns the raw bytes into the object handed
 * to the listener.
 */
package com.evvovex.qingwen.activity;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonObjectRequest extends JsonRequest<JSONObject> {
    String requestBody;
    public MyJsonObjectRequest(String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, requestBody, listener, errorListener);
        this.requestBody =requestBody;
    }

        @Override
        public String getBodyContentType() {
          return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
        }
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header gives none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Decoding failures and JSON failures both become a ParseError, so the error listener
            // is called instead of the success listener.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
}
