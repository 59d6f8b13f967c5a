package garbedor.voice.changer.recorder.effects.editor.Girl;

import android.util.Log;

public class AppLog {
   private static final String APP_TAG = "AudioRecorder";
   // Log a message to logcat with the given text.
   public static int logString(String text) {
      // Logs at info level under the AudioRecorder tag and returns the number of bytes written.
      return Log.i(APP_TAG, text);
   }
}
