/*
 * animateText resets the view and schedules characterAdder on the main looper; each run shows one
 * more character and reschedules itself until the whole text shows. For "abc" at 150 ms, the view
 * shows "a", "ab" and "abc" at 150, 300 and 450 ms.
 */
package garbedor.voice.changer.recorder.effects.editor.Tokandata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that types its text: one more character shows after each delay.
 */
public class Typewriter extends TextView {
    private CharSequence text = "";
    private int index;
    private long delay = 150;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            setText(text.subSequence(0, ++index));
            if (index < text.length()) {
                handler.postDelayed(characterAdder, delay);
            }
        }
    };

    public Typewriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        this.text = text;
        index = 0;
        setText("");
        // Cancels any animation still running, so two texts never interleave.
        handler.removeCallbacks(characterAdder);
        if (text.length() > 0) {
            handler.postDelayed(characterAdder, delay);
        }
    }

    /**
     * Takes effect from the next scheduled character, including in an animation already running.
     */
    public void setCharacterDelay(long millis) {
        delay = millis;
    }
}
