// Stand-in for the NetEase bugrpt SDK's crash record: which crashes were sent and the day's
// upload bytes over mobile data, kept in the app's SharedPreferences "bugrpt_record".
package com.netease.nis.bugrpt.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nis.bugrpt.crash.CrashInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class n {
    /** Bytes a day that may be sent over mobile data. */
    private static final int DAILY_MOBILE_LIMIT = 1024 * 1024;
    private final SharedPreferences prefs;

    public n(Context context) {
        prefs = context.getSharedPreferences("bugrpt_record", Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** The mobile bytes sent today (0 on a new day). */
    private int sentToday() {
        return today().equals(prefs.getString("mobile_day", "")) ? prefs.getInt("mobile_bytes", 0) : 0;
    }

    /** True when today's mobile allowance is used up. */
    public boolean a() {
        return sentToday() >= DAILY_MOBILE_LIMIT;
    }

    /** Adds bytes just sent over mobile data. */
    public void a(int bytes) {
        prefs.edit().putString("mobile_day", today()).putInt("mobile_bytes", sentToday() + bytes).apply();
    }

    private static String key(CrashInfo info) {
        return "sent_" + Integer.toHexString(info.a().hashCode());
    }

    /** True when this crash (by a hash of its crash text) was already sent. */
    public boolean a(CrashInfo info) {
        return prefs.getBoolean(key(info), false);
    }

    public void b(CrashInfo info) {
        prefs.edit().putBoolean(key(info), true).apply();
    }
}
