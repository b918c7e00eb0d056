/*
 * Lifecycle, result, permission, key and configuration callbacks that a host activity forwards to
 * a helper object. FireBaseAuthUtil implements it and only acts in onActivityResult and onKeyDown.
 */
package com.obtato.mjxy;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

public interface ActivityListener {
    public abstract void onDestroy();

    public abstract void onNewIntent(final Intent intent);

    public abstract void onActivityResult(final int requestCode, final int resultCode, final Intent intent);

    public abstract void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onStart();

    public abstract void onBackPressed();

    public abstract void onRestart();

    public abstract void finish();

    public abstract boolean onKeyDown(final int keyCode, final KeyEvent event);

    public abstract void onConfigurationChanged(final Configuration newConfig);
}
