/*
 * Builds one crash report and sends it from a worker thread. run reads the active network type,
 * asks an n object built from the context whether to skip, then has buildPostBody put the app ID
 * (passed through i.a) under head and the JSON payload from buildReportPayload under data. That
 * body goes to i.a first. When i.a returns false, upload passes the same body and the app key to
 * c.a().a, and upload may be called again while pendingUpload stays true. setContext and
 * setUserStrategy must be called before the thread starts.
 */
package com.netease.nis.bugrpt.crash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.a.a;
import com.netease.nis.bugrpt.b.c;
import com.netease.nis.bugrpt.b.e;
import com.netease.nis.bugrpt.b.g;
import com.netease.nis.bugrpt.b.h;
import com.netease.nis.bugrpt.b.i;
import com.netease.nis.bugrpt.b.k;
import com.netease.nis.bugrpt.b.n;
import com.netease.nis.bugrpt.user.UserStrategy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is used for crash uploading .
 *
 */
public final class CrashReportUploader extends Thread implements Runnable {

    /**
     * Static, so runs of every instance are serialized: only one report is checked, built and sent
     * at a time.
     */
    private static ReentrantLock lock = new ReentrantLock();
    private String reportData;
    private LinkedList breadcrumbs;
    /**
     * Stays true until a send reports success, and upload only tries again with the stored body
     * while it is true.
     */
    private boolean pendingUpload;
    private CrashInfo crashInfo;
    private UserStrategy userStrategy;
    private Context context;
    private JSONObject extraParams;
    private String appKey;
    private boolean useEncryption;

    /**
     * Only the crash is passed in. Encryption defaults to on and extra params to an empty object.
     * The body stays empty until run builds it, so an early upload() does nothing.
     */
    public CrashReportUploader(CrashInfo crashInfo) {
        this.breadcrumbs = new LinkedList();
        this.pendingUpload = true;
        this.reportData = "";
        this.useEncryption = true;
        this.crashInfo = null;
        this.userStrategy = null;
        this.context = null;
        this.extraParams = new JSONObject();
        this.appKey = "";
        this.crashInfo = crashInfo;
    }

    /**
     * Synchronized so two callers cannot send at once. It skips when nothing is pending or no body
     * has been built, and clears pendingUpload only when c.a().a returns true.
     */
    public final synchronized void upload() {
        if (pendingUpload && !reportData.equals("")) {
            pendingUpload = !c.a().a(reportData, appKey);
        }
    }

    public final CrashReportUploader setUseEncryption(boolean useEncryption) {
        this.useEncryption = useEncryption;
        return this;
    }

    /**
     * Required before start: run calls getSystemService on it with no null check, and a null
     * context ends the run in the catch block.
     */
    public final CrashReportUploader setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Also required: buildPostBody reads getAppID from it, and with no strategy the body comes
     * back as an empty string.
     */
    public final CrashReportUploader setUserStrategy(UserStrategy userStrategy) {
        this.userStrategy = userStrategy;
        return this;
    }

    public final CrashReportUploader setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    /**
     * Only String values from this object reach the payload; see buildExtraParamsJson.
     */
    public final CrashReportUploader setExtraParams(JSONObject params) {
        this.extraParams = params;
        return this;
    }

