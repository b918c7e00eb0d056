package com.obtato.mjxy;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

/**
 * Activity callbacks that a host forwards to a helper. An implementation may leave any of them
 * empty, and onKeyDown returns whether the key was consumed.
 */
public interface ActivityListener {
    public abstract void onDestroy();

    public abstract void onNewIntent(final Intent i);

    public abstract void onActivityResult(final int n, final int n2, final Intent intent);

    public abstract void onRequestPermissionsResult(final int p0, @NonNull final String[] p1, @NonNull final int[] p2);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onStart();

    public abstract void onBackPressed();

    public abstract void onRestart();

    public abstract void finish();

    public abstract boolean onKeyDown(final int p0, final KeyEvent p1);

    public abstract void onConfigurationChanged(final Configuration p0);
}
