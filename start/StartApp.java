/*
 * Runs as a plain program: main runs the single test through JUnitCore, prints the trace of each
 * failure and exits 0 on success or 1 on failure. start launches a local server that serves
 * stubs/moreapps.json and points Glob.server_url at it, then registers MediaStoreProvider. It then
 * resolves and builds the launcher activity, runs 8 s of main-looper time and prints the result.
 * The server is stopped last.
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import garbedor.voice.changer.recorder.effects.editor.Tokandata.Glob;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.MediaStoreProvider;
import stubs.MoreAppsServer;

/**
 * Starts the app under Robolectric as a user's tap on its icon would: the LAUNCHER activity that
 * the manifest declares, with the media-store stand-in registered and the more-apps server
 * stand-in on this machine. It lets the splash's timeline run and prints the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MoreAppsServer server = new MoreAppsServer(new File("stubs/moreapps.json"));
        // Set before the activity is built, so any requests made with Glob.server_url from
        // start-up on go to the local server.
        Glob.server_url = server.url();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        // Limited to this app's package, so only its own launcher activity resolves. The first
        // match is used, and an empty result throws at get(0).
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // The class name makes the launch intent explicit, as the intent the activity receives on
        // a real launch would be.
        launch.setClassName(app, found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Runs every looper task due within 8 s, so posts delayed up to that point have executed
        // before printing.
        Shadows.shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(8));
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    /**
     * A depth-first walk in child order. A view that is not VISIBLE is skipped together with its
     * whole subtree. Each TextView, including its subclasses, with non-empty text prints as its
     * simple class name and its text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
