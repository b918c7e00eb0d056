/*
 * Signs a player in to Firebase through Google or Facebook and reports each outcome to one
 * AuthNotify callback. Init must run first, because every flow uses the stored activity, Firebase
 * instance, Google client and callback. Login reports an existing Firebase user at once and
 * otherwise shows a provider picker. Google starts an activity for RC_SIGN_IN and Facebook starts
 * LoginManager. Both results return through onActivityResult, which the host activity must
 * forward. The provider credential is then exchanged with signInWithCredential, and updateUI turns
 * the Firebase user into a fresh ID token for onLoginSuccess.
 */
package com.obtato.mjxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Arrays;

public class FireBaseAuthUtil implements ActivityListener{
    private static final String TAG = "FireBaseAuthUtil";

    /**
     * The one shared instance; each Init call replaces its activity and callback.
     */
    private static FireBaseAuthUtil mInstance;
    private static String GameId = "251";
    private static String AgentId = "default";
    private static final int RC_SIGN_IN = 9001;//account choose code
    private Context mContext;
    private Activity mActivity = null;
    /**
     * Receives every login and logout outcome and is called without a null check, so Init must set
     * it first.
     */
    private AuthNotify mCallBack;
    private FirebaseAuth mAuth;

    private GoogleSignInClient mGoogleSignInClient;
    private CallbackManager mCallbackManager;

    private enum authProviders
    {
        FireBase,
        Google,
        Facebook
    }

    private authProviders mSelectedProvider = authProviders.FireBase;

    /**
     * Built on the first Login with no current user and reused afterwards. It is dismissed only
     * once a user is obtained, so after a failure it stays up for another choice.
     */
    private PopupWindow mSelectProviderWnd;

    public interface AuthNotify {
        void onLoginSuccess(String uid, String userName, String providerId, String idToken);
        void onLoginCancel();
        void onLoginFail();
        void onLogoutSuccess();
        void onLogoutFail();
    }

    /**
     * Lazily creates the instance and checks again inside the lock, so a thread that waited there
     * does not build a second one.
     */
    public static FireBaseAuthUtil getInstance() {
        if (mInstance == null) {
            synchronized (SdkWarpper.class) {
                if (mInstance == null) {
                    mInstance = new FireBaseAuthUtil();
                }
            }
        }

        return mInstance;
    }

    /**
     * The activity serves Facebook setup, the Google client, the popup and activity-scoped task
     * listeners. The web client ID is requested so Google accounts carry the ID token that
     * firebaseAuthWithGoogle needs.
     */
    public void Init(Activity activity, AuthNotify cb)
    {
        mContext = activity.getApplicationContext();
        mActivity = activity;
        mCallBack = cb;

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        //Init FaceBook
        FacebookSdk.sdkInitialize(mActivity);

        //Init Google
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mActivity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    public void Login() {
        Log.e(TAG, "Login");
        // A persisted Firebase session skips the picker entirely, yet updateUI still fetches a
        // fresh token before reporting success.
        final FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            mSelectedProvider = authProviders.FireBase;
            updateUI(currentUser);
        } else {
            // Haven't sign in, show a ask page, allow user choose their account to login.
            showPopupWindow();
        }
    }

