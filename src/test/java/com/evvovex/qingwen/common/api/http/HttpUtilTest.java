/*
 * Starts a JDK HttpServer on a free loopback port for the whole class and calls each public
 * HttpUtil entry point against it. Paths ending in .png get a 4x3 PNG drawn on the spot; every
 * other request gets a JSON echo of its method, query string, Content-Type and body, so each
 * assertion reads the request as the server received it. Asynchronous calls deliver into
 * AtomicReferences that await() polls until set, and the error listener fails the test instead.
 */
package com.evvovex.qingwen.common.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.evvovex.qingwen.ECApplication;
import com.evvovex.qingwen.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** J41: HttpUtil's public calls reach a server on 127.0.0.1 and hand its replies to the listeners. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private static HttpServer echo;
    private static String base;

    @BeforeClass
    public static void startEcho() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the queue size to the
        // system default.
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            byte[] reply;
            if (ex.getRequestURI().getPath().endsWith(".png")) {
                // Four pixels wide and three high; the image tests check the width of 4.
                Bitmap b = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.PNG, 100, png);
                reply = png.toByteArray();
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = ex.getRequestBody()) {
                    byte[] buf = new byte[4096];
                    // Reads the request body in 4 KB chunks until read returns -1.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                JSONObject r = new JSONObject();
                try {
                    r.put("method", ex.getRequestMethod());
                    // String.valueOf turns a missing query or Content-Type into the text "null",
                    // because putting a null value would drop the key from the JSONObject.
                    r.put("query", String.valueOf(ex.getRequestURI().getQuery()));
                    r.put("type", String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
                    r.put("body", new String(body.toByteArray(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // JSONObject.put declares a checked exception, which the handler lambda can't
                    // throw.
                    throw new RuntimeException(e);
                }
                reply = r.toString().getBytes(StandardCharsets.UTF_8);
            }
            // The full length is known in advance, so the reply goes out with a fixed
            // Content-Length.
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(reply);
            }
        });
        echo.start();
        // The base URL is built from the port actually bound, since the port was chosen by the
        // system.
        base = "http://127.0.0.1:" + echo.getAddress().getPort();
    }

    @AfterClass
    public static void stopEcho() {
        echo.stop(0);
    }

    private static <T> T await(AtomicReference<T> ref) throws Exception {
        // Polls until a listener has stored a value, then returns it.
        TestSupport.waitFor(() -> ref.get() != null);
        return ref.get();
    }

    private static Response.ErrorListener failOn() {
        return error -> {
            // A failed request throws instead of silently leaving the reference unset for await to
            // wait on.
            throw new AssertionError("request failed: " + error);
        };
    }

    @Test
    public void publicCallsReachTheServerAndReturnItsReplies() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ECApplication);

        AtomicReference<String> text = new AtomicReference<>();
        // The parameters stay in the URL, so the echo reports them as the query of a POST.
        HttpUtil.addStringPostRequest(base + "/uc/userlogin?account=138&password=x", text::set, failOn());
        JSONObject post = new JSONObject(await(text));
        assertEquals("POST", post.getString("method"));
        assertEquals("account=138&password=x", post.getString("query"));

        AtomicReference<JSONObject> json = new AtomicReference<>();
        // The JSON body with a non-ASCII character must arrive unchanged, which shows it is sent
        // as UTF-8.
        HttpUtil.addJsonPostRequest(RuntimeEnvironment.getApplication(), base + "/json", "{\"a\":\"中\"}",
                json::set, failOn());
        assertEquals("{\"a\":\"中\"}", await(json).getString("body"));
        // doSend returns the parsed reply directly, with no listener involved.
        assertEquals("{\"b\":\"问\"}", HttpUtil.doSend(base + "/send", "{\"b\":\"问\"}").getString("body"));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write("upload-content".getBytes(StandardCharsets.UTF_8));
        }
        AtomicReference<String> upload = new AtomicReference<>();
        // The file goes up as a multipart form part named "headpic", so the echo shows the
        // form-data type, the part name and the file's text.
        HttpUtil.addMultipartRequest(base + "/upload", "headpic", file.getPath(), upload::set, failOn());
        JSONObject multipart = new JSONObject(await(upload));
        assertTrue(multipart.getString("type").startsWith("multipart/form-data"));
        assertTrue(multipart.getString("body").contains("name=\"headpic\""));
        assertTrue(multipart.getString("body").contains("upload-content"));

        AtomicReference<Bitmap> image = new AtomicReference<>();
        HttpUtil.addImageRequest(base + "/a.png", image::set, failOn());
        // The 4-pixel width shows the PNG bytes were decoded into the listener's Bitmap.
        assertEquals(4, await(image).getWidth());

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        HttpUtil.loadImage(base + "/b.png", view);
        // loadImage sets the drawable on the view itself; the wait also requires that no animation
        // is still attached.
        TestSupport.waitFor(() -> view.getDrawable() != null && view.getAnimation() == null);
    }
}
