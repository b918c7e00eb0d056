// Stand-in for the Facebook Android SDK's set-up call: the stand-in login needs no set-up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
