// Stand-in for the NetEase bugrpt SDK's log reader: the recent system log lines (logcat).
package com.netease.nis.bugrpt.b;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class h {
    /** The last 200 logcat lines, "" when none can be read. */
    public static String a(Context context) {
        StringBuilder lines = new StringBuilder();
        try {
            Process process = new ProcessBuilder("logcat", "-d", "-v", "time", "-t", "200")
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.append(line).append('\n');
                }
            }
            return process.waitFor() == 0 ? lines.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
