/*
 * Supplies helpers for a settings dialog on top of BaseComponent: a listener that dismisses its
 * Dialog, and bindSeekBar, which ties an IndicatorSeekBar to a stored integer preference.
 */
package garbedor.voice.changer.recorder.effects.editor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import garbedor.voice.changer.recorder.effects.editor.common.BaseComponent;
import garbedor.voice.changer.recorder.effects.editor.common.PrefsHelper;

public class SettingsDialog extends BaseComponent {

    public class DismissClickListener implements View.OnClickListener {
        final Dialog dialog;

        public DismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        public final void onClick(View view) {
            this.dialog.dismiss();
        }
    }

    // Restores the stored value for the key and saves every change made on the seek bar
    final public void bindSeekBar(final Context context, final String key, TextView textView, IndicatorSeekBar seekBar) {
        seekBar.setProgress(PrefsHelper.getValue(context, key));
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            // Saves on every seek step rather than on release, so the stored value follows the
            // thumb while it moves, then passes the VoiceChanger tag to notifyChange; the start
            // and stop callbacks stay empty because nothing is left to do there.
            public void onSeeking(SeekParams seekParams) {
                PrefsHelper.setValue(context, key, seekParams.progress);
                notifyChange(new String[]{"VoiceChanger"});
            }

            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
    }
}
