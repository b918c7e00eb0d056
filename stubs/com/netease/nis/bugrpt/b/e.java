// Stand-in for the NetEase bugrpt SDK's text helper: empty check, cutting, and the report's Base64
// encoding.
package com.netease.nis.bugrpt.b;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class e {
    public static boolean c(String text) {
        return text == null || text.isEmpty();
    }

    /** The text cut to at most max characters ("" for null). */
    public static String a(String text, int max) {
        if (text == null) {
            return "";
        }
        return text.length() > max ? text.substring(0, max) : text;
    }

    /** Base64 (no line breaks) of the text's UTF-8 bytes. */
    public static String b(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
