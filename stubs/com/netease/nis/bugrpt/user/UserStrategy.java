// Stand-in for the NetEase bugrpt SDK's UserStrategy: what the app tells the crash reporter. The
// app gives only its app id, so channel, user, scene and log stay empty.
package com.netease.nis.bugrpt.user;

import android.content.Context;

import com.netease.nis.bugrpt.b.b;

import org.json.JSONObject;

public class UserStrategy {
    private final String appId;
    private final JSONObject userDefineParam = new JSONObject();

    public UserStrategy(Context context, String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getUserTag() {
        return "";
    }

    public String getScene() {
        return "";
    }

    public String getTrackLog() {
        return "";
    }

    /** The app's own parameters: callers put into this object. */
    public JSONObject getUserDefineParam() {
        return userDefineParam;
    }

    /** The app's version name ("" when unknown). */
    public String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The app id given, else the manifest meta-data BUGRPT_APPID. */
    public String getAppID(Context context) {
        if (appId != null && !appId.isEmpty()) {
            return appId;
        }
        return b.a(context, "BUGRPT_APPID");
    }
}
