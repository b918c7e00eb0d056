/*
 * Runs the launch sequence that precedes the main game activity. Two asynchronous events gate it:
 * the base class ending the splash through onSplashStop, and ToolKits finishing its configuration.
 * Each event sets a flag, and LaunchCheckPermission continues only once both are set. Next,
 * permissions are checked, with an agreement screen and a system request if any are missing, and
 * then UpdateHelper runs. Finally a notice shows for three seconds before MainActivity starts and
 * this activity finishes; a failed configuration load instead shows a dialog whose button closes
 * the activity.
 */
package com.obtato.mjxy;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtato.utils.BaseSplashActivity;
import com.obtato.utils.ToolKits;
import com.obtato.utils.UpdateHelper;

public class    SplashActivity extends BaseSplashActivity {
    private static final String TAG = "SplashActivity";
    private static SplashActivity instance;
    private PermissionChecker mPermissionChecker;
    private String mDefaultVersion;
    /**
     * Both flags must be true before checkPermission runs; LaunchCheckPermission tests them
     * together.
     */
    private boolean mSplashTimeOut=false;
    private boolean mAppCfgUpdated=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If MainActivity already exists, this launch closes at once without initialising
        // ToolKits.
        if(MainActivity.GetInstance()!=null){
            finish();
            return ;
        }
        instance=this;

        initApp();
     }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points to this activity, so destroying an
        // older splash cannot clear a newer one's reference.
        if (instance == this)
            instance = null;
    }

    @Override
    public void onSplashStop() {

        mSplashTimeOut=true;
        LaunchCheckPermission();

    }

    void LaunchCheckPermission(){
        // Both the splash-end path and the configuration path call this method. Only the call that
        // arrives when the other flag is already set gets through, so the permission check waits
        // for whichever event finishes last.
        if(mSplashTimeOut&&mAppCfgUpdated)
        {
            checkPermission();
        }
    }
    private void initApp() {
        Context  context=getApplicationContext();
        String appKey = context.getResources().getString(R.string.app_key);
        String endpoint = context.getResources().getString(R.string.endpoint);
        // code_version must be a decimal integer, or Integer.parseInt throws in
        // startVersionChecker.
        mDefaultVersion = context.getResources().getString(R.string.code_version);
        ToolKits.getInstance().Init(appKey, endpoint, new ToolKits.Notifier() {
            @Override
            public void onInitFinished(boolean successed) {
                // Failure never sets mAppCfgUpdated, so the permission check is never reached.
                // Only the warning dialog remains, and its button closes the activity.
                if (successed) {
                    mAppCfgUpdated=true;
                     LaunchCheckPermission();
                }
                else
                {
                    showInitWaringDialog();
                }
            }
        });
    }

    private void showInitWaringDialog(){
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.dialog_warning_title)
                .setMessage(R.string.init_error_message)
                .setPositiveButton(R.string.dialog_confirm_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void checkPermission()
    {
        // The checker is created once and reused, so onRequestPermissionsResult forwards to the
        // same checker whose callback starts the version check.
        if(mPermissionChecker==null)
            mPermissionChecker=new PermissionChecker(this, new PermissionChecker.CallBack() {
                @Override
                public void onAllPermissionsGranted() {
                    startVersionChecker();
                }
            });
        //检查权限是否全部被授予
        final String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS};
        // If any listed permission is missing, the agreement screen is shown first, and the system
        // request happens only when the user taps agree. Otherwise the version check starts at
        // once.
        if (mPermissionChecker.lacksPermissions(permissions)) {
            //如果没有授予该权限，就去提示用户请求
            showAuthority(new authorityListener() {
                @Override
                public void onAgree() {
                    mPermissionChecker.applyPermissions(permissions);
                }
            });
        }
        else
        {
            startVersionChecker();
        }
    }

    private void startVersionChecker() {
        // The notice screen loads when the version check finishes, whatever boolean it reports.
        UpdateHelper.getInstance().Init(this, ToolKits.getInstance().getUpdateHost(),
                Integer.parseInt(mDefaultVersion), new UpdateHelper.UpdateHelperListener() {
                    @Override
                    public void onFinished(boolean finish) {
                        LoadLawWarning();
                    }
                });
    }

    private void LoadLawWarning(){
        try {
            setContentView(R.layout.activity_law);
            TextView tvPrompt=findViewById(R.id.tv_prompt);
            // Html.fromHtml turns the font tag and line break into styled text, so part of the
            // fixed notice appears in red.
            tvPrompt.setText(Html.fromHtml("이 게임물은 <font color='#ff0000'>청소년 이용불가 게임물</font>로<br/>18세 미만의 청소년은 이용할 수 없습니다."));

            // The Handler is bound to the main thread, so startMainActivity runs there after 3000
            // ms. If loading the layout throws, MainActivity opens immediately.
            // Posted on the base class's handler, which drops it in onDestroy, so a closed splash
            // opens nothing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            },3000);
        } catch (Exception e) {
            e.printStackTrace();
            startMainActivity();
        }
    }
    private void startMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        // The new activity appears without a transition animation, and finish below keeps the
        // splash from staying under MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * If the agreement layout cannot be loaded, onAgree runs immediately so the permission request
     * still happens. On that path listener must not be null.
     */
    private void showAuthority(final authorityListener listener) {
        try {
            setContentView(R.layout.activity_authority);
            Button btAgree=findViewById(R.id.authority_agree);
            btAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onAgree();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onAgree();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are ignored if no checker was created yet.
        if(mPermissionChecker!=null)
            mPermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showPermissionWaringDialog(){
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.dialog_warning_title)
                .setMessage(R.string.permission_setting_message)
                .setPositiveButton(R.string.dialog_confirm_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public int getBackgroundColor() {
        // Supplies the splash background colour to the base class.
        return Color.WHITE;
    }

    /**
     * Lets checkPermission decide what happens after the user taps agree.
     */
    private interface authorityListener {
        void onAgree();
    }
}
