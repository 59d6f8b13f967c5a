/*
 * Holds the settings for a text-input dialog and the click handlers for its buttons.
 * TextInputBuilder keeps the activity and both callbacks in static fields, which the static
 * confirm and emoji listeners read at click time. The private constructor copies the builder's
 * values into a dialog instance.
 */
package garbedor.voice.changer.recorder.effects.editor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class TextInputDialog {
    private static Activity activity;
    private TextCallback emojiCallback;
    private TextCallback textCallback;
    private String defaultText;
    private String hint;
    private String message;
    private boolean cancelable;
    private String title;
    private String positiveLabel;
    private String negativeLabel;

    public static class TextInputBuilder {
        /**
         * Static, so all builders share one activity and the most recently created builder sets it
         * for every listener.
         */
        public static Activity activity;
        public boolean cancelable;
        public String defaultText;
        public String extra;
        public String hint;
        public String message;
        public String title;
        public String positiveLabel;
        public String negativeLabel;
        /**
         * Must be set before a confirm click, since ConfirmClickListener calls it without a null
         * check.
         */
        public static TextCallback textCallback;
        public static TextCallback emojiCallback;

        public TextInputBuilder(Activity activity) {
            TextInputBuilder.activity = activity;
        }

        public static class ConfirmClickListener implements View.OnClickListener {
            final EditText input;
            final Dialog dialog;

            public ConfirmClickListener(EditText input, Dialog dialog) {
                this.input = input;
                this.dialog = dialog;
            }

            public final void onClick(View view) {
                // Empty input shows a toast and leaves the dialog open; whitespace counts as text,
                // and only non-empty text reaches the callback before dismissal.
                if (this.input.getText().toString().equals("")) {
                    Toast.makeText(TextInputBuilder.activity, "No Text Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                TextInputBuilder.textCallback.OnClick(this.input.getText().toString());
                this.dialog.dismiss();
            }
        }

        public static class EmojiClickListener implements View.OnClickListener {
            final Dialog dialog;

            public EmojiClickListener(Dialog dialog) {
                this.dialog = dialog;
            }

            public final void onClick(View view) {
                // Sends the fixed string em instead of any typed text, then closes the dialog.
                TextInputBuilder.emojiCallback.OnClick("em");
                this.dialog.dismiss();
            }
        }
    }

    /**
     * Ignores both arguments and leaves every field at its default value.
     */
    public TextInputDialog(TextInputBuilder builder, int i) {
    }

    /**
     * The activity and callbacks come from the builder's static fields, so they reflect the latest
     * values set on any builder.
     */
    private TextInputDialog(TextInputBuilder builder) {
        this.title = builder.title;
        this.message = builder.message;
        activity = TextInputBuilder.activity;
        textCallback = TextInputBuilder.textCallback;
        emojiCallback = TextInputBuilder.emojiCallback;
        this.hint = builder.hint;
        this.defaultText = builder.defaultText;
        this.positiveLabel = builder.positiveLabel;
        this.negativeLabel = builder.negativeLabel;
        this.cancelable = builder.cancelable;
    }
}
