// Stand-in for the NetEase bugrpt SDK's UserStrategy: what the app tells the crash reporter (app id,
// channel, user, scene, log, version and its own parameters).
package com.netease.nis.bugrpt.user;

import android.content.Context;

import com.netease.nis.bugrpt.b.b;

import org.json.JSONObject;

public class UserStrategy {
    private final String appId;
    private String channel = "";
    private String userId = "";
    private String userTag = "";
    private String scene = "";
    private String trackLog = "";
    private String appVersion = "";
    private final JSONObject userDefineParam = new JSONObject();

    public UserStrategy(Context context, String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setTrackLog(String trackLog) {
        this.trackLog = trackLog;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserTag() {
        return userTag;
    }

    public String getScene() {
        return scene;
    }

    public String getTrackLog() {
        return trackLog;
    }

    /** The app's own parameters: callers put into this object. */
    public JSONObject getUserDefineParam() {
        return userDefineParam;
    }

    /** The version set, else the app's version name ("" when unknown). */
    public String getAppVersion(Context context) {
        if (appVersion != null && !appVersion.isEmpty()) {
            return appVersion;
        }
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
