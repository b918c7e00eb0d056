// Stand-in for Google sign-in's entry point. The account picker's result Intent carries the
// account as extras "id" and "id_token"; no "id" means the user cancelled (status 12501). The last
// signed-in account is kept in memory for the process.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            return new Task<>(null, new ApiException(12501));
        }
        lastAccount = new GoogleSignInAccount(id, data.getStringExtra("id_token"));
        return new Task<>(lastAccount, null);
    }
}
