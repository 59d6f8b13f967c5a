/*
 * Wraps a private SharedPreferences file named "tokandata". Each getInstance call builds a new
 * wrapper over the same file, using the application context so no activity is held.
 */
package garbedor.voice.changer.recorder.effects.editor.Tokandata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in one preferences file; an unset key reads as "".
 */
public class PreferencesUtils {
    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("tokandata", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    public String getPrefString(String key) {
        return preferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        // commit writes to disk before returning, so the value is stored when this call ends.
        preferences.edit().putString(key, value).commit();
    }
}
