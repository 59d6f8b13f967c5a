/*
 * Asks once for audio, camera and media or storage permissions, and records success so that later
 * launches pass straight through to First_Start_Activity. onCreate reads a "myper" flag from the
 * "permissiondone" preferences; when it is set, the screen forwards and finishes without wiring
 * its button. Otherwise the button runs a Dexter request whose permission set depends on the SDK
 * level. Only a fully granted report stores the flag and moves on.
 */
package garbedor.voice.changer.recorder.effects.editor.Tokandata.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import garbedor.voice.changer.recorder.effects.editor.R;

import java.util.List;

public class Permissions_Activity extends AppCompatActivity {
    Button permission_done_btn;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_permissions);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The flag lives in its own preferences file, apart from the splash's terms flag, and only
        // onPermissionsChecked writes it, and only when every permission was granted.
        preferences = getApplicationContext().getSharedPreferences("permissiondone", Context.MODE_PRIVATE);
        editor = preferences.edit();
        if (preferences.getBoolean("myper", false)) {
            // The layout is already set, but the screen finishes at once, so a user who granted
            // everything earlier never gets to use it.
            startActivity(new Intent(Permissions_Activity.this, First_Start_Activity.class));
            finish();
        } else {
            permission_done_btn = findViewById(R.id.permission_done_btn);
            // The listener is attached only on the first-run branch. Each press issues a fresh
            // request, so a user who denied something can try again.
            permission_done_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Android 13 and later refuse the storage permissions; reading music takes
                    // READ_MEDIA_AUDIO.
                    Dexter.withActivity(Permissions_Activity.this)
                            .withPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                    ? new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}
                                    : new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.CAMERA

                            }).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {

                                // The flag is stored before navigating, so the next launch takes
                                // the early branch in onCreate.
                                editor = editor.putBoolean("myper", true);
                                editor.commit();
                                editor.apply();
                                startActivity(new Intent(Permissions_Activity.this, First_Start_Activity.class));
                                finish();


                            } else {
                                // A partial grant leaves the flag unset and the user on this
                                // screen; pressing the button again repeats the whole check.
                                Toast.makeText(Permissions_Activity.this, "Please Give permission to access This App", Toast.LENGTH_LONG).show();
                                // The system asks no more for a permission denied for good; only
                                // the app's settings page can grant it.
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                            // Continues straight to the system dialog without showing a rationale.
                            // A denial leads to the toast.
                            token.continuePermissionRequest();

                        }
                    }).check();


                }
            });
        }
    }
}
