package garbedor.voice.changer.recorder.effects.editor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.karumi.dexter.DexterActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What the tests do as a user: wait for the app, answer the permission dialog, read screens. */
public final class Ui {
    private Ui() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the background work that the app started has shown. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Answers the system dialog that Dexter's activity, started from the given one, shows. */
    public static void answerPermissions(Activity from, boolean granted) {
        idle();
        Intent dexter = shadowOf(from).getNextStartedActivity();
        assertTrue(dexter.getComponent().getClassName().equals(DexterActivity.class.getName()));
        DexterActivity dialog = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dialog).getLastRequestedPermission();
        Intent system = shadowOf(dialog).peekNextStartedActivity();
        if (system != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(system.getAction())) {
            shadowOf(dialog).getNextStartedActivity();
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // As Android 13 and later do, the old storage permissions are refused without asking.
            boolean given = granted && !(android.os.Build.VERSION.SDK_INT >= 33 && request.requestedPermissions[i].endsWith("_EXTERNAL_STORAGE"));
            results[i] = given ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (given) {
                grant(request.requestedPermissions[i]);
            }
        }
        dialog.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** FileProvider keeps the storage root of its first call for the process; each test has new storage. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    public static String next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Lays out a view as a screen of 1080 x 1920 would, so that lists create their rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
