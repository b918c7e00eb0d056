package com.obtato.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obtato.mjxy.R;

import org.json.JSONObject;

/**
 * Asks the update host for the newest version: {"version_code": n, "url": download address}.
 */
public class UpdateHelper {
    private static UpdateHelper mInstance;

    public interface UpdateHelperListener {
        void onFinished(boolean finish);
    }

    public static synchronized UpdateHelper getInstance() {
        if (mInstance == null) {
            mInstance = new UpdateHelper();
        }
        return mInstance;
    }

    /**
     * A newer version is offered to the player, and the listener hears true once the download
     * is opened. Otherwise, or when the host can't be reached, it hears false at once.
     */
    public void Init(final Activity activity, String updateHost, final int codeVersion,
                     final UpdateHelperListener listener) {
        HttpRequester.GetJson(updateHost, new HttpRequester.JsonCallback() {
            @Override
            public void onAnswer(JSONObject answer) {
                final int latest = answer == null ? 0 : answer.optInt("version_code");
                if (latest <= codeVersion) {
                    listener.onFinished(false);
                    return;
                }
                final String url = answer.optString("url");
                new AlertDialog.Builder(activity)
                        .setMessage("A new version (" + latest + ") is available.")
                        .setCancelable(false)
                        .setPositiveButton(R.string.dialog_confirm_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                listener.onFinished(true);
                            }
                        })
                        .show();
            }
        });
    }
}
