/*
 * Asks for Android runtime permissions and reports, through a single callback, once all the
 * requested ones are held. QueryPermissions splits a semicolon-separated list and passes it to
 * applyPermissions. applyPermissions either reports success at once or asks the system. The host
 * activity must then pass the system result to onRequestPermissionsResult, which reports success,
 * asks again, or opens the app's settings page. The inner PermissionsChecker does the actual
 * per-permission checks against the application context.
 */
package com.obtato.mjxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionChecker {
    public interface CallBack {
        void onAllPermissionsGranted();
    }

    private static final String TAG = "PermissionChecker";
    private static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * The same code is sent with the request and checked in onRequestPermissionsResult; results
     * with any other code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private PermissionsChecker mPermissionsChecker;
    private CallBack mCallBack;

    private Activity mActivity;

    private boolean mIsRequireCheck;
    /**
     * Holds the list from the latest request; it is overwritten on each new applyPermissions call.
     */
    private String[] mPermissions;

    public PermissionChecker(Activity activity, CallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
    }

    /**
     * For example, "A;B" becomes two permissions, "A" and "B". A null or empty string counts as
     * nothing needed, so the callback fires at once.
     */
    public void QueryPermissions(String permissions) {
        Log.e(TAG, "QueryPermissions: " + permissions);
        if (permissions == null || permissions.isEmpty()) {
            Log.e(TAG, "QuerPermissions is null!");
            allPermissionsGranted();
        } else {
            applyPermissions(permissions.split(";"));
        }
    }

    /**
     * Returns false for an empty list and below Android M, where permissions are granted at
     * install time; otherwise it checks each permission through the lazily created inner checker.
     */
    public boolean lacksPermissions(String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(mActivity);
        }
        return mPermissionsChecker.lacksPermissions(permissions);
    }

    /**
     * The callback fires at once when the list is empty, when the device is below M, or when
     * nothing is missing. Otherwise the system dialog is shown and the answer arrives later
     * through onRequestPermissionsResult.
     */
    public void applyPermissions(String... permissions) {
        if (permissions == null || permissions.length == 0) {
            allPermissionsGranted();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            allPermissionsGranted();
            return;
        }
        mPermissions = permissions;

        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(mActivity);
        }
        if (! mPermissionsChecker.lacksPermissions(mPermissions)) {
            allPermissionsGranted();
            return;
        }
        ActivityCompat.requestPermissions(mActivity, mPermissions, PERMISSION_REQUEST_CODE);
        mIsRequireCheck = true;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // If any permission is denied and the system still allows asking for at least one of
            // them, the same list is requested again. That repeats until everything is granted or
            // asking is no longer allowed, at which point the settings page is opened.
            if (hasAllPermissionsGranted(grantResults)) {
                Log.e(TAG, "allPermissionsGranted");
                allPermissionsGranted();
            } else {// 在用户已经拒绝授权的情况下，如果shouldShowRequestPermissionRationale返回false则
                if (hasRequestPermissionsRationale(permissions)) {
                    Log.e(TAG, "hasRequestPermissionsRationale");
                    applyPermissions(permissions);
                } else {// 需要到设置界面授权
                    Log.e(TAG, "startAppSettings");
                    startAppSettings();
                }
            }
        }
    }

    /**
     * An empty results array returns false, as happens when a request is interrupted, so an empty
     * answer never counts as granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * Returns true as soon as any single permission may still be asked for in the dialog.
     */
    private boolean hasRequestPermissionsRationale(String[] permissions) {
        for (String per : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, per)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is the only place the callback is called; opening the settings page never calls it.
     */
    private void allPermissionsGranted() {
        mIsRequireCheck = false;
        if (mCallBack != null) {
            mCallBack.onAllPermissionsGranted();
        }
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the settings screen at this app's own details page.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mActivity.getPackageName()));
        mActivity.startActivity(intent);
    }

    /**
     * An inner class, so each instance also keeps a reference to its outer PermissionChecker. It
     * uses the application context so the check does not depend on the activity passed in.
     */
    public class PermissionsChecker {
        private final Context mContext;

        public PermissionsChecker(Context context) {
            mContext = context.getApplicationContext();
        }

        /**
         * Returns true at the first missing permission and false for an empty list.
         */
        public boolean lacksPermissions(String... permissions) {
            for (String permission : permissions) {
                if (lacksPermission(permission)) {
                    return true;
                }
            }
            return false;
        }

        public boolean lacksPermission(String permission) {
            return ContextCompat.checkSelfPermission(mContext, permission) ==
                    PackageManager.PERMISSION_DENIED;
        }
    }
}
