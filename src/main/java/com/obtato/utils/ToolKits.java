package com.obtato.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BatteryManager;
import android.util.Log;
import android.widget.Toast;

import com.obtato.mjxy.BuildConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class ToolKits {
    private static final String TAG = "ToolKits";
    private static ToolKits mInstance;
    /**
     * The app's settings from the config server; null until Init has fetched them.
     */
    private JSONObject mSettings;

    public interface Notifier {
        void onInitFinished(boolean successed);
    }

    public static synchronized ToolKits getInstance() {
        if (mInstance == null) {
            mInstance = new ToolKits();
        }
        return mInstance;
    }

    /**
     * Fetches endpoint + "/app/setting?app_id=" + appKey off the main thread. The notifier is
     * told on the main thread whether the settings came back.
     */
    public void Init(String appKey, String endpoint, final Notifier notifier) {
        HttpRequester.GetJson(endpoint + "/app/setting?app_id=" + appKey, new HttpRequester.JsonCallback() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (answer != null) {
                    mSettings = answer;
                }
                notifier.onInitFinished(answer != null);
            }
        });
    }

    public String getUpdateHost() {
        return mSettings == null ? null : mSettings.optString("update_host", null);
    }

    /**
     * A one-button dialog. A null context means the current activity.
     */
    public static void ShowMessage(Context context, String title, int icon, String message, String button,
                                   DialogInterface.OnClickListener listener) {
        if (context == null) {
            context = UnityPlayer.currentActivity;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(icon)
                .setMessage(message)
                .setPositiveButton(button, listener)
                .show();
    }

    /**
     * Logs the message; a debug build also shows it on screen.
     */
    public static void ShowDebugMessage(Activity activity, String message) {
        Log.d(TAG, message);
        if (BuildConfig.DEBUG) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The battery level in percent.
     */
    public static int QueryBatteryCapacity(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
