// Stand-in for IGAWorks' common SDK entry point: analytics are not sent anywhere, each call is
// logged under the tag "IGAWorks".
package com.igaworks;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class IgawCommon {
    public static void autoSessionTracking(Application application) {
        Log.i("IGAWorks", "IgawCommon.autoSessionTracking");
    }

    public static void setUserId(Context context, String userId) {
        Log.i("IGAWorks", "IgawCommon.setUserId " + userId);
    }

    public static void startSession(Context context) {
        Log.i("IGAWorks", "IgawCommon.startSession");
    }

    public static void endSession() {
        Log.i("IGAWorks", "IgawCommon.endSession");
    }
}
