package com.obtato.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.obtato.mjxy.R;

/**
 * Shows the splash image on getBackgroundColor() and calls onSplashStop() once, on the main
 * thread, after SPLASH_TIME ms, unless the activity is destroyed first.
 */
public abstract class BaseSplashActivity extends Activity {
    private static final int SPLASH_TIME = 2000;
    /** Main-thread handler whose pending callbacks are dropped in onDestroy. */
    protected final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setBackgroundColor(getBackgroundColor());
        splash.setImageResource(R.drawable.splash);
        splash.setScaleType(ImageView.ScaleType.CENTER);
        setContentView(splash);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();
}
