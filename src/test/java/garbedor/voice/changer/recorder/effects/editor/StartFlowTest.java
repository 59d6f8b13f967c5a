/*
 * Checks each start screen on its own. It covers the splash title, the terms tick and link, and
 * the timed move on. It also covers the permission screen's answers through Dexter, and the first
 * start screen's app list, which is fetched from a stub server and cached in preferences. Finally
 * it checks the buttons on to MainActivity and back. Before each test a new MoreAppsServer starts,
 * its URL goes into Glob.server_url and the privacy link is set to a blank page; after each test
 * the server stops. Results are read through preferences, toasts, the server's request log and the
 * activities the shadow saw started.
 */
package garbedor.voice.changer.recorder.effects.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import garbedor.voice.changer.recorder.effects.editor.Tokandata.Activity.First_Start_Activity;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Activity.Permissions_Activity;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Activity.Sec_Start_Activity;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Activity.Splash_Activity;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Activity.WebActivity;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Glob;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.PreferencesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.MoreAppsServer;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private MoreAppsServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new MoreAppsServer(new File("stubs/moreapps.json"));
        Glob.server_url = server.url();
        Glob.privacy_link = "about:blank";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads one of the app's named preference files, where the screens keep their flags.
     */
    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void splashTypesItsTitle() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        TextView typewriter = splash.findViewById(R.id.typewriter);
        // Counts the characters typed so far, so the check does not depend on how many were typed
        // during setup.
        int typed = typewriter.length();
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(150));
        // After another 150 ms, exactly one more character of the title must have appeared.
        assertEquals("Finance & Credit Score App".substring(0, typed + 1), typewriter.getText().toString());
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Finance & Credit Score App", typewriter.getText().toString());
    }

    @Test
    public void agreeWithTheTickStoresAcceptanceAndOpensPermissions() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        ((CheckBox) splash.findViewById(R.id.agree_check)).setChecked(true);
        splash.findViewById(R.id.agree_btn).performClick();
        // Acceptance is kept as yes in termspre, and the splash finishes after it starts the
        // permission screen.
        assertTrue(prefs("termspre").getBoolean("yes", false));
        assertEquals(Permissions_Activity.class.getName(), Ui.next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeWithoutTheTickShowsToastAndStays() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        splash.findViewById(R.id.agree_btn).performClick();
        // Without the tick, nothing is stored and nothing is started.
        assertEquals("Please Check Tearms & Condition", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("termspre").getBoolean("yes", false));
        assertNull(Ui.next(splash));
    }

    @Test
    public void termsLinkOpensThePrivacyPage() {
        Glob.privacy_link = "https://play.example/privacy_policy.html";
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        TextView terms = splash.findViewById(R.id.text_tearms);
        // The clickable span covers exactly the words terms and condition inside the longer text.
        ClickableSpan[] spans = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals("terms and condition", terms.getText().subSequence(
                ((Spanned) terms.getText()).getSpanStart(spans[0]), ((Spanned) terms.getText()).getSpanEnd(spans[0])).toString());
        spans[0].onClick(terms);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // The web screen loads whatever link Glob.privacy_link holds when the screen is opened.
        assertEquals(Glob.privacy_link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void acceptedTermsMoveOnAfterTheTimeline() {
        // With the terms already accepted, the splash moves on by itself.
        prefs("termspre").edit().putBoolean("yes", true).commit();
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // Nothing has started at 5 seconds, and the permission screen has started by 7, so the
        // move falls between the two.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(Ui.next(splash));
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Permissions_Activity.class.getName(), Ui.next(splash));
    }

    @Test
    public void allPermissionsGrantedStoreTheFlagAndOpenFirstStart() {
        Permissions_Activity screen = Robolectric.buildActivity(Permissions_Activity.class).setup().get();
        screen.findViewById(R.id.permission_done_btn).performClick();
        // The answer goes through the Dexter activity that the button starts; granting everything
        // stores myper in permissiondone.
        Ui.answerPermissions(screen, true);
        assertTrue(prefs("permissiondone").getBoolean("myper", false));
        assertEquals(First_Start_Activity.class.getName(), Ui.next(screen));
    }

    @Test
    public void aDeniedPermissionShowsToastAndStaysAndOneDeniedForGoodOpensTheAppSettings() {
        // With a rationale to show for each permission, a denial counts as an ordinary refusal.
        for (String asked : new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.RECORD_AUDIO", "android.permission.CAMERA"}) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked, true);
        }
        Permissions_Activity screen = Robolectric.buildActivity(Permissions_Activity.class).setup().get();
        screen.findViewById(R.id.permission_done_btn).performClick();
        Ui.answerPermissions(screen, false);
        // A refusal shows a toast, stores nothing, starts nothing and keeps the screen open.
        assertEquals("Please Give permission to access This App", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("permissiondone").getBoolean("myper", false));
        assertNull(Ui.next(screen));
        assertFalse(screen.isFinishing());

        // Denied with "don't ask again": the system shows no dialog any more.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", false);
        // When the button is pressed again with CAMERA now denied for good, the screen opens the
        // app details settings for its own package.
        screen.findViewById(R.id.permission_done_btn).performClick();
        Ui.answerPermissions(screen, false);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void theStoredFlagGoesStraightOn() {
        // With the flag stored, the screen moves on as soon as it is created and then finishes.
        prefs("permissiondone").edit().putBoolean("myper", true).commit();
        Permissions_Activity screen = Robolectric.buildActivity(Permissions_Activity.class).setup().get();
        assertEquals(First_Start_Activity.class.getName(), Ui.next(screen));
        assertTrue(screen.isFinishing());
    }

    private First_Start_Activity firstStart() {
        return Robolectric.buildActivity(First_Start_Activity.class).setup().get();
    }

    private long fetches() {
        // Counts the app list requests, whose path starts with splash_27 and the app id.
        return server.requests.stream().filter(r -> r.startsWith("/splash_27/" + Glob.appID)).count();
    }

    private void cache(String json, long hoursAgo) {
        PreferencesUtils pref = PreferencesUtils.getInstance(app);
        pref.setPrefString("splash1_json", json);
        // The time is stored as dd-MM-yyyy HH:mm:ss, set hoursAgo back; for 5 that is 5 ×
        // 3,600,000 = 18,000,000 ms before now.
        pref.setPrefString("time_of_get_app_splash", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - hoursAgo * 3600_000L)));
    }

    @Test
    public void anEmptyCacheFetchesCachesAndShowsTheApps() {
        First_Start_Activity screen = firstStart();
        // With an empty cache, the list is fetched in the background and the whole reply is cached
        // with its time. Glob's privacy and account links then take the values the stub serves.
        Ui.waitFor(() -> screen.app_list.getAdapter() != null);
        assertEquals(server.appList, PreferencesUtils.getInstance(app).getPrefString("splash1_json"));
        assertFalse(PreferencesUtils.getInstance(app).getPrefString("time_of_get_app_splash").isEmpty());
        assertEquals("https://play.example/privacy_policy.html", Glob.privacy_link);
        assertEquals("https://play.example/store/apps/dev?id=garbedor", Glob.acc_link);
        Ui.layout(screen.app_list);
        // The stub list has three apps, and each one gets a row.
        assertEquals(3, screen.app_list.getChildCount());
        assertEquals("Ringtone Maker", ((TextView) screen.app_list.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
        ImageView icon = screen.app_list.getChildAt(1).findViewById(R.id.app_icon);
        // The icon starts as a placeholder and is replaced once the image arrives from the server.
        Ui.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.app_placeholder);
        // The pixel colour matches the stub image, which shows that the downloaded bitmap is the
        // one displayed.
        assertEquals(0xFFFF9800, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24));
        assertTrue(server.requests.contains("/images/ringtone_maker.png"));
        // Clicking a row opens that app's store page with ACTION_VIEW.
        screen.app_list.getChildAt(1).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.example/store/apps/details?id=garbedor.ringtone.maker", open.getDataString());
    }

    @Test
    public void theAppNameIsSentOnceAndNotOnTheNextLaunch() {
        firstStart();
        Ui.waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("/app_token/")));
        // The first launch sends the name once and stores gm as 1 in the preference file named
        // after the package.
        assertEquals("1", prefs(app.getPackageName()).getString("gm", ""));
        assertTrue(server.requests.contains("/app_token/" + Glob.appID + "?name=Voice%20Changer"));
        // A second launch still fetches the list but sends no second name request.
        firstStart();
        Ui.waitFor(() -> fetches() >= 1);
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/app_token/")).count());
    }

    @Test
    public void aCacheYoungerThanSixHoursIsShownWithoutFetching() {
        // Five hours old is under the six-hour limit, so the cached list, marked by a changed
        // title, is shown and no request is made.
        cache(server.appList.replace("Photo Frames", "Cached Frames"), 5);
        First_Start_Activity screen = firstStart();
        Ui.idle();
        Ui.layout(screen.app_list);
        assertEquals("Cached Frames", ((TextView) screen.app_list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals(0, fetches());
    }

    @Test
    public void anOlderCacheIsFetchedAgainAndOfflineTheCacheShows() {
        // Seven hours old is past the limit, so the list is fetched once and the reply replaces
        // the cache.
        cache(server.appList.replace("Photo Frames", "Cached Frames"), 7);
        First_Start_Activity fetched = firstStart();
        Ui.waitFor(() -> fetched.app_list.getAdapter() != null);
        assertEquals(server.appList, PreferencesUtils.getInstance(app).getPrefString("splash1_json"));
        assertEquals(1, fetches());

        cache(server.appList.replace("Photo Frames", "Cached Frames"), 7);
        // With no active network, the stale cache is shown and no further request is made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        First_Start_Activity offline = firstStart();
        Ui.idle();
        Ui.layout(offline.app_list);
        assertEquals("Cached Frames", ((TextView) offline.app_list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals(1, fetches());
    }

    @Test
    public void anEmptyDataArrayFetchesOnlyOnce() throws Exception {
        // An empty data array is fetched again even though its cache is fresh, but only once. The
        // sleep and idle give any repeat request time to show, and no adapter is set.
        server.appList = "{\"data\": []}";
        cache(server.appList, 0);
        First_Start_Activity screen = firstStart();
        Ui.waitFor(() -> fetches() == 1);
        Thread.sleep(300);
        Ui.idle();
        assertEquals(1, fetches());
        assertNull(screen.app_list.getAdapter());
    }

    @Test
    public void aFailingServerLeavesTheCacheEmpty() throws Exception {
        // A 500 reply is requested once, caches nothing and sets no adapter.
        server.status = 500;
        First_Start_Activity screen = firstStart();
        Ui.waitFor(() -> fetches() == 1);
        Thread.sleep(300);
        Ui.idle();
        assertEquals("", PreferencesUtils.getInstance(app).getPrefString("splash1_json"));
        assertNull(screen.app_list.getAdapter());
    }

    @Test
    public void startButtonsLeadToTheMainScreenAndBack() {
        First_Start_Activity first = firstStart();
        first.findViewById(R.id.app_first_start_btn).performClick();
        // Each start button starts the next screen, and the first start screen finishes itself.
        assertEquals(Sec_Start_Activity.class.getName(), Ui.next(first));
        assertTrue(first.isFinishing());

        Sec_Start_Activity second = Robolectric.buildActivity(Sec_Start_Activity.class).setup().get();
        second.findViewById(R.id.app_sec_start_btn).performClick();
        assertEquals(MainActivity.class.getName(), Ui.next(second));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four seconds on the main screen start nothing; back returns to the second start screen
        // and finishes MainActivity.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(Ui.next(main));
        main.onBackPressed();
        assertEquals(Sec_Start_Activity.class.getName(), Ui.next(main));
        assertTrue(main.isFinishing());
    }
}