    public void Logout() {
        Log.e(TAG, "Logout");
        //Logout firebase
        FirebaseAuth.getInstance().signOut();

        //Logout google
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(mActivity);
        // Google sign-out runs only when a Google account was last signed in. Its task is not
        // waited for, so onLogoutSuccess below is called straight away.
        if (acct != null) {
            Log.e(TAG, "Logout GoogleSignInAccount");
            mGoogleSignInClient.signOut().addOnCompleteListener(mActivity,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
        }

        //Logout Facebook
        Log.e(TAG, "Logout Facebook");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired Facebook token counts as logged out, so logOut is skipped for it.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        if (isLoggedIn) {
            LoginManager.getInstance().logOut();
        }

        // Reported whatever the three sign-outs did; onLogoutFail is not called from this class.
        mCallBack.onLogoutSuccess();
    }

    private void showPopupWindow() {

        // The window and its two click handlers are created once; later calls only show it again.
        if (mSelectProviderWnd == null)
        {
            Context context = mActivity.getApplicationContext();

            mSelectProviderWnd = new PopupWindow(context);

            mSelectProviderWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mSelectProviderWnd.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Full-screen, non-focusable and ignoring outside touches, so it stays up until
            // updateUI dismisses it.
            mSelectProviderWnd.setOutsideTouchable(false);
            mSelectProviderWnd.setFocusable(false);
            mSelectProviderWnd.setBackgroundDrawable(new BitmapDrawable());

            View contentView = LayoutInflater.from(context).inflate(R.layout.activity_login, null);
            mSelectProviderWnd.setContentView( contentView );

            ImageView ic_facebook_sign_in = contentView.findViewById(R.id.facebook_sign_in);
            ic_facebook_sign_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "click facebook");
                    mSelectedProvider = authProviders.Facebook;
                    AuthWithFacebook();
                }
            });

            ImageView ic_google_sign_in = contentView.findViewById(R.id.google_sign_in);
            ic_google_sign_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "click google");
                    mSelectedProvider = authProviders.Google;
                    AuthWithGoogle();
                }
            });
        }

        // Shown centred on the activity's decor view each time Login finds no signed-in user.
        mSelectProviderWnd.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void AuthWithGoogle(){
        // Does nothing until Init has built the client. The chosen account returns through
        // onActivityResult with RC_SIGN_IN.
        if (mGoogleSignInClient != null) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    private void AuthWithFacebook(){
        // Register the Facebook login callback once
        if (mCallbackManager == null) {
            // This manager is also what onActivityResult forwards non-Google results to, so it
            // must exist before the Facebook login screen returns.
            mCallbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(mCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.d(TAG, "facebook:onSuccess:" + loginResult);
                            firebaseAuthWithFacebook(loginResult.getAccessToken());
                        }

                        @Override
                        public void onCancel() {
                            Log.d(TAG, "facebook:onCancel");
                            // Cancel and error both end in onLoginFail through updateUI(null);
                            // onLoginCancel is never reached.
                            updateUI(null);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Log.d(TAG, "facebook:onError", error);
                            updateUI(null);
                        }
                    });
        }

        // Asks only for email and public_profile read permissions. The result returns through
        // onActivityResult into the callback above.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("email", "public_profile"));
    }

    /**
     * A null user stands for every failed or cancelled path and is reported as onLoginFail. With a
     * user, the picker closes and success is reported with uid, display name, provider ID and
     * token.
     */
    private void updateUI(final FirebaseUser userInfo) {

        if (userInfo != null) {

            if (mSelectProviderWnd != null) {
                mSelectProviderWnd.dismiss();
            }

            // getIdToken(true) forces a refresh. If the token task fails, the login fails.
            userInfo.getIdToken(true)
                    .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        public void onComplete(@NonNull Task<GetTokenResult> task) {
                            if (task.isSuccessful()) {
                                String idToken = task.getResult().getToken();

                                mCallBack.onLoginSuccess(userInfo.getUid(), userInfo.getDisplayName(), userInfo.getProviderId(), idToken);
                            } else {
                                mCallBack.onLoginFail();
                            }
                        }
                    });
        }
        else
        {
            mCallBack.onLoginFail();
        }
    }

    /**
     * acct.getIdToken is only present because Init requested it with the web client ID. The
     * listener is bound to mActivity, so the Tasks API drops it when that activity stops.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            updateUI(null);
                        }

                    }
                });
    }

    /**
     * Same exchange as the Google path but with the Facebook access token. A failure also shows a
     * short toast before onLoginFail.
     */
    private void firebaseAuthWithFacebook(AccessToken token) {
        Log.d(TAG, "firebaseAuthWithFacebook:" + token);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(mActivity, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }

                    }
                });
    }

    /**
     * Of the ActivityListener methods, only onActivityResult and onKeyDown contain code; the rest
     * are empty.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(final Intent intent) {
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

        Log.e(TAG, "onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);

        // Only RC_SIGN_IN is treated as Google. Any other code goes to the Facebook manager if one
        // exists and is otherwise ignored.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {
                // Throws ApiException when no account was produced, for example when the user
                // backs out of the chooser, which ends in onLoginFail.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Log.w(TAG, "Google sign in failed");
                updateUI(null);
            }
        }
        else if(mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void finish() {
    }

    /**
     * Returns false so the key event is left for the activity to handle.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return false;
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
    }
}
