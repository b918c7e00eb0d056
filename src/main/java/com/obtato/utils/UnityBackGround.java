package com.obtato.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtato.mjxy.R;
import com.unity3d.player.UnityPlayer;

/**
 * A background image laid over the Unity view while Unity loads.
 */
public class UnityBackGround {
    private static UnityBackGround mInstance;
    private Activity mActivity;
    private ImageView mBackground;

    public static synchronized UnityBackGround getInstance() {
        if (mInstance == null) {
            mInstance = new UnityBackGround();
        }
        return mInstance;
    }

    public void onCreate(Activity activity, UnityPlayer unityPlayer) {
        mActivity = activity;
        mBackground = new ImageView(activity);
        mBackground.setImageResource(R.drawable.unity_background);
        mBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        unityPlayer.addView(mBackground, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Unity calls this from its own thread, so the view is removed on the UI thread.
     */
    public void onHideSplash() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBackground != null) {
                    ((ViewGroup) mBackground.getParent()).removeView(mBackground);
                    mBackground = null;
                }
            }
        });
    }
}
