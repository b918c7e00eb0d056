// Stand-in for the Facebook Android SDK's CallbackManager: it takes the activity results and hands
// the login screen's result to the callback registered with LoginManager.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new LoginManager.Callbacks();
        }
    }
}
