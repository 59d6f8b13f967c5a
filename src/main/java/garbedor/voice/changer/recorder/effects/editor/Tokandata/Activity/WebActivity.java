/*
 * Loads Glob.privacy_link into a WebView when the screen is created, so a link replaced before
 * this screen opens is the one shown.
 */
package garbedor.voice.changer.recorder.effects.editor.Tokandata.Activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import garbedor.voice.changer.recorder.effects.editor.R;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Glob;

/**
 * The terms page that the splash's link opens.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_web);
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(Glob.privacy_link);
    }
}
