/*
 * Checks CrashReportUploader against a local HTTP server under Robolectric. Before each test, a
 * server on a free port records the body of each request it answers with 200, and k.a is set to
 * its /crash address; after the test, both are undone. uploader() runs an uploader thread to
 * completion, and assertReport decodes a recorded form body to check its head and data fields. The
 * tests assert that a report is sent once and not again by a later upload() or uploader, and that
 * a send refused with 500 goes out on the next upload().
 */
package com.netease.nis.bugrpt.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.nis.bugrpt.b.k;
import com.netease.nis.bugrpt.user.UserStrategy;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    HttpServer server;
    final List<String> got = Collections.synchronizedList(new ArrayList<>()); // bodies answered 200
    /**
     * volatile because the server's handler thread reads the status that each test sets on the
     * test thread.
     */
    volatile int status = 200;
    final String oldUrl = k.a;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the address is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/crash", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            if (status == 200) got.add(body);
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        server.start();
        k.a = "http://127.0.0.1:" + server.getAddress().getPort() + "/crash";
    }

    @After
    public void stopServer() {
        server.stop(0);
        k.a = oldUrl;
    }

    CrashReportUploader uploader(Throwable t) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashReportUploader u = new CrashReportUploader(new CrashInfo(t)).setContext(app)
                .setUserStrategy(new UserStrategy(app, "app-42")).setAppKey("key");
        u.start();
        // Waits up to 30 s; assertFalse then fails the test if the thread is still running.
        u.join(30000);
        assertFalse(u.isAlive());
        return u;
    }

    static Map<String, String> form(String body) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (String p : body.split("&")) {
            // Splits each pair at its first '=' only; e.g. "a=1&b=x%3D" gives {a: 1, b: x=}.
            String[] kv = p.split("=", 2);
            m.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return m;
    }

    static String b64(String s) throws Exception {
        return new String(Base64.getDecoder().decode(s), "UTF-8");
    }

    static void assertReport(String body, String msg) throws Exception {
        Map<String, String> f = form(body);
        // head must carry the id given to UserStrategy, and data must be a JSON object whose
        // crashinfo holds the exception line.
        assertEquals("app-42", b64(f.get("head")));
        JSONObject data = new JSONObject(b64(f.get("data")));
        assertTrue(data.getString("crashinfo").contains("java.lang.IllegalStateException: " + msg));
        assertEquals("java.lang.IllegalStateException", data.getString("exceptiontype"));
    }

    @Test
    public void reportReachesServerOnce() throws Exception {
        IllegalStateException t = new IllegalStateException("boom-once");
        uploader(t).upload(); // already sent: no retry
        assertEquals(1, got.size());
        assertReport(got.get(0), "boom-once");
        // A new uploader for the same throwable must not send the report again.
        uploader(t);
        assertEquals(1, got.size());
    }

    @Test
    public void failedSendIsRetriedByUpload() throws Exception {
        // With 500, the handler records nothing, so got stays empty while the send fails.
        status = 500;
        CrashReportUploader u = uploader(new IllegalStateException("boom-retry"));
        assertEquals(0, got.size());
        status = 200;
        u.upload();
        assertEquals(1, got.size());
        assertReport(got.get(0), "boom-retry");
        // Once the retry has succeeded, a further upload() sends nothing.
        u.upload();
        assertEquals(1, got.size());
    }
}
