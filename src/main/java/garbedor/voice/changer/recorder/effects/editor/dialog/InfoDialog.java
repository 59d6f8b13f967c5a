/*
 * Provides a reusable click listener that dismisses whichever Dialog it was built with, for wiring
 * to a dialog's close button.
 */
package garbedor.voice.changer.recorder.effects.editor.dialog;

import android.app.Dialog;
import android.view.View;

import garbedor.voice.changer.recorder.effects.editor.common.BaseComponent;

public class InfoDialog extends BaseComponent {
    public static class DismissClickListener implements View.OnClickListener {
        final Dialog dialog;

        public DismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        public final void onClick(View view) {
            this.dialog.dismiss();
        }
    }
}
