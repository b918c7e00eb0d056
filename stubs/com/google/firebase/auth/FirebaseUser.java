// Stand-in for Firebase Auth's FirebaseUser: a signed-in user's uid and provider. The credential
// carries no name, so the display name is null. Each id token is "<uid>.<32 random hex digits>".
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseUser {
    private final String uid;
    private final String providerId;

    FirebaseUser(String uid, String providerId) {
        this.uid = uid;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return null;
    }

    public String getProviderId() {
        return providerId;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        String token = uid + "." + UUID.randomUUID().toString().replace("-", "");
        return new Task<>(new GetTokenResult(token), null);
    }
}
