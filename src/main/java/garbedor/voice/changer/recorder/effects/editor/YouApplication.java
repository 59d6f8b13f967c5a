/*
 * Application class that installs multidex support when the base context is attached, before other
 * app code runs.
 */
package garbedor.voice.changer.recorder.effects.editor;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class YouApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
