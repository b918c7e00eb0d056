// Stand-in for the NetEase bugrpt SDK's activity status monitor: counts the app's started
// activities to tell whether the app is in the background.
package com.netease.nis.bugrpt.a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.netease.nis.bugrpt.CrashHandler;

public class a implements Application.ActivityLifecycleCallbacks {
    private int started;

    /** True while no activity of the app is started. */
    public synchronized boolean a() {
        return started <= 0;
    }

    /** The monitor set on CrashHandler; the first call creates it and registers it with the app. */
    public static synchronized a a(Context context) {
        CrashHandler handler = CrashHandler.getInstance();
        a monitor = handler.getActivityStatusMonitor();
        if (monitor == null) {
            monitor = new a();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(monitor);
            handler.setActivityStatusMonitor(monitor);
        }
        return monitor;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
