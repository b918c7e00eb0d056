/*
 * Tests MainActivity's Login and Logout as Unity would call them. Each test signs out of Facebook
 * and starts a fresh activity. signIn() calls Login, taps a provider on the popup, answers the
 * sign-in screen that opens with the given result, and parses the newest OnLogin message sent to
 * Unity. The assertions cover the fields of a successful login, code -1 for a cancelled picker and
 * for a failed token refresh, and that a signed-in player skips the popup until Logout.
 */
package com.obtato.mjxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.OfflineUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Login and logout as Unity starts them, with the player finishing each sign-in screen. */
public class LoginTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void startGame() {
        // The base class signs Firebase out; this clears a Facebook session too, so no test begins
        // signed in.
        LoginManager.getInstance().logOut();
        main = startMain();
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a provider on the login popup and finishes its sign-in screen with this result. */
    private JSONObject signIn(int provider, int resultCode, Intent result) throws Exception {
        main.Login("");
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(provider).performClick();
        // The provider's sign-in screen is the activity that the tap started, and its result goes
        // back to main.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), resultCode, result);
        // Takes the newest OnLogin message, since a test may log in more than once.
        return new JSONObject(unity("OnLogin").get(unity("OnLogin").size() - 1));
    }

    private JSONObject googleSignIn() throws Exception {
        return signIn(R.id.google_sign_in, Activity.RESULT_OK,
                new Intent().putExtra("id", "g-1").putExtra("id_token", "google-token"));
    }

    /**
     * player_id must equal the current Firebase user's uid, and adid must be 32 lowercase hex
     * characters.
     */
    private static void assertSignedIn(JSONObject login) throws Exception {
        assertEquals(0, login.getInt("code"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), login.getString("player_id"));
        assertFalse(login.getString("player_token").isEmpty());
        assertEquals("default", login.getString("agent"));
        assertEquals("251", login.getString("game_id"));
        assertTrue(login.getString("adid").matches("[0-9a-f]{32}"));
    }

    @Test
    public void googleLoginTellsUnityThePlayerAndSecondLoginSkipsPopup() throws Exception {
        JSONObject login = googleSignIn();
        assertSignedIn(login);
        assertFalse(popup().isShowing());
        // When already signed in, Login answers without the popup, so the second OnLogin message
        // must name the same player and adid.
        main.Login("");
        assertFalse(popup().isShowing());
        JSONObject again = new JSONObject(unity("OnLogin").get(1));
        assertEquals(login.getString("player_id"), again.getString("player_id"));
        assertEquals(login.getString("adid"), again.getString("adid"));
    }

    @Test
    public void cancelledGooglePickerGivesCodeMinusOne() throws Exception {
        // Cancelling returns no intent at all.
        assertEquals(-1, signIn(R.id.google_sign_in, Activity.RESULT_CANCELED, null).getInt("code"));
    }

    @Test
    public void failedTokenRefreshGivesCodeMinusOne() throws Exception {
        // Writes a user whose token refresh fails into FirebaseAuth's currentUser field, so Login
        // runs with a signed-in user whose token cannot be fetched.
        java.lang.reflect.Field current = FirebaseAuth.class.getDeclaredField("currentUser");
        current.setAccessible(true);
        current.set(FirebaseAuth.getInstance(), new OfflineUser());
        main.Login("");
        assertEquals(-1, new JSONObject(unity("OnLogin").get(0)).getInt("code"));
    }

    @Test
    public void facebookLoginEndsAsGoogleDoes() throws Exception {
        assertSignedIn(signIn(R.id.facebook_sign_in, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token")));
    }

    @Test
    public void logoutTellsUnityAndNextLoginShowsPopup() throws Exception {
        googleSignIn();
        main.Logout();
        // Logout reports an empty JSON object.
        assertEquals("{}", unity("OnLogout").get(0));
        main.Login("");
        assertTrue(popup().isShowing());
    }
}
