/*
 * Makes blocking HTTP calls through HttpURLConnection. PostData sends a form body and returns the
 * reply on the caller's thread, while GetJson runs the request on a new thread and posts the
 * parsed object back to the main looper. Both share open(), which sets 5-second connect and read
 * timeouts, and read(), which turns any non-2xx status into an exception, so callers see a body
 * only on success.
 */
package com.obtato.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequester {
    private static final String TAG = "HttpRequester";

    /**
     * POSTs the params form-encoded to host + "/" + path. Returns the answer's text, or null on
     * any failure.
     */
    public static String PostData(String host, String path, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined with '&' in the map's iteration order, and both sides are
            // URL-encoded; e.g. {a: "1 2", b: "x"} iterated in that order gives a=1+2&b=x.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = open(host + "/" + path);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            // The body must be fully written and the stream closed before read() asks for the
            // status code.
            out.close();
            return read(conn);
        } catch (Exception e) {
            Log.e(TAG, "PostData " + host + "/" + path + ", " + e);
            return null;
        }
    }

    /**
     * Package-private, so only callers in this package can pass a callback to GetJson.
     */
    interface JsonCallback {
        void onAnswer(JSONObject answer);
    }

    /**
     * GETs url off the main thread and hands the answer's JSON, or null on any failure, to the
     * callback on the main thread.
     */
    static void GetJson(final String url, final JsonCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    // A non-2xx status, a timeout, or text that is not a JSON object all throw
                    // here, leaving json null.
                    json = new JSONObject(read(open(url)));
                } catch (Exception e) {
                    Log.e(TAG, "GetJson " + url + ", " + e);
                }
                final JSONObject answer = json;
                // Posting to the main looper makes the callback run on the main thread, including
                // when json is null.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAnswer(answer);
                    }
                });
            }
        }).start();
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        return conn;
    }

    /**
     * Returns the body of a 2xx answer as text; any other status throws.
     */
    private static String read(HttpURLConnection conn) throws Exception {
        int code = conn.getResponseCode();
        // Integer division keeps the hundreds digit: 204 passes, while 301, 404 and 500 throw.
        if (code / 100 != 2) {
            throw new Exception("HTTP " + code);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops once read() returns no more bytes, which is -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            data.write(buffer, 0, n);
        }
        in.close();
        conn.disconnect();
        return data.toString("UTF-8");
    }
}
