/*
 * Turns on IgawCommon automatic session tracking once, when the application process starts.
 */
package com.obtato.mjxy;

import android.app.Application;

import com.igaworks.IgawCommon;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        IgawCommon.autoSessionTracking(this);
    }
}
