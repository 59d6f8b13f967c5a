/*
 * Runs the animated intro and the terms agreement, then leads to Permissions_Activity. Acceptance
 * is kept as "yes" in the "termspre" preferences. On first run, the privacy layout slides in after
 * 4.5 seconds and the user must tick the checkbox and press the agree button. After acceptance,
 * the layout stays hidden and a delayed task moves on after 7 seconds. Either way, moving on goes
 * through the preloaded interstitial when it is loaded, and its onAdClosed callback does the
 * navigation; otherwise the next screen opens directly.
 */
package garbedor.voice.changer.recorder.effects.editor.Tokandata.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import garbedor.voice.changer.recorder.effects.editor.R;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Typewriter;

public class Splash_Activity extends AppCompatActivity {
    Button agree_btn;
    CheckBox agree_check;
    TextView pre_text;
    ImageView applogo, sidebg;
    Context context;
    Typewriter typewriter;
    TextView text_tearms;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    LinearLayout privacy_lay;
    private InterstitialAd mInterstitialAdMob;
    /**
     * Held in a field, unlike the handlers for the two animation delays, so that onDestroy can
     * cancel the 7-second auto-advance.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_splash);

        // Loading starts first, so the ad has the intro's seconds to become ready before either
        // exit path checks isLoaded.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        // Registers the device id from resources as a test device with the com.facebook.ads SDK.
        AdSettings.addTestDevice(getResources().getString(R.string.device_id));
        context = this;
        preferences = context.getSharedPreferences("termspre", Context.MODE_PRIVATE);
        editor = preferences.edit();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        typewriter = findViewById(R.id.typewriter);
        typewriter.setCharacterDelay(150);
        typewriter.animateText("Finance & Credit Score App");
        applogo = findViewById(R.id.applogo);
        sidebg = findViewById(R.id.sidebg);
        pre_text = findViewById(R.id.pre_text);
        text_tearms = findViewById(R.id.text_tearms);
        privacy_lay = findViewById(R.id.privacy_lay);
        agree_btn = findViewById(R.id.agree_btn);
        agree_check = findViewById(R.id.agree_check);


        final Animation fromtop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        applogo.startAnimation(fromtop);

        final Animation rightto = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right);
        final Animation lefto = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left);
        sidebg.startAnimation(rightto);

        // Timeline from onCreate: the logo and side image animate at once, pre_text slides in at
        // 4000 ms, the privacy layout follows at 4500 ms, and a returning user moves on at 7000
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pre_text.setVisibility(View.VISIBLE);
                pre_text.startAnimation(rightto);
            }
        }, 4000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (preferences.getBoolean("yes", false)) {
                    // INVISIBLE rather than GONE keeps the layout's space for a user who has
                    // already agreed.
                    privacy_lay.setVisibility(View.INVISIBLE);
                } else {
                    privacy_lay.setVisibility(View.VISIBLE);
                    privacy_lay.startAnimation(lefto);
                }
            }
        }, 4500);


        // Only a user who agreed on an earlier launch gets the automatic advance; a first-time
        // user moves on only through agree_btn.
        if (preferences.getBoolean("yes", false)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When an ad is loaded, this path only shows it and relies on onAdClosed to
                    // open Permissions_Activity and finish; otherwise it navigates by itself.
                    if (mInterstitialAdMob.isLoaded()) {
                        showAdmobInterstitial();
                    } else {
                        startActivity(new Intent(Splash_Activity.this, Permissions_Activity.class));
                        finish();
                    }
                }
            }, 7000);
        }

        SpannableString spannableString = new SpannableString("Check hear to indicate that you have read and agree to the terms and condition of this app");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens WebActivity; the span receives taps only because LinkMovementMethod is set
                // on the text view below.
                startActivity(new Intent(Splash_Activity.this, WebActivity.class));
            }
        };
        // Makes "terms and condition" the clickable part
        spannableString.setSpan(clickableSpan, 59, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_tearms.setText(spannableString);
        text_tearms.setMovementMethod(LinkMovementMethod.getInstance());


        agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the tick, nothing is stored and the screen stays.
                if (!agree_check.isChecked()) {
                    Toast.makeText(Splash_Activity.this, "Please Check Tearms & Condition", Toast.LENGTH_LONG).show();
                } else {

                    // Acceptance is stored before moving on, so the next launch hides the privacy
                    // layout and advances by itself even if the user leaves during the ad.
                    editor = editor.putBoolean("yes", true);
                    editor.apply();
                    editor.commit();
                    if (mInterstitialAdMob.isLoaded()) {
                        showAdmobInterstitial();
                    } else {
                        startActivity(new Intent(Splash_Activity.this, Permissions_Activity.class));
                        finish();
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the delay ends does not move on by itself.
        handler.removeCallbacksAndMessages(null);
    }

    private InterstitialAd createAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
                // Once an ad is shown, this is the only way forward, both for the agree button and
                // for the auto-advance.
                startActivity(new Intent(Splash_Activity.this, Permissions_Activity.class));
                finish();
            }

        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest request = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(request);
    }

    /**
     * A call made when no ad is ready does nothing, and without an ad onAdClosed never fires; both
     * callers therefore check isLoaded first and navigate by themselves otherwise.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
