/*
 * Bridges the game to the sign-in, billing and Adbrix analytics libraries through one shared
 * instance. Init must run first: it stores the activity, context and caller's CallBack, registers
 * listeners with FireBaseAuthUtil and GoogleBillingInAppUtil, then reports success. Those
 * listeners turn each login or payment outcome into a JSON string and pass it to the matching
 * CallBack method. Successful logins and purchases are also recorded with Adbrix. The remaining
 * public methods forward game events and activity lifecycle calls to the same helpers, and getAdid
 * keeps a persistent per-install identifier in shared preferences.
 */
package com.obtato.mjxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.PopupWindow;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.auth.FirebaseAuth;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.igaworks.liveops.IgawLiveOps;
import com.obtato.utils.ToolKits;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkWarpper {
    static private final String TAG = "BlzSdkWarpper";
    static private SdkWarpper mInstance = null;
    /**
     * AgentId and GameId are sent unchanged as agent and game_id in both the login success and
     * login failure payloads.
     */
    private static String AgentId = "default";
    private static String GameId = "251";
    private static final int RC_SIGN_IN = 9001;
    private Activity mActivity = null;
    private Context mContext;
    private PopupWindow mSelectProvider;
    private FirebaseAuth mAuth;
    private CallbackManager mCallbackManager;
    private GoogleSignInClient mGoogleSignInClient;
    private CallBack mCallBack;
    /**
     * Every result reaches the game as a JSON string. The shown code calls only the init, login
     * success and fail, logout success and pay methods of this interface.
     */
    public interface CallBack {
        void onInitSuccess(String statusInfo);
        void onInitFail(String statusInfo);
        void onLoginSuccess(String statusInfo);
        void onLoginFail(String statusInfo);
        void onLoginCancel(String statusInfo);
        void onSwithAccountSuccess(String statusInfo);
        void onSwithAccountFail(String statusInfo);
        void onSwithAccountCancel(String statusInfo);
        void onLogoutSuccess(String statusInfo);
        void onLogoutFail(String statusInfo);
        void onPaySuccess(String statusInfo);
        void onPayCancel(String statusInfo);
        void onPayFail(String statusInfo);
        void onExitSuccess(String statusInfo);
        void onExitFail(String statusInfo);

        void onQueryAuthProvider();
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each building their own instance.
     */
    public static SdkWarpper getInstance() {
        if (mInstance == null) {
            synchronized (SdkWarpper.class) {
                if (mInstance == null) {
                    mInstance = new SdkWarpper();
                }
            }
        }
        return mInstance;
    }


    /**
     * The fields are assigned before any listener is registered because the listeners and getAdid
     * read mActivity, mCallBack and mContext. Calling another method before Init leaves these
     * null.
     */
    public void Init(Activity activity, CallBack callback) {
        Log.e(TAG, "Init");
        mContext = activity.getApplicationContext();
        mActivity = activity;
        mCallBack = callback;

        FireBaseAuthUtil.getInstance().Init(activity,new FireBaseAuthUtil.AuthNotify() {
            @Override
            public void onLoginSuccess(String id, String name, String providerID,String token) {
                Log.e(TAG,"登录成功" +
                        "\n\rProvider:  "+providerID +"\n\rUserID:  "+id+"\n\rUserName:  "+name);

                ToolKits.ShowDebugMessage(mActivity,
                        "loginComplete: \n\r Provider:  "+providerID +"\n\rUserID:  "+id+"\n\rUserName:  "+name+
                        "\n\rToken:  "+token );
                // The payload starts as an empty object so the game still gets a string if
                // building the JSON throws. On success it carries code 0, the user id and token
                // from the auth helper, channel 0 from getChannelType and the stored adid.
                String loginjson = "{}";
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", 0);
                    json.put("player_id", id);
                    json.put("channel_id", getChannelType());
                    json.put("player_token", token);
                    json.put("agent", AgentId);
                    json.put("game_id", GameId);
                    json.put("adid", getAdid());
                    loginjson = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCallBack.onLoginSuccess(loginjson);
                // The first-time-experience event is logged only after the game callback has been
                // told of the login.
                IgawAdbrix.firstTimeExperience("loginComplete");
            }

            @Override
            public void onLoginFail() {
                Log.e(TAG,"登录失败");
                ToolKits.ShowDebugMessage(mActivity,
                        "login fail" );
                // The failure payload uses code -1, an empty id and token, and channel -1. Unlike
                // the success payload, it carries no adid.
                String loginjson = "{}";
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", -1);
                    json.put("player_id", "");
                    json.put("channel_id", -1);
                    json.put("player_token", "");
                    json.put("agent", AgentId);
                    json.put("game_id", GameId);
                    loginjson = json.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCallBack.onLoginFail(loginjson);
            }

            @Override
            public void onLogoutSuccess() {
                // A logout result always carries an empty JSON object.
                mCallBack.onLogoutSuccess("{}");
            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onLogoutFail() {

            }
        });

        GoogleBillingInAppUtil.getInstance().Init(mActivity, new GoogleBillingInAppUtil.OnPayListener() {
                    @Override
                    public void onPaySuccess(String orderID, String extrasParams, String itemid, String productName, double price, int quantity) {

                        // Both sdkOrderID and cpOrderID are filled with the same order id that the
                        // billing helper reports.
                        String payjson = "{}";
                        try {
                            JSONObject json = new JSONObject();
                            json.put("code", 0);
                            json.put("sdkOrderID", orderID);
                            json.put("cpOrderID", orderID);
                            json.put("extrasParams", extrasParams);
                            json.put("msg", "");
                            payjson = json.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mCallBack.onPaySuccess(payjson);

                        // Reports the purchase to Adbrix after the game callback has run. It uses
                        // the billing helper's item id, name, price and quantity, a 0.0 discount,
                        // Korean won as the currency and an "inapp" category.
                        IgawAdbrix.purchase(
                                mActivity,
                                orderID,
                                IgawCommerceProductModel.create(
                                        itemid,    // product identifier - required
                                        productName, // product name
                                        price,   // price - required
                                        0.0,
                                        quantity,
                                        IgawCommerce.Currency.KR_KRW,
                                        IgawCommerceProductCategoryModel.create("inapp"), // productCategory
                                        null
                                ),
                                IgawCommerce.IgawPaymentMethod.MobilePayment);
                    }

                    @Override
                    public void onPayFail(String orderId) {
                        // The failure and cancel payloads both use code -1. They differ only in
                        // the callback method and the extra empty trace field on failure.
                        String payjson = "{}";
                        try {
                            JSONObject json = new JSONObject();
                            json.put("code", -1);
                            json.put("cpOrderID", orderId);
                            json.put("msg", "");
                            json.put("trace", "");
                            payjson = json.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mCallBack.onPayFail(payjson);
                    }

                    @Override
                    public void onPayCancel(String orderId) {
                        String payjson = "{}";
                        try {
                            JSONObject json = new JSONObject();
                            json.put("code", -1);
                            json.put("cpOrderID", orderId);
                            json.put("msg", "");
                            payjson = json.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mCallBack.onPayCancel(payjson);
                    }
                }

        );
        // This line must follow the assignment of mContext, because getAdid reads preferences
        // through it. The same adid then becomes the Adbrix user id.
        IgawCommon.setUserId(mActivity,getAdid());

        IgawLiveOps.initialize(mActivity);
        IgawLiveOps.setNotificationOption(mActivity, 1, -1 );

        // onInitSuccess is sent unconditionally once every registration call above has returned;
        // no init failure is reported from here.
        mCallBack.onInitSuccess("{\"code\":0}");
    }

    /**
     * arg is not used. FireBaseAuthUtil starts the sign-in, and its outcome arrives through the
     * AuthNotify listener registered in Init.
     */
    public void Login(String arg) {
        Log.e(TAG, "Login");
        FireBaseAuthUtil.getInstance().Login();
    }

    public void Logout() {
        Log.e(TAG, "Logout");
        FireBaseAuthUtil.getInstance().Logout();
    }

    /**
     * Finishes the activity given to Init; no helper is shut down here.
     */
    public void ExitGame() {
        Log.e(TAG, "ExitGame");
        mActivity.finish();
    }

    public void UploadGameData(int type, final String serverID, final String serverName, final String userID,
                               final String userName, final String vipLevel, final String userBalance,
                               final String userLevel, final String partyName, final String partyId, long roleCreateTime, long roleLevelChangeTime) {
        Log.e(TAG, "UploadGameData");
        // type selects the event: 1 means entering the game, which also notifies the billing
        // helper; 2 means character creation; 3 means level completion. Any other value does
        // nothing.
        switch (type) {
            case 1:
                ToolKits.ShowDebugMessage(mActivity,
                        "EnterGameComplete");
                IgawAdbrix.firstTimeExperience("EnterGameComplete");
                GoogleBillingInAppUtil.getInstance().onEnterGame();
                break;
            case 2:
                ToolKits.ShowDebugMessage(mActivity,
                        "CharacterCreate");
                IgawAdbrix.firstTimeExperience("CharacterCreate");
                break;
            case 3:
                ToolKits.ShowDebugMessage(mActivity,
                        "Level"+userLevel+"Complete");
                // The event name embeds userLevel, so level "5" gives "Level5Complete". It is
                // recorded with retention rather than firstTimeExperience like the other two
                // cases.
                IgawAdbrix.retention("Level"+userLevel+"Complete");
                break;
            default:break;
        }
    }

    /**
     * Passes every argument unchanged to GoogleBillingInAppUtil.Pay. The outcome comes back
     * through the OnPayListener registered in Init.
     */
    public void Pay(final String serverid, final String serverName, final String productDesc,
                    final String userID, final String userName, final String userLevel, final String vipLevel,
                    final String userBalance, final String partyName,
                    final String productId, final String productName, final String currency,
                    final int productCount, final int productPrice, final double totalPrice,
                    final String orderID) {
        Log.e(TAG, "Pay: id:" + productId+",desc:"+productDesc);
        GoogleBillingInAppUtil.getInstance().Pay(serverid, serverName, productDesc, userID, userName, userLevel, vipLevel,userBalance, partyName, productId, productName, currency, productCount, productPrice, totalPrice, orderID);
    }

    /**
     * Both helpers receive every activity result with the same request code, result code and data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FireBaseAuthUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleBillingInAppUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onStart() {
        Log.e(TAG, "onStart");
    }

    protected void onRestart() {
        Log.e(TAG, "onRestart");
    }

    public void onPause() {
        Log.e(TAG, "onPause");
        // Ends the Adbrix session that onResume starts, so sessions follow the time the activity
        // is in the foreground.
        IgawCommon.endSession();
    }

    public void onResume() {
        Log.e(TAG, "onResume");
        // This call needs mActivity, so onResume relies on Init having already run.
        IgawCommon.startSession(mActivity);
        IgawLiveOps.resume(mActivity);
    }

    public void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent");
        IgawLiveOps.onNewIntent(mActivity, intent);
    }

    public void onStop() {
        Log.e(TAG, "onStop");
    }

    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");
        GoogleBillingInAppUtil.getInstance().onBackPressed();
    }

    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        GoogleBillingInAppUtil.getInstance().onDestroy();
    }

    public boolean isShowExitDialog() {
        return false;
    }

    /**
     * 获取广告ID
     */
    public String getAdid() {
        // Reads the default preferences through mContext, so Init must have run before the first
        // call.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String adid = preferences.getString("adid", null);
        if (adid == null) {
            SharedPreferences.Editor editor = preferences.edit();
            adid = UUID.randomUUID().toString();
            // Strips the four hyphens at indexes 8, 13, 18 and 23 of the 36-character UUID text,
            // leaving 32 hex digits. For example, 123e4567-e89b-12d3-a456-426614174000 becomes
            // 123e4567e89b12d3a456426614174000.
            adid = adid.substring(0, 8) + adid.substring(9, 13) + adid.substring(14, 18) + adid.substring(19, 23) + adid.substring(24);
            editor.putString("adid", adid);
            // commit writes synchronously, so the value is stored before returning. Every later
            // call, including after a restart, finds it and skips generation.
            editor.commit();
        }
        Log.d(TAG, "adid:" + adid);
        return adid;
    }

    /**
     * Always returns 0; this value fills channel_id in the login success payload.
     */
    public int getChannelType() {
        return 0;
    }

}
