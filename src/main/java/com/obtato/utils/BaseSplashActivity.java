package com.obtato.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.obtato.mjxy.R;

/**
 * Shows the splash image on getBackgroundColor() and calls onSplashStop() once, on the main
 * thread, after SPLASH_TIME ms.
 */
public abstract class BaseSplashActivity extends Activity {
    private static final int SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setBackgroundColor(getBackgroundColor());
        splash.setImageResource(R.drawable.splash);
        splash.setScaleType(ImageView.ScaleType.CENTER);
        setContentView(splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_TIME);
    }

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();
}
