// Stand-in for Google sign-in's client: it gives the account picker's Intent (action
// "com.google.android.gms.auth.PICK_ACCOUNT", extras "server_client_id" and boolean
// "request_email") and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.PICK_ACCOUNT")
                .putExtra("server_client_id", options.serverClientId)
                .putExtra("request_email", options.email);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return new Task<>(null, null);
    }
}
