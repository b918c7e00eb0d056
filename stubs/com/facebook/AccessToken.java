// Stand-in for the Facebook Android SDK's AccessToken: the token a login returned, its expiry time
// (epoch millis) and the token currently logged in (kept in memory for the process).
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final long expiresAt;

    public AccessToken(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    // Used by the stand-in LoginManager; null logs out.
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getToken() {
        return token;
    }
}
