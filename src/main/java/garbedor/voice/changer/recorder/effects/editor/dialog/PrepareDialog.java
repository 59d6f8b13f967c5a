/*
 * Shows a progress dialog built from dialog_prepare, with no title and a transparent background. A
 * Builder flag decides whether its message view is shown or hidden. show() creates and displays
 * the dialog and stores it in the static progressDialog so other code can reach and dismiss it. It
 * then returns a PrepareDialog that records the activity and the cancel flag.
 */
package garbedor.voice.changer.recorder.effects.editor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import garbedor.voice.changer.recorder.effects.editor.R;

public class PrepareDialog {

    /**
     * Each show() replaces this reference, so only the most recent dialog is reachable through it.
     */
    public static Dialog progressDialog;
    private static Activity activity;
    private boolean cancelable;

    public static class Builder {

        /**
         * Defaults to false, so the back key does not close the dialog unless this is set before
         * show().
         */
        public boolean cancelable;
        public boolean showMessage;
        Activity activity;
        private TextView messageView;

        public Builder(Activity activity) {
            this.activity = activity;
            showMessage = true;
        }

        public final PrepareDialog show() {
            progressDialog = new Dialog(activity);
            // It must be requested before setContentView.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(cancelable);
            progressDialog.setContentView(R.layout.dialog_prepare);
            this.messageView = progressDialog.findViewById(R.id.messagedsn);

            if (showMessage) {
                this.messageView.setVisibility(View.VISIBLE);
            } else {
                this.messageView.setVisibility(View.GONE);
            }

            progressDialog.show();
            return new PrepareDialog(this);
        }
    }

    private PrepareDialog(Builder builder) {
        activity = builder.activity;
        cancelable = builder.cancelable;
    }
}
