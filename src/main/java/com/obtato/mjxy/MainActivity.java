/*
 * Hosts the Unity player and bridges game script and native code. Unity calls the AppInterface
 * methods here, which mostly forward to the SdkWarpper singleton. SDK results come back through
 * the callback registered in onCreate, which turns each event into a UnitySendMessage to the
 * "SDKCallback" object. The static instance set in onCreate lets other code reach the activity.
 * Most lifecycle events and activity results are passed to SdkWarpper after the base class has
 * handled them. Permission queries go through a PermissionChecker built on first use, and every
 * exit path here ends in SdkWarpper.ExitGame.
 */
package com.obtato.mjxy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.obtato.utils.AppInterface;
import com.obtato.utils.ToolKits;
import com.obtato.utils.UnityBackGround;

public class MainActivity extends  UnityPlayerActivity implements AppInterface
{
    /**
     * Exposes the player field inherited from UnityPlayerActivity so other code can reach the
     * running player.
     */
    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    /**
     * Set at the start of onCreate and never cleared, so GetInstance returns null only before the
     * first onCreate.
     */
    private static MainActivity instance;
    /**
     * Created by the first QueryPermissions call and reused afterwards, so the permission results
     * routed through onRequestPermissionsResult reach the checker that made the request.
     */
    PermissionChecker mPermissionChecker;