    @Override
    public final void run() {
        // Taken before the try, so the finally block always releases a lock that is held.
        lock.lock();
        // Local codes: 1 for Wi-Fi, 3 for mobile, 0 for no network or any other
        // type. The code stays 0 when no ConnectivityManager is available.
        int currentNetType = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if(info != null && info.isAvailable()) {
                    int netType = info.getType();
                    if (netType == ConnectivityManager.TYPE_WIFI) {
                        currentNetType = 1;
                    } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                        currentNetType = 3;
                    } else {
                        currentNetType = 0;
                    }
                } else {
                    currentNetType = 0;
                }
            }
            // The report is skipped on mobile data when crashRecord.a() is true, and on any
            // network when crashRecord.a(crashInfo) is true. Otherwise the body is built and sent.
            n crashRecord = new n(context);
            if (currentNetType != 3 || !crashRecord.a()) {
                if (!crashRecord.a(crashInfo)) {
                    reportData = buildPostBody(crashInfo);
                    // On success the crash is passed to crashRecord.b, and on mobile the body
                    // length is passed to crashRecord.a; for example, a 2000-character body passes
                    // 2000. On failure, upload() tries the second route with the same body.
                    if (i.a(reportData, k.a, useEncryption)) {
                        pendingUpload = false;
                        crashRecord.b(crashInfo);
                        if (currentNetType == 3) {
                            crashRecord.a(reportData.length());
                        }
                    } else {
                        upload();
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, including a null context, is only printed. pendingUpload keeps its
            // value, so upload() can still be called later.
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * If one of the four puts throws, the later fields are dropped and the object built so far is
     * returned.
     */
    private static JSONObject buildAnrInfo(Context context, CrashInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("ThreadInfo", info.f());
            json.put("Syslog", h.a(context));
            json.put("AnrMessage", info.d());
            json.put("AnrTrace", info.e());
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * Tries the three keys in the listed order and returns the first value for which e.c is false,
     * or an empty string when none qualifies.
     */
    private static String readChannel(Context context) {
        String apkChannel = "";
        String[] channelKeys = new String[]{"UMENG_CHANNEL", "TD_CHANNEL_ID", "CHANNEL"};
        for (int i = 0; i < 3; i++) {
            String value = com.netease.nis.bugrpt.b.b.a(context, channelKeys[i]);
            if (!e.c(value)) {
                apkChannel = value;
                break;
            }
        }
        return apkChannel;
    }

    /**
     * Fields come from the user strategy, or stay empty strings without one. A channel for which
     * e.c is true is replaced by the same three-key lookup readChannel uses. Focus is 0 when
     * monitor.a() is true and 1 otherwise, including when no monitor exists.
     */
    private JSONObject buildExtraInfo(Context context) {
        String channel = "";
        String userID = "";
        String userTag = "";
        String scene = "";
        String trackLog = "";
        if (userStrategy != null) {
            channel = userStrategy.getChannel();
            userID = userStrategy.getUserId();
            userTag = userStrategy.getUserTag();
            scene = userStrategy.getScene();
            trackLog = userStrategy.getTrackLog();
        }
        a monitor = CrashHandler.getInstance().getActivityStatusMonitor();
        boolean isInBackground = false;
        if (monitor != null) {
            isInBackground = monitor.a();
            a.a(this.context);
        }
        if (e.c(channel)) {
            String[] channelKeys = new String[]{"UMENG_CHANNEL", "TD_CHANNEL_ID", "CHANNEL"};
            channel = "";
            for (int i = 0; i < 3; i++) {
                String value = com.netease.nis.bugrpt.b.b.a(context, channelKeys[i]);
                if (!e.c(value)) {
                    channel = value;
                    break;
                }
            }
        }
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("Channel", channel);
            extraInfo.put("UserId", userID);
            extraInfo.put("UserTag", userTag);
            extraInfo.put("Scene", scene);
            extraInfo.put("UserLog", trackLog);
            extraInfo.put("Focus", isInBackground ? 0 : 1);
        } catch (Exception e) {

        }
        return extraInfo;
    }

    /**
     * Without a strategy an empty object is used; otherwise whatever getUserDefineParam returns
     * goes into the payload.
     */
    private JSONObject buildUserParam() {
        JSONObject json = new JSONObject();
        if (userStrategy != null) {
            json = userStrategy.getUserDefineParam();
        }
        return json;
    }

    /**
     * Any exception inside returns an empty string, which buildPostBody treats as no data.
     */
    private String buildReportPayload(CrashInfo crashInfo) {
        JSONObject json = new JSONObject();
        String reportData = "";
        try {
            new com.netease.nis.bugrpt.b.b();
            String appname = com.netease.nis.bugrpt.b.b.b(context);
            String appversion = userStrategy.getAppVersion(context);
            String packageName = context.getPackageName();
            String crashData = crashInfo.a();
            // 98304 is 96 × 1024. The value returned here, not the raw crash text, is stored under
            // crashinfo and searched by flushBreadcrumbsOnOom.
            String truncatedCrashData = e.a(crashData, 98304);
            json.put("crashinfo", truncatedCrashData);
            json.put("appname", appname);
            json.put("version", appversion);
            json.put("packagename", packageName);
            json.put("tag", crashInfo.b());
            json.put("exceptiontype", crashInfo.c());
            json.put("crashinfoExtends", buildAnrInfo(context, crashInfo));
            JSONObject machineInfo = g.a(context, CrashHandler.getInstance().getStartTime());
            json.put("machineInfo", machineInfo);

            // Runs after buildPostBody has added the head breadcrumb but before the data one, so
            // an OOM report carries only the head length.
            flushBreadcrumbsOnOom(truncatedCrashData);
            JSONObject extraInfo = buildExtraInfo(context);
            json.put("extraInfo", extraInfo);
            JSONObject userParam = buildUserParam();
            json.put("userParam", userParam);
            JSONObject extraParams = buildExtraParamsJson();
            json.put("sdkversion", extraParams);

            reportData = e.b(json.toString());
        } catch (Exception e) {

        }
        return reportData;
    }

    /**
     * The head is always added, but the body is only built when the payload is non-empty. For
     * example, a failed payload leaves postBody as "", and upload() then never sends.
     */
    private String buildPostBody(CrashInfo crashInfo) {
        String postBody = "";
        try {
            Map bodyMap = new HashMap();
            String headData = userStrategy.getAppID(context);
            headData = i.a(headData, true);
            bodyMap.put("head", headData);
            addBreadcrumb("head:" + headData.length());
            boolean flag = false;
            String reportData = buildReportPayload(crashInfo);
            if (!reportData.equals("")) {
                bodyMap.put("data", reportData);
                addBreadcrumb("data:" + reportData.length());
                flag = true;
            }
            if (flag) {
                postBody = i.a(bodyMap, "UTF-8");
            }

        } catch (Exception e) {

        }
        return postBody;
    }

    /**
     * Keeps only String values and prefixes each with its key, e.g. {"ver":"2.0","n":3} becomes
     * {"ver":"ver:2.0"}.
     */
    private JSONObject buildExtraParamsJson() {
        JSONObject params = new JSONObject();
        Iterator<String> keys = extraParams.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = extraParams.get(key);
                if (value instanceof String) {
                    params.put(key, key + ":" + value);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Breadcrumbs hold only part lengths, for example "head:32", and are kept per instance.
     */
    private void addBreadcrumb(String breadcrumb) {
        try {
            if (breadcrumbs != null) {
                breadcrumbs.add(breadcrumb);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Both substrings must appear in the crash text. Each breadcrumb gathered so far is then
     * passed to CrashHandler.leaveBreadcrumb in insertion order.
     */
    private void flushBreadcrumbsOnOom(String reportData) {
        try {
            if (reportData.contains("java.lang.OutOfMemoryError")) {
                if (reportData.contains("bugrpt")) {
                    Iterator iterator = breadcrumbs.iterator();
                    while (iterator.hasNext()) {
                        String breadcrumb = (String) iterator.next();
                        // an OOM inside the SDK: record the collected breadcrumbs with the report
                        CrashHandler.leaveBreadcrumb(breadcrumb);
                    }
                }
            }

        } catch (Exception e) {

        }
    }
}
