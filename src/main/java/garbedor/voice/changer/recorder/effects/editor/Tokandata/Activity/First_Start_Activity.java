/*
 * Shows the first start screen: a three-column grid of other apps whose list comes from a server
 * response cached in preferences, a one-time app token send, and a start button that opens
 * Sec_Start_Activity. onCreate preloads an interstitial, binds views, sends the token and calls
 * setAppInList. setAppInList either renders the cached JSON through showMoreApps or fetches it on
 * a background thread with callApiForApplist. A successful fetch stores the JSON and a timestamp,
 * then re-enters setAppInList, which finds a fresh cache and renders it. The parsed names, links
 * and icon URLs live in static lists handed to the adapter, and two links from the JSON are copied
 * into Glob.
 */
package garbedor.voice.changer.recorder.effects.editor.Tokandata.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import garbedor.voice.changer.recorder.effects.editor.R;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Adapter.AppList_Adapter_splash_1;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.CallAPI;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Glob;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.PreferencesUtils;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.SendAppToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class First_Start_Activity extends AppCompatActivity implements View.OnClickListener {

    public static ArrayList<String> mResults = new ArrayList<>();
    /**
     * Filled in parallel by showMoreApps, so index n of each list describes the same app; they are
     * cleared before each refill, and the adapter receives these same list objects.
     */
    public static ArrayList<String> listUrl = new ArrayList<String>();
    public static ArrayList<String> listIcon = new ArrayList<String>();
    public static ArrayList<String> listName = new ArrayList<String>();

    ImageView app_first_start_btn;
    public RecyclerView app_list;
    private SharedPreferences sp;
    /**
     * Token flag read from the preferences file named after the package: empty on first run, "0"
     * while the token is still to be sent, "1" once it has been handed to SendAppToken.
     */
    private String gm;
    static SharedPreferences.Editor editor;
    private long diffMills = 0;
    private int totalHours;
    private PreferencesUtils pref;
    /**
     * Set only after a successful fetch. showMoreApps checks it so that an empty "data" array from
     * the server triggers at most one more fetch instead of a fetch, render, fetch loop.
     */
    private boolean isAlreadyCall = false;
    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_first__start);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The first load starts before anything else, so the ad can become ready while the user is
        // on this screen.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        bind();

        mResults.clear();
        pref = PreferencesUtils.getInstance(this);
        // The app name string, not the package name, is what gets sent as the token payload.
        String packname = getResources().getString(R.string.app_name);

        setStoreToken(packname);

        setAppInList();
    }


    private void bind() {
        app_first_start_btn = findViewById(R.id.app_first_start_btn);
        app_first_start_btn.setOnClickListener(this);
        app_list = findViewById(R.id.grid_More_Apps);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);

        app_list.setLayoutManager(layoutManager);
    }

    /**
     * Left empty, so the back key does nothing and the user can only leave through the start
     * button.
     */
    @Override
    public void onBackPressed() {
    }


    int i = 0;

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.app_first_start_btn) {

            // Navigation does not wait for the ad; if none is loaded, the user moves on without
            // one. finish() keeps this screen out of the back stack.
            startActivity(new Intent(this, Sec_Start_Activity.class));
            showAdmobInterstitial();
            finish();

        }

    }

    /**
     * Marks the token as pending on first run and sends it once when online. Example: a first
     * launch while offline stores "0" and sends nothing; the next online launch reads "0", calls
     * SendAppToken and writes "1", so later launches skip the send. If execute throws, the catch
     * skips the write and the flag stays "0" for a later launch.
     */
    private void setStoreToken(String packname) {
        sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gm = sp.getString("gm", "");
        if (i == 0 && gm.equals("")) {
            SharedPreferences.Editor editor = sp.edit();

            editor.putString("gm", "0");
            editor.commit();
            gm = sp.getString("gm", "");
        }

        if (isOnline()) {
            try {

                if (gm.equals("0")) {
                    new SendAppToken(getApplicationContext()).execute(packname);

                    editor = sp.edit();
                    editor.putString("gm", "1");
                    editor.commit();

                }
            } catch (Exception e) {
            }
        }

    }


    /**
     * Chooses between cache and network from the age of the stored fetch time, cut to whole hours
     * by integer division. Example: stored 10:00 and now 15:59 gives 5 hours, so the cache is
     * shown; now 16:00 gives 6, which fetches again if online. If the stored time cannot be
     * parsed, the catch sets totalHours to 0 and the cache path is taken.
     */
    private void setAppInList() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDateandTime = df.format(c.getTime());
        String timeFromPref = pref.getPrefString("time_of_get_app_splash");
        try {
            Date d1 = df.parse(currentDateandTime);
            Date d2 = df.parse(timeFromPref);
            diffMills = d1.getTime() - d2.getTime();
            long diffHours = diffMills / (60 * 60 * 1000);
            // A stored time in the future, for example after the clock is set back, gives a
            // negative count and is handled like an expired cache.
            totalHours = (int) diffHours;
        } catch (Exception e) {
            e.printStackTrace();
            totalHours = 0;
        }
        // The cached list is reused for six hours before it is fetched again
        if (totalHours >= 0 && totalHours < 6) {
            showMoreApps();
        } else {
            if (isOnline()) {
                callApiForApplist();
            } else {
                showMoreApps();
            }
        }
    }

    /**
     * Renders the cached JSON. "ac_link" and "privacy_link" overwrite the Glob links only when
     * non-empty. A missing "data" array, or an entry without "application_name",
     * "application_link" or "icon", throws, and the catch drops the whole render. An empty cache
     * always fetches; an empty array fetches only while no fetch has succeeded yet.
     */
    private void showMoreApps() {
        String appsList = pref.getPrefString("splash1_json");
        if (!TextUtils.isEmpty(appsList)) {
            try {
                JSONObject jsonObject = new JSONObject(appsList);

                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Glob.acc_link = jsonObject.optString("ac_link");
                }

                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Glob.privacy_link = jsonObject.optString("privacy_link");
                }

                JSONArray jsonarray = jsonObject.getJSONArray("data");

                if (jsonarray.length() != 0) {

                    // The lists are cleared only once non-empty data is known, so an empty
                    // response leaves earlier entries in place.
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        final String photo_name = jsonobject.getString("application_name");
                        String photo_link = jsonobject.getString("application_link");
                        String photo_icon = jsonobject.getString("icon");

                        System.out.println("photo_name -" + photo_name);
                        System.out.println("photo_link -" + photo_link);
                        System.out.println("photo_icon -" + photo_icon);

                        Log.e(" data ", "photo_name -" + photo_name);
                        Log.e(" data ", "photo_link -" + photo_link);
                        Log.e(" data ", "photo_icon -" + photo_icon);

                        // The icon field holds only a file name, so the server's images/ path
                        // is prefixed.
                        listIcon.add(Glob.server_url + "images/" + photo_icon);
                        listName.add(photo_name);
                        listUrl.add(photo_link);

                    }

                    final AppList_Adapter_splash_1 adapterApp = new AppList_Adapter_splash_1(First_Start_Activity.this, listUrl, listIcon, listName);

                    // showMoreApps also runs on the fetch thread after onSuccess, and views may
                    // only be touched on the UI thread, so the adapter is attached through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            app_list.setAdapter(adapterApp);
                        }
                    });

                } else {
                    if (!isAlreadyCall) {
                        callApiForApplist();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            callApiForApplist();
        }
    }

    /**
     * Runs the GET for "splash_27/" plus Glob.appID on a new thread. Failure and cancellation are
     * ignored, leaving whatever the screen already shows. On success, the response and a fresh
     * timestamp are stored before setAppInList runs again on this thread, so the age check yields
     * 0 hours and the new data is rendered.
     */
    private void callApiForApplist() {
        Thread callAPI = new Thread(new Runnable() {
            @Override
            public void run() {
                CallAPI.callGet("", "splash_27/" + Glob.appID, false, new CallAPI.ResultCallBack() {

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onFailure(int exception, String response) {
                    }

                    @Override
                    public void onSuccess(int httpStatusCode, String response) {
                        isAlreadyCall = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + httpStatusCode);
                        pref.setPrefString("splash1_json", response);
                        setTimeForApp();
                        setAppInList();
                    }
                });
            }
        });

        callAPI.start();

    }

    /**
     * Writes the current time in the same dd-MM-yyyy HH:mm:ss pattern that setAppInList parses; if
     * the two patterns differ, every age check falls into its catch.
     */
    void setTimeForApp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDateandTime = df.format(c.getTime());
        pref.setPrefString("time_of_get_app_splash", currentDateandTime);
    }


    /**
     * A network that is still connecting counts as online, and a fetch started then may end in the
     * ignored onFailure.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    /**
     * onAdClosed only starts loading the next ad, so another one can be ready for a later call;
     * navigation on this screen never depends on the ad.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest request = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(request);
    }

    private void showAdmobInterstitial() {
        // Shows nothing when no ad has finished loading, so the caller never waits on it.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

}
