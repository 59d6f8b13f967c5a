/*
 * Stores whole-number settings in one private SharedPreferences file named by PREFS_NAME, which is
 * opened again on each call.
 */
package garbedor.voice.changer.recorder.effects.editor.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whole-number settings, such as the seek bar values of SettingsDialog.
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getValue(Context context, String key) {
        // A key never written reads as 0, the same as a stored zero.
        return prefs(context).getInt(key, 0);
    }

    public static void setValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
