/*
 * Walks the whole start path once: from the launcher intent through the splash, the terms, the
 * permissions and the two start screens to MainActivity. A stub server supplies the app list along
 * the way. Each step clicks a button, and follow then builds whichever activity that click
 * started.
 */
package garbedor.voice.changer.recorder.effects.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import garbedor.voice.changer.recorder.effects.editor.Tokandata.Activity.First_Start_Activity;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Activity.Splash_Activity;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Glob;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MoreAppsServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Idles first so that the start posted by the click is recorded, then builds and sets up the
     * started activity with its own intent.
     */
    private static Activity follow(Activity from) {
        Ui.idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    /**
     * A class name that does not load fails the test instead of throwing a checked exception.
     */
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void launcherShowsTheTermsAndLeadsToTheMainScreen() throws Exception {
        MoreAppsServer server = new MoreAppsServer(new File("stubs/moreapps.json"));
        // The app takes its server address from this static field, so it must be set before the
        // first screen is built.
        Glob.server_url = server.url();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash_Activity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(classOf(launch), launch).setup().get();
        // Five seconds of looper time let the splash finish its timed steps and show the terms
        // panel.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy_lay).getVisibility());
        assertTrue(((TextView) splash.findViewById(R.id.text_tearms)).getText().toString().contains("terms and condition"));

        ((CheckBox) splash.findViewById(R.id.agree_check)).setChecked(true);
        splash.findViewById(R.id.agree_btn).performClick();
        Activity permissions = follow(splash);
        permissions.findViewById(R.id.permission_done_btn).performClick();
        Ui.answerPermissions(permissions, true);
        First_Start_Activity first = (First_Start_Activity) follow(permissions);
        // The first start screen fills its list from the server in the background.
        Ui.waitFor(() -> first.app_list.getAdapter() != null);
        first.findViewById(R.id.app_first_start_btn).performClick();
        Activity second = follow(first);
        second.findViewById(R.id.app_sec_start_btn).performClick();
        assertEquals(MainActivity.class, follow(second).getClass());
        server.stop();
    }
}
