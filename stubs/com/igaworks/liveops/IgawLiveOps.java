// Stand-in for IGAWorks' LiveOps push SDK: no pushes are received, each call is logged under the
// tag "IGAWorks".
package com.igaworks.liveops;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IgawLiveOps {
    public static void initialize(Context context) {
        Log.i("IGAWorks", "IgawLiveOps.initialize");
    }

    public static void setNotificationOption(Context context, int option, int value) {
        Log.i("IGAWorks", "IgawLiveOps.setNotificationOption " + option + " " + value);
    }

    public static void resume(Context context) {
        Log.i("IGAWorks", "IgawLiveOps.resume");
    }

    public static void onNewIntent(Context context, Intent intent) {
        Log.i("IGAWorks", "IgawLiveOps.onNewIntent " + intent);
    }
}
