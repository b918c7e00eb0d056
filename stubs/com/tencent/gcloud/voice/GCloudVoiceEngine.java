// Stand-in for Tencent GCloud Voice's engine: voice chat is not rebuilt. init logs its call under
// the tag "GCloudVoice" and reports 0 (done).
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return INSTANCE;
    }

    public int init(Context context, Activity activity) {
        Log.i("GCloudVoice", "GCloudVoiceEngine.init 0");
        return 0;
    }
}
