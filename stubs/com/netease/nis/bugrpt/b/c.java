// Stand-in for the NetEase bugrpt SDK's retry sender: sends an already-built report again.
package com.netease.nis.bugrpt.b;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class c {
    private static final c sender = new c();

    public static c a() {
        return sender;
    }

    /** POSTs the form body to k.a (with ?appkey= when appKey is set); true when the server took it. */
    public boolean a(String data, String appKey) {
        String url = k.a;
        if (!e.c(appKey)) {
            url += (url.contains("?") ? "&" : "?") + "appkey=" + URLEncoder.encode(appKey, StandardCharsets.UTF_8);
        }
        return i.a(data, url, true);
    }
}