    private static final String TAG = "MainActivity";
    /**
     * Name of the Unity object that receives every SDK callback below; the other constants are
     * method names on that object.
     */
    private static final String UnityCBHandler = "SDKCallback";
    private static final String UnityInitCBMethod = "OnSDKInit";
    private static final String UnityLoginCBMethod = "OnLogin";
    private static final String UnityLogoutCBMethod = "OnLogout";
    private static final String UnitySwitchAccountCBMethod = "OnSwitchAccount";
    private static final String UnityExitCBMethod = "OnExit";
    private static final String UnityPayCBMethod = "OnPay";
    private static final String UnityQueryPermissionsCBMethod = "OnQueryPermissionsFinished";
    private static final String UnityOnPressDownMethod = "OnPressDown";
    private static final String UnityQueryAuthProviderCBMethod = "OnQueryAuthProvider";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        Log.e(TAG, "onCreate");
        // The instance is stored before super.onCreate, so anything reached through GetInstance
        // during base setup already sees this activity.
        instance = this;
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the base activity is where mUnityPlayer is set up;
        // calling this earlier would pass a null player.
        UnityBackGround.getInstance().onCreate(instance, mUnityPlayer);

        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);


        // Registers the callback before the launch intent is forwarded below, so SDK events caused
        // by that intent already have a receiver.
        SdkWarpper.getInstance().Init(this, new SdkWarpper.CallBack() {
            @Override
            public void onInitSuccess(String message) {
                // send message to unity
                UnityPlayer.UnitySendMessage(UnityCBHandler, UnityInitCBMethod, "");
            }

            @Override
            public void onInitFail(String message) {
                // Init success sends an empty string and failure sends the SDK message, so Unity
                // can tell them apart only if the failure message is non-empty.
                UnityPlayer.UnitySendMessage(UnityCBHandler, UnityInitCBMethod, message);
            }

            @Override
            public void onLoginSuccess(String message) {
                // Login success, failure and cancel all call the same Unity method, so the Unity
                // side has to tell them apart from the message content.
                UnityPlayer.UnitySendMessage(UnityCBHandler, UnityLoginCBMethod, message);
            }

            @Override
            public void onLoginFail(String message) {
                UnityPlayer.UnitySendMessage(UnityCBHandler, UnityLoginCBMethod, message);
            }

            @Override
            public void onLoginCancel(String message) {
                UnityPlayer.UnitySendMessage(UnityCBHandler, UnityLoginCBMethod, message);
            }

            @Override
            public void onSwithAccountSuccess(String message) {
                UnityPlayer.UnitySendMessage(UnityCBHandler, UnitySwitchAccountCBMethod, message);
            }

            @Override
            public void onSwithAccountFail(String message) {

            }

            @Override
            public void onSwithAccountCancel(String message) {

            }

            @Override
            public void onLogoutSuccess(String message) {
                // Sends "{}" rather than the SDK message, so Unity always receives parseable JSON
                // on logout.
                UnityPlayer.UnitySendMessage(UnityCBHandler, UnityLogoutCBMethod, "{}");
            }

            @Override
            public void onLogoutFail(String message) {

            }

            @Override
            public void onExitSuccess(String message) {
                // Unity is told before finish so the message is queued while the activity still
                // exists.
                UnityPlayer.UnitySendMessage(UnityCBHandler, UnityExitCBMethod, "");
                MainActivity.this.finish();
            }

            @Override
            public void onExitFail(String message) {

            }

            @Override
            public void onPaySuccess(String message) {
                UnityPlayer.UnitySendMessage(UnityCBHandler, UnityPayCBMethod, message);
            }

            @Override
            public void onPayFail(String message) {
                UnityPlayer.UnitySendMessage(UnityCBHandler, UnityPayCBMethod, message);
            }

            @Override
            public void onPayCancel(String message) {
                UnityPlayer.UnitySendMessage(UnityCBHandler, UnityPayCBMethod, message);
            }

            @Override
            public void onQueryAuthProvider() {
                UnityPlayer.UnitySendMessage(UnityCBHandler, UnityQueryAuthProviderCBMethod, "");
            }
        });

        // forward the launch intent to the SDK
        onNewIntent(this.getIntent());
    }

    @Override
    public void HideSplash() {
        UnityBackGround.getInstance().onHideSplash();
    }

    /**
     * Hands the permission string to the checker; Unity hears back through
     * OnQueryPermissionsFinished only when the checker reports that all permissions are granted.
     */
    @Override
    public void QueryPermissions(String permissions) {
        Log.e(TAG, "QueryPermissions: " + permissions);
        if (mPermissionChecker == null) {
            mPermissionChecker = new PermissionChecker(this, new PermissionChecker.CallBack() {
                @Override
                public void onAllPermissionsGranted() {
                    Log.e(TAG, "onAllPermissionsGranted");
                    UnityPlayer.UnitySendMessage(UnityCBHandler, UnityQueryPermissionsCBMethod, "");
                }
            });
        }
        mPermissionChecker.QueryPermissions(permissions);
    }

    /**
     * Returns "" if the phone-state permission is missing, if the line number is null, or if any
     * exception is thrown. A number starting with "+82" has that prefix replaced by "0", so
     * "+821012345678" becomes "01012345678".
     */
    @Override
    public String QueryTelephoneNo() {
        Log.e(TAG, "QueryTelephoneNo");
        String telephoneNo = "";
        try {
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                telephoneNo = tm.getLine1Number();
                if (telephoneNo == null) {
                    telephoneNo = "";
                }
                if (telephoneNo.startsWith("+82")) {
                    telephoneNo = telephoneNo.replace("+82", "0");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "QueryTelephoneNo, " + e);
        }

        Log.d(TAG, telephoneNo);
        return telephoneNo;
    }

    /**
     * Follows the same pattern as QueryTelephoneNo and yields "" when permission is missing, the
     * id is null or an exception occurs.
     */
    @Override
    public String QueryImei() {
        Log.e(TAG, "QueryImei");
        String ret = "";
        try {
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                ret = tm.getDeviceId();
                if (ret == null) {
                    ret = "";
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "queryImei, " + e);
        }

        Log.d(TAG, ret);
        return ret;
    }

    /**
     * Always returns ""; the real login result reaches Unity later through the OnLogin callback.
     */
    @Override
    public String Login(String extra) {
        SdkWarpper.getInstance().Login(extra);
        return "";
    }

    @Override
    public void Logout() {
        SdkWarpper.getInstance().Logout();
    }

    /**
     * The dialog has only an OK button, and pressing it calls SdkWarpper.ExitGame, whose success
     * callback finishes the activity.
     */
    @Override
    public void TerminateGame() {
        // show an error message, exit once it is confirmed
        String title = getString(R.string.msg_title_error);
        String message = getString(R.string.blz_terminate_game_message);
        String ok_button = getString(R.string.msg_btn_ok);
        Log.e(TAG, message);

        ToolKits.ShowMessage(null, title, 0, message, ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SdkWarpper.getInstance().ExitGame();
            }
        });
    }

    @Override
    public void ExitGame() {
        exit();
    }

    /**
     * If the SDK shows its own exit dialog, ExitGame is called at once. Otherwise a local dialog
     * asks first, and Cancel just closes it with nothing sent to the SDK.
     */
    private void exit() {
        if (SdkWarpper.getInstance().isShowExitDialog()) {
            SdkWarpper.getInstance().ExitGame();
        }
        else {// show default exit dialog
            new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(R.string.dialog_exit_button)
                    .setMessage(R.string.ask_leave_game)
                    .setPositiveButton(R.string.dialog_confirm_button, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // exit through the SDK
                            SdkWarpper.getInstance().ExitGame();
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel_button, null)
                    .show();
        }
    }

    @Override
    public void UploadGameData(int type, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel, String factionId, String factionName, String partyName, long roleCreateTime, long levelUpTime) {
        // Passes every argument through in the same order; this activity does no checking here.
        SdkWarpper.getInstance().UploadGameData(type,serverId,serverName,roleId,roleName,roleLevel,vipLevel, factionId, factionName, partyName,roleCreateTime,levelUpTime);
    }

    @Override
    public void Pay(String productId, String productName, String productDes, String orderId, String reserved, String serverId, String role, String roleLevel, String vipLevel, String serverName, String notifyUrl, String extension, int count, int currencyType, double amount, String payload) {
        // Passes every argument through in the same order; the result reaches Unity through the
        // OnPay callback.
        SdkWarpper.getInstance().Pay(productId,productName,productDes,orderId,reserved,serverId,role,roleLevel,vipLevel,serverName,notifyUrl,extension,count,currencyType, amount, payload);
    }

    @Override
    public int QuerySDKInt() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public int QueryBatteryCapacity() {
        return ToolKits.QueryBatteryCapacity(this);
    }

    @Override
    public String GetEndPoint() {
        // Joins two string resources, so endpoint "E" and app key "K" give
        // "E/app/setting?app_id=K".
        String endpoint = getResources().getString(R.string.endpoint) + "/app/setting?app_id=" + getResources().getString(R.string.app_key);
        Log.e(TAG, "GetEndPoint: " + endpoint);
        return endpoint;
    }

    public static MainActivity GetInstance(){
        return instance;
    }

    public void CallUnityFunc(String s)
    {
        // Appends a fixed suffix and sends the result to the "MessageHandler" object, which is
        // separate from the SDK callback handler.
        UnityPlayer.UnitySendMessage("MessageHandler", "Receive", s + "Android Call Unity.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then the SDK gets every request code
        // unfiltered.
        SdkWarpper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results that arrive before any QueryPermissions call are dropped, because no checker
        // exists yet.
        if (mPermissionChecker != null) {
            mPermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This and the following lifecycle overrides call the base class first and then mirror the
        // event to the SDK.
        SdkWarpper.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkWarpper.getInstance().onRestart();
    }

    @Override
    public void onPause(){
        super.onPause();
        SdkWarpper.getInstance().onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        SdkWarpper.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkWarpper.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop(){
        // Unlike the other lifecycle methods, onStop is not forwarded to the SDK.
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkWarpper.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press is reported to Unity as its numeric key code, for example "4" for the
        // back key, before default handling runs.
        UnityPlayer.UnitySendMessage(UnityCBHandler, UnityOnPressDownMethod, Integer.toString(keyCode));
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The SDK is notified first, then the exit flow starts; the activity finishes only through it.
     */
    @Override
    public void onBackPressed() {
        SdkWarpper.getInstance().onBackPressed();
        exit();
    }

    @Override
    public void finish() {
        super.finish();
    }


    public int AddOne(int x)
    {
        return x+1;
    }

    // the price is returned unchanged
    @Override
    public double GetProductRealPrice(int channel, String productId, double originPrice) {
        return originPrice;
    }

    /**
     * The build's version name. It is not read from the package info.
     */
    @Override
    public String QueryVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
