package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

/** For tests: a signed-in user whose token refresh fails, as it does with no network. */
public class OfflineUser extends FirebaseUser {
    public OfflineUser() {
        super("offline", "google.com");
    }

    @Override
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return new Task<>(null, new IOException("network unreachable"));
    }
}
