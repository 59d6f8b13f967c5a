/*
 * Home menu screen that routes the user to the app's recording, music, saved-audio and voice
 * screens. Each of the first three buttons goes through a runtime permission check on Android 6
 * and later before navigating. Every navigation then shows an AdMob interstitial if one has
 * loaded, and closing it starts the next load. Each resume rebuilds and loads a Facebook
 * interstitial and posts a runnable that shows it 3 seconds later while the static flag
 * Sec_Start_Activity.FirstFb is true. Dismissing that ad clears the flag.
 */
package garbedor.voice.changer.recorder.effects.editor;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import garbedor.voice.changer.recorder.effects.editor.Girl.StartRecordingActivity;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Activity.Sec_Start_Activity;
import garbedor.voice.changer.recorder.effects.editor.activity.AddMusicActivity;
import garbedor.voice.changer.recorder.effects.editor.activity.Savedaudio;
import garbedor.voice.changer.recorder.effects.editor.activity.RecordActivity;

import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView btnstart, add_song, my_album, girlsvoice;

    /**
     * Null until the first onResume, which is why showFBInterstitial checks for null; replaced by
     * a new instance on every resume.
     */
    private InterstitialAd interstitialAdFB;
    /**
     * Created once in onCreate and reused for the activity's lifetime; a new load is started after
     * each close.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so the delayed runnable runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Shows the Facebook interstitial only while Sec_Start_Activity.FirstFb is true. It is posted
     * 3 seconds after every resume and removed at pause.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (Sec_Start_Activity.FirstFb) {
                showFBInterstitial();
            }
        }
    };

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Loading starts here so an ad can be ready by the first button tap; if it has not loaded
        // yet, the tap still navigates and simply shows no ad.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        bind();
    }

    private void bind() {
        btnstart = findViewById(R.id.btnstart);
        add_song = findViewById(R.id.add_song);
        my_album = findViewById(R.id.my_album);
        girlsvoice = findViewById(R.id.girlsvoice);
        btnstart.setOnClickListener(this);
        add_song.setOnClickListener(this);
        my_album.setOnClickListener(this);
        // This button opens its screen directly, without the permission check the other three
        // buttons use.
        girlsvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, StartRecordingActivity.class));
                showAdmobInterstitial();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // From API 23, permissions must be granted at run time, so each case passes a code to
        // Mpermission; on older versions they are granted at install and the screen opens at once.
        switch (v.getId()) {
            case R.id.btnstart:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Mpermission("1");
                } else {
                    call_next();
                }
                break;
            case R.id.add_song:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Mpermission("2");
                } else {
                    call_add_song();
                }
                break;
            case R.id.my_album:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Mpermission("3");
                } else {
                    call_album();
                }
                break;


        }
    }

    public void call_add_song() {
        // The target screen is started before the ad is shown; with no loaded ad, only the screen
        // opens.
        startActivity(new Intent(MainActivity.this, AddMusicActivity.class));
        showAdmobInterstitial();
    }

    public void call_album() {
        startActivity(new Intent(MainActivity.this, Savedaudio.class));
        showAdmobInterstitial();
    }

    public void call_next() {
        startActivity(new Intent(MainActivity.this, RecordActivity.class));
        showAdmobInterstitial();
    }

    /**
     * value picks the screen to open once all its permissions are granted: "1" record, "2" add
     * music, "3" creations. Any other value, or any denial, opens nothing.
     */
    public void Mpermission(final String value) {
        // Android 13 and later refuse the storage permissions; reading music takes READ_MEDIA_AUDIO.
        Dexter.withActivity(this)
                .withPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO}
                        : new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                }).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if (value.equalsIgnoreCase("1")) {
                        call_next();
                    } else if (value.equalsIgnoreCase("2")) {

                        call_add_song();

                    } else if (value.equalsIgnoreCase("3")) {

                        call_album();

                    } else if (value.equalsIgnoreCase("4")) {

                    }
                }
            }

            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // Continuing the request shows the system permission dialog again instead of
                // stopping at the rationale step; no explanation is shown to the user.
                permissionToken.continuePermissionRequest();
            }
        }).check();
    }

    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd adMobFull = new com.google.android.gms.ads.InterstitialAd(this);
        adMobFull.setAdUnitId(getString(R.string.interstitial_full_screen));
        adMobFull.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A loaded interstitial can be shown only once, so a fresh load is started after
                // each close to have one ready for the next navigation.
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        return adMobFull;
    }

    private void loadAdmobAd() {
        // A default request with no extra targeting.
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest1);
    }

    private void showAdmobInterstitial() {
        // Skips showing while loading is still in progress or has failed, so navigation never
        // waits on the ad.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    private void loadFBInterstitialAd() {
        // Each resume creates a new ad object, which replaces the previous one once that is destroyed.
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial1));

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Later resumes still post the runnable, but it finds the flag false and shows
                // nothing.
                Sec_Start_Activity.FirstFb = false;
                // Starts loading the next ad right away, although the runnable will no longer show
                // it while the flag stays false.
                interstitialAdFB.loadAd();
                // Drops any show still pending from this resume.
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad arg0) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }
        });
        // Loading is asynchronous; the runnable posted in onResume shows the ad only if loading
        // has finished by then.
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // If loading takes longer than the 3-second delay, nothing is shown for this resume.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        // Runs 3000 ms after the resume, which gives the ad just loaded above time to finish.
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The next resume posts it again.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back opens Sec_Start_Activity instead of returning to whatever was below, and finish
        // removes this screen from the stack.
        startActivity(new Intent(MainActivity.this, Sec_Start_Activity.class));
        finish();
    }

}
