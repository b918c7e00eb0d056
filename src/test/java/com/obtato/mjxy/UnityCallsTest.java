/*
 * Each test starts MainActivity and then calls the methods Unity calls on it directly, checking
 * dialogs, started intents, return values, and the messages that unity(name) returns or that are
 * logged under IGAWorks. Permission tests answer the activity's requests through answerPermissions
 * and watch for OnQueryPermissionsFinished. The dialog tests always press a button on the most
 * recent dialog, because each call builds a new one.
 */
package com.obtato.mjxy;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Unity's calls on MainActivity, and what Unity hears back. */
public class UnityCallsTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void startGame() {
        main = startMain();
    }

    @Test
    public void queryPermissionsReportsOnceGranted() {
        // QueryPermissions takes its permissions joined by ";".
        main.QueryPermissions(READ_CONTACTS + ";" + RECORD_AUDIO);
        // Nothing is reported while the request is still pending.
        assertTrue(unity("OnQueryPermissionsFinished").isEmpty());
        // The request asks for exactly the two permissions, in the order given.
        assertArrayEquals(new String[]{READ_CONTACTS, RECORD_AUDIO}, answerPermissions(main, true));
        assertEquals(1, unity("OnQueryPermissionsFinished").size());
        // An empty list reports without any request being answered, taking the count from 1 to 2.
        main.QueryPermissions("");
        assertEquals(2, unity("OnQueryPermissionsFinished").size());
    }

    @Test
    public void deniedPermissionAsksAgainWithRationaleElseOpensSettings() {
        main.QueryPermissions(READ_CONTACTS + ";" + RECORD_AUDIO);
        // With a rationale due for RECORD_AUDIO, the first denial is expected to lead to a second
        // request.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        answerPermissions(main, false);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, false);
        // The second request again held both permissions; with no rationale left, denying it opens
        // the app's settings page instead of asking a third time.
        assertEquals(2, answerPermissions(main, false).length);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        // Denials never report OnQueryPermissionsFinished, not even once settings are opened.
        assertTrue(unity("OnQueryPermissionsFinished").isEmpty());
    }

    @Test
    public void interruptedPermissionRequestIsNotReportedAsGranted() {
        main.QueryPermissions(READ_CONTACTS);
        // Android delivers empty arrays when a permission request is interrupted; such a result
        // holds no denial, yet it must not be reported as granted.
        main.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertTrue(unity("OnQueryPermissionsFinished").isEmpty());
    }

    @Test
    public void exitAsksAndOnlyConfirmFinishes() {
        main.ExitGame();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.ask_leave_game), shadowOf(ask).getMessage());
        // The negative button only closes the dialog, so the activity keeps running and ExitGame
        // can ask again.
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.ExitGame();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backShowsExitDialogWhoseCancelKeepsGame() {
        // The back key brings up the same ask_leave_game dialog that ExitGame shows.
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.ask_leave_game), shadowOf(ask).getMessage());
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
    }

    @Test
    public void terminateGameShowsErrorWhoseOkFinishes() {
        main.TerminateGame();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // Both the title and the message are checked, because the error dialog sets both.
        assertEquals(main.getString(R.string.msg_title_error), shadowOf(error).getTitle());
        assertEquals(main.getString(R.string.blz_terminate_game_message), shadowOf(error).getMessage());
        click(error, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void deviceQueries() {
        TelephonyManager phone = main.getSystemService(TelephonyManager.class);
        shadowOf(phone).setLine1Number("+821012345678");
        shadowOf(phone).setDeviceId("356938035643809");
        // Without READ_PHONE_STATE, both queries give empty strings rather than failing.
        assertEquals("", main.QueryTelephoneNo());
        assertEquals("", main.QueryImei());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        // The number comes back in national form: "+821012345678" has its +82 replaced by 0,
        // giving "01012345678".
        assertEquals("01012345678", main.QueryTelephoneNo());
        assertEquals("356938035643809", main.QueryImei());
        // The battery capacity property is expected to be passed through unchanged: 57 in, 57 out.
        shadowOf(main.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        assertEquals(57, main.QueryBatteryCapacity());
        assertEquals("http://localhost:18765/app/setting?app_id=mjxy", main.GetEndPoint());
    }

    @Test
    public void hideSplashFromUnityThreadRemovesBackgroundAndKeysReachUnity() throws Exception {
        // Before HideSplash runs, the UnityPlayer holds one child view.
        assertEquals(1, main.getUnityPlayer().getChildCount());
        // HideSplash is called off the main thread, as Unity calls it; the check waits until the
        // main looper idles, so any work it posts there has run.
        Thread unityThread = new Thread(main::HideSplash);
        unityThread.start();
        unityThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getUnityPlayer().getChildCount());
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // KEYCODE_VOLUME_UP is 24, and Unity receives it as the decimal string on OnPressDown.
        assertEquals(Arrays.asList("24"), unity("OnPressDown"));
    }

    @Test
    public void uploadGameDataReportsEventsOfTypesOneToThreeOnly() {
        // The log is cleared so that only the events from these four calls are counted.
        ShadowLog.clear();
        for (int type = 1; type <= 4; type++) {
            main.UploadGameData(type, "s1", "server", "r1", "role", "15", "2", "15", "f", "party", 0L, 0L);
        }
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IGAWorks")) {
            if (item.msg.startsWith("IgawAdbrix.")) {
                events.add(item.msg);
            }
        }
        // Four calls give three events, in call order; the retention event's name carries the 15
        // passed in the arguments.
        assertEquals(Arrays.asList("IgawAdbrix.firstTimeExperience EnterGameComplete",
                "IgawAdbrix.firstTimeExperience CharacterCreate", "IgawAdbrix.retention Level15Complete"), events);
    }
}
