/*
 * Calls CallAPI.callGet on the background thread with an empty base URL, so the request goes to
 * Glob.server_url; every callback is empty, so the result is dropped.
 */
package garbedor.voice.changer.recorder.effects.editor.Tokandata;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Sends the app's name to the more-apps server once, off the main thread.
 */
public class SendAppToken extends AsyncTask<String, Void, Void> {
    public SendAppToken(Context context) {
    }

    @Override
    protected Void doInBackground(String... names) {
        // execute must pass at least one name, or names[0] throws; Uri.encode escapes the name for
        // the query string.
        CallAPI.callGet("", "app_token/" + Glob.appID + "?name=" + Uri.encode(names[0]), false,
                new CallAPI.ResultCallBack() {
                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onFailure(int exception, String response) {
                    }

                    @Override
                    public void onSuccess(int httpStatusCode, String response) {
                    }
                });
        return null;
    }
}
