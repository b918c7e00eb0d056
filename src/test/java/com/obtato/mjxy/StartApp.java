/*
 * Walks the startup with no assertions, printing what a person would see. It starts a config
 * server that reports the build's own version code and resolves the launcher from the package
 * manager. It then steps through splash, consent, permission grant, age notice and MainActivity,
 * advancing the clock by 2000 ms and 3000 ms at the points where the splash waits. Each screen's
 * text is printed together with any dialog still showing, and the Unity log is printed last.
 */
package com.obtato.mjxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the manifest's launcher as a person would and walks the startup to
 * MainActivity, printing each screen and each message sent to Unity. Run it with
 * mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        // Serving the build's own version means no update offer is expected to interrupt the walk;
        // StartupTest shows that a higher version brings an offer dialog.
        startConfigServer(BuildConfig.VERSION_CODE);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("app " + app.getClass().getName() + ", launcher " + launch.getComponent().getClassName());
        // The launcher class comes from the manifest's launch intent, so the walk follows whatever
        // the manifest declares; asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        show("splash", splash);
        advance(2000);
        // Even after the 2000 ms advance, the consent button is polled for rather than assumed to
        // be there.
        waitFor(() -> splash.findViewById(R.id.authority_agree) != null);
        show("consent", splash);
        System.out.println("tap: Agree");
        splash.findViewById(R.id.authority_agree).performClick();
        // The permissions are read from the request the splash actually made, not from a fixed
        // list.
        String[] asked = answerPermissions(splash, true);
        System.out.println("permission request: " + String.join(", ", asked) + "; all granted");
        waitFor(() -> splash.findViewById(R.id.tv_prompt) != null);
        show("age notice", splash);
        advance(3000);
        // Robolectric does not start activities on its own, so MainActivity is built from the
        // intent the splash asked to start.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("splash finished: " + splash.isFinishing());
        show("game", main);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("to Unity: " + item.msg);
        }
    }

    private static void show(String name, Activity activity) {
        // getLatestAlertDialog returns the last dialog created even after it is dismissed, so the
        // isShowing check keeps an earlier screen's closed dialog out of later output.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ") ==\n" + screenText(activity)
                + (dialog != null && dialog.isShowing() ? "\ndialog: " + shadowOf(dialog).getMessage() : ""));
    }
}
