// Stand-in for Firebase Auth: signing in with a credential makes current the user it names. The
// uid is the name-based UUID (without dashes) of "<provider>:<token>", so the same credential
// gives the same uid. A null or empty token fails. The current user is kept in memory for the
// process.
package com.google.firebase.auth;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (TextUtils.isEmpty(credential.token)) {
            return new Task<>(null, new IllegalArgumentException("No " + credential.provider + " token"));
        }
        byte[] name = (credential.provider + ":" + credential.token).getBytes(StandardCharsets.UTF_8);
        String uid = UUID.nameUUIDFromBytes(name).toString().replace("-", "");
        currentUser = new FirebaseUser(uid, credential.provider);
        return new Task<>(new AuthResult(), null);
    }

    public void signOut() {
        currentUser = null;
    }
}
