// Stand-in for the NetEase bugrpt SDK's app-info helper: reads the app's manifest meta-data and label.
package com.netease.nis.bugrpt.b;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class b {
    /** The manifest meta-data value for key, "" when absent. */
    public static String a(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's label, "" when it cannot be read. */
    public static String b(Context context) {
        try {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
