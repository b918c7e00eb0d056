// Stand-in for the NetEase bugrpt SDK's device-info collector: the device facts sent with a report.
package com.netease.nis.bugrpt.b;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class g {
    /** Model, OS version, screen size and ms since startTime. */
    public static JSONObject a(Context context, long startTime) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("model", Build.MODEL);
        json.put("brand", Build.BRAND);
        json.put("osVersion", Build.VERSION.RELEASE);
        json.put("sdkInt", Build.VERSION.SDK_INT);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        json.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        json.put("runTime", System.currentTimeMillis() - startTime);
        return json;
    }
}
