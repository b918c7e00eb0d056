/*
 * Gives Robolectric app tests a fresh start and shared helpers. Before each test, it clears
 * singleton fields by reflection, signs out of FirebaseAuth and clears captured logs. After each
 * test, it stops the config server if the test started one. The helpers drive the main looper, tap
 * dialog buttons, answer permission requests, collect messages logged for Unity, and list what a
 * screen shows.
 */
package com.obtato.mjxy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.obtato.server.ConfigServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs each test on a fresh app: the singletons that outlive an activity are dropped first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    ConfigServer configServer;

    @Before
    public void resetApp() throws Exception {
        // Each listed class must declare a static field named mInstance; otherwise
        // getDeclaredField throws and every test fails in setup.
        for (Class<?> c : Arrays.asList(SdkWarpper.class, FireBaseAuthUtil.class, GoogleBillingInAppUtil.class,
                com.obtato.utils.ToolKits.class)) {
            setStatic(c, "mInstance", null);
        }
        // MainActivity keeps its static under the name instance.
        setStatic(MainActivity.class, "instance", null);
        FirebaseAuth.getInstance().signOut();
        // Cleared so that unity() sees only the messages logged during this test.
        ShadowLog.clear();
    }

    @After
    public void stopConfigServer() {
        // Set only when the test called startConfigServer.
        if (configServer != null) {
            configServer.stop();
        }
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field field = c.getDeclaredField(name);
        // Needed because the fields may be private.
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Starts the config-server stand-in where R.string.endpoint points, with this newest version.
     */
    void startConfigServer(int latestVersion) throws Exception {
        // The server listens on the port of R.string.endpoint, so the app's requests to that
        // endpoint reach it; it is also given the app key from R.string.app_key.
        Uri endpoint = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.endpoint));
        configServer = new ConfigServer(endpoint.getPort(),
                RuntimeEnvironment.getApplication().getString(R.string.app_key), latestVersion);
    }

    static MainActivity startMain() {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The messages sent to Unity's SDKCallback.method, in order.
     */
    static List<String> unity(String method) {
        List<String> messages = new ArrayList<>();
        // For method OnLogin, a log line "SDKCallback.OnLogin: {...}" under the tag Unity yields
        // "{...}".
        String prefix = "SDKCallback." + method + ": ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length()));
            }
        }
        return messages;
    }

    /**
     * Runs the main looper until the condition holds, while background threads work.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 rounds of idling the looper and sleeping 10 ms, about 5 s in all; after
        // that, the condition must hold.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    static void advance(long millis) {
        // Moves the main looper's clock forward and runs callbacks that fall due within millis;
        // e.g. advance(2000) runs a callback posted with a 2000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a dialog's button; the dialog hands the tap on through the main looper. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the activity's newest permission request as the system's dialog would, and
     * returns the permissions it asked for.
     */
    static String[] answerPermissions(Activity activity, boolean grant) {
        // The permission request shows up as a started activity whose extras name the permissions
        // asked for.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Only a grant changes the app's permissions; a denial leaves them as they were.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        // The answer carries the names and one result per name, in the shape the system sends.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return asked;
    }

    /**
     * What the activity's screen shows: each text, and [image] for each image.
     */
    static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text) {
        // Views that are invisible or gone are skipped, along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels appear too.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView) {
            text.append("[image]\n");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
