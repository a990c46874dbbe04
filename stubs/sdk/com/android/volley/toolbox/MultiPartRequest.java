/*
 * Stand-in for MultiPartRequest of the Volley fork the app was built with (not in
 * com.android.volley:volley): a POST whose body is multipart/form-data, with one text part per
 * entry of getParams() and one file part per addFile(name, path). Works on Volley 1.2.1's
 * Request; a subclass parses the reply (see SimpleMultiPartRequest). Written from the app's
 * caller (HttpUtil.addMultipartRequest), not from that fork.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public abstract class MultiPartRequest<T> extends Request<T> {
    private static final String CRLF = "\r\n";

    /** Part name to file path, in the order added. */
    private final Map<String, String> files = new LinkedHashMap<String, String>();
    private final String boundary = "----MultiPart" + UUID.randomUUID().toString().replace("-", "");

    public MultiPartRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        setShouldCache(false);
    }

    /** Adds the file at path as the part called name (its file name goes along). */
    public void addFile(String name, String path) {
        files.put(name, path);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * The multipart body. A file that cannot be read fails the request: Volley hands the
     * exception to the error listener.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    write(out, "--" + boundary + CRLF);
                    write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF);
                    write(out, "Content-Type: text/plain; charset=" + getParamsEncoding() + CRLF + CRLF);
                    out.write(String.valueOf(e.getValue()).getBytes(getParamsEncoding()));
                    write(out, CRLF);
                }
            }
            for (Map.Entry<String, String> e : files.entrySet()) {
                File file = new File(e.getValue());
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write(out, "--" + boundary + CRLF);
                write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                        + file.getName() + "\"" + CRLF);
                write(out, "Content-Type: " + (type != null ? type : "application/octet-stream") + CRLF + CRLF);
                copy(file, out);
                write(out, CRLF);
            }
            write(out, "--" + boundary + "--" + CRLF);
        } catch (IOException e) {
            throw new IllegalStateException("multipart body: " + e.getMessage(), e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws UnsupportedEncodingException {
        byte[] b = s.getBytes("UTF-8");
        out.write(b, 0, b.length);
    }

    private static void copy(File file, ByteArrayOutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
