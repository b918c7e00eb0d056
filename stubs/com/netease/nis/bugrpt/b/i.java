// Stand-in for the NetEase bugrpt SDK's HTTP sender: encodes the head and form body and POSTs a
// report with HttpURLConnection.
package com.netease.nis.bugrpt.b;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class i {
    /**
     * POSTs the form body to url; true when the server answers 2xx. An empty body or url, or any
     * failure, gives false. The header X-Bugrpt-Encrypt tells the server whether encryption is on.
     */
    public static boolean a(String body, String url, boolean encrypt) {
        if (e.c(body) || e.c(url)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("X-Bugrpt-Encrypt", encrypt ? "1" : "0");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception ex) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The head as sent: Base64 (e.b) when encrypt, else as it is. */
    public static String a(String head, boolean encrypt) {
        return encrypt ? e.b(head) : head;
    }

    /** The form body: each key and value URL-encoded in charset, joined with & and =. */
    public static String a(Map<?, ?> form, String charset) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<?, ?> entry : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(String.valueOf(entry.getKey()), charset)).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), charset));
        }
        return body.toString();
    }
}
