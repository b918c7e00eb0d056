// Stand-in for Firebase Auth's FacebookAuthProvider: a "facebook.com" credential from the token.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
