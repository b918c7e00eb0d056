/*
 * Checks the splash's paths under Robolectric. On the normal path, launchAndGrant passes the
 * splash, agrees to consent and grants six permissions; an age notice then follows and after 3000
 * ms hands off to MainActivity, which sends OnSDKInit. Each test decides the config server: none,
 * the build's version, or one version higher. A higher version brings an update offer before the
 * notice, no server brings a warning whose button closes the splash, and a running game makes a
 * new splash close at once.
 */
package com.obtato.mjxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartupTest extends AppTestBase {
    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Launches, lets the splash pass, agrees on the consent screen and grants what it asks. */
    private static SplashActivity launchAndGrant() throws Exception {
        SplashActivity splash = launch();
        // Before the clock moves, the splash is expected to show only an image, which screenText
        // gives as "[image]".
        assertEquals("[image]", screenText(splash));
        advance(2000);
        waitFor(() -> splash.findViewById(R.id.authority_agree) != null);
        splash.findViewById(R.id.authority_agree).performClick();
        // The consent path asks for exactly six permissions, so a change to the requested list
        // breaks this count.
        assertEquals(6, answerPermissions(splash, true).length);
        return splash;
    }

    @Test
    public void startupReachesGameAndUnityHearsInit() throws Exception {
        startConfigServer(BuildConfig.VERSION_CODE);
        SplashActivity splash = launchAndGrant();
        waitFor(() -> splash.findViewById(R.id.tv_prompt) != null);
        // On this path no dialog appears at all: neither the config warning nor an update offer.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(screenText(splash).contains("18세 미만의 청소년은 이용할 수 없습니다."));
        // The hand-off comes 3000 ms after the notice and not sooner: at 2900 ms nothing has
        // started, and the further 100 ms starts MainActivity.
        advance(2900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        advance(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // OnSDKInit is expected exactly once, with an empty message.
        assertEquals(Arrays.asList(""), unity("OnSDKInit"));
    }

    @Test
    public void unreachableConfigWarnsAndItsButtonClosesSplash() throws Exception {
        SplashActivity splash = launch();
        // This test starts no config server, and the warning it expects is awaited by polling.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.init_error_message), shadowOf(warning).getMessage());
        click(warning, DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondLaunchWhileGameRunsClosesAtOnce() {
        startMain();
        // A MainActivity exists from startMain, so a second SplashActivity finishes during its own
        // setup.
        assertTrue(launch().isFinishing());
    }

    @Test
    public void newerVersionIsOfferedBeforeGoingOn() throws Exception {
        // If the build's version code is 5, the server offers 6; the offer's message must contain
        // "6", and the download URL must end in "/download/6".
        int newer = BuildConfig.VERSION_CODE + 1;
        startConfigServer(newer);
        SplashActivity splash = launchAndGrant();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains(String.valueOf(newer)));
        // While the offer is showing, the age notice has not yet appeared.
        assertNull(splash.findViewById(R.id.tv_prompt));
        click(offer, DialogInterface.BUTTON_POSITIVE);
        Intent download = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/download/" + newer));
        // Accepting the offer opens the download and still lets the splash go on to the age
        // notice.
        assertNotNull(splash.findViewById(R.id.tv_prompt));
    }
}
