// Stand-in for Firebase Auth's GoogleAuthProvider: a "google.com" credential from the id token
// (or the access token when there is no id token).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
