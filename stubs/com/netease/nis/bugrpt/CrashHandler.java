// Stand-in for the NetEase bugrpt SDK's CrashHandler: the process-wide reporter state (start time,
// activity status monitor) and the SDK's breadcrumb log.
package com.netease.nis.bugrpt;

import android.util.Log;

import com.netease.nis.bugrpt.a.a;

public class CrashHandler {
    private static final CrashHandler instance = new CrashHandler();
    private final long startTime = System.currentTimeMillis();
    private volatile a monitor;

    public static CrashHandler getInstance() {
        return instance;
    }

    /** Null until a monitor is set (a.a(Context) sets one). */
    public a getActivityStatusMonitor() {
        return monitor;
    }

    public void setActivityStatusMonitor(a monitor) {
        this.monitor = monitor;
    }

    /** When this handler was created, in ms since the epoch. */
    public long getStartTime() {
        return startTime;
    }

    public static void leaveBreadcrumb(String text) {
        Log.i("bugrpt", "breadcrumb: " + text);
    }
}
