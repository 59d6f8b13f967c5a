/*
 * Shows the second start screen fullscreen and hands off to MainActivity when its button is
 * tapped; FirstFb is static, so its value outlives this screen.
 */
package garbedor.voice.changer.recorder.effects.editor.Tokandata.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import garbedor.voice.changer.recorder.effects.editor.MainActivity;
import garbedor.voice.changer.recorder.effects.editor.R;

/**
 * Second start screen. Its start button opens MainActivity.
 */
public class Sec_Start_Activity extends AppCompatActivity {
    /** MainActivity shows the Facebook interstitial while this is true. */
    public static boolean FirstFb = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_sec_start);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.app_sec_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Sec_Start_Activity.this, MainActivity.class));
                // finish removes this screen from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        });
    }
}
