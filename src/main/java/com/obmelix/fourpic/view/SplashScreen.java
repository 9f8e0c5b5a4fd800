/*
 * Shows the splash layout and points the shared GamePrefs and SaveManager preference statics at
 * the default preferences. It starts the Mobile Ads SDK and, when ads are allowed, begins loading
 * an interstitial into AdManager. It also records whether the screen is close to 4:3. Each resume
 * starts a timer thread that after 3.5 s finishes the splash and opens Home or Game, and each
 * pause interrupts that thread, so leaving early opens nothing. Back must be pressed five times to
 * close the splash.
 */
package com.obmelix.fourpic.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.IronSource;
import com.obmelix.fourpic.R;
import com.obmelix.fourpic.model.GameConfig;
import com.obmelix.fourpic.storage.AdManager;
import com.obmelix.fourpic.storage.GamePrefs;
import com.obmelix.fourpic.storage.SaveManager;

import java.util.Map;

public class SplashScreen extends Activity {

    public boolean isReady = false;
    /**
     * Created in onResume and interrupted in onPause; the lifecycle runs onResume before any
     * onPause, so it is set by then.
     */
    private Thread splashThread;
    /**
     * Counts Back presses over the activity's life and is never reset.
     */
    int backPressCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.splash);
        super.onCreate(savedInstanceState);

        /* Force-load AsyncTask */
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            /* ignored */
        }

        // Both statics get the same default SharedPreferences, assigned unconditionally here,
        // unlike the dialogs, which fill GamePrefs.prefs only when null.
        GamePrefs.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SaveManager.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Log the adapter status.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                // Runs once the SDK finishes initializing; each adapter's description and latency
                // go to the debug log under the tag "4pics".
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("4pics", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

            }
        });

        Display displaySize = ((WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The float cast avoids integer division, which would give 0 for any portrait screen. For
        // example, 1080×1920 gives 0.5625, so screen43 is false, while 1536×2048 gives exactly
        // 0.75, so it is true.
        if((float)displaySize.getWidth()/displaySize.getHeight()>=0.75) {
            GamePrefs.setScreen43(true);
        }
        else {
            GamePrefs.setScreen43(false);
        }


        // Loading starts only when AdManager permits it and the consent policy is nonzero. Policy
        // 1 sends a plain request, while any other nonzero value adds the "npa" = "1" extra, which
        // asks AdMob for non-personalized ads.
        if(AdManager.canShowInterstitial(getApplicationContext())&&GamePrefs.getConsentPolicy()!= 0) {
            AdManager.interstitial = null;
            AdManager.interstitial = new InterstitialAd(SplashScreen.this);
            AdManager.interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest adRequest = GamePrefs.getConsentPolicy() == 1 ? new AdRequest.Builder().build()
                    : new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            AdManager.interstitial.loadAd(adRequest);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The waiting timer is interrupted, so a splash that is left or closed opens no screen.
        splashThread.interrupt();
        try {
            IronSource.onPause(this);
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    @Override
    public void onBackPressed() {
        backPressCount++;
        // Only the fifth press finishes; presses one to four do nothing, and the count carries
        // over through pauses and resumes.
        if(backPressCount==5) {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            IronSource.onResume(this);
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // A new thread is started on every resume; onPause interrupts the previous one, so only
        // one timer finishes the activity and starts the next screen.
        splashThread =  new Thread () {
            @Override
            public void run() {
                try {
                    // wait must hold the monitor of the object it waits on, or it throws
                    // IllegalMonitorStateException.
                    synchronized(this){
                        // wait on the thread's own monitor acts as a 3.5 s sleep that onPause
                        // interrupts.
                        wait(3500);
                    }

                    // With rewarded ads enabled Home always opens; otherwise a saved game goes
                    // straight to Game and no save opens Home. Each branch finishes the splash
                    // first, and since finish only queues the close, startActivity still runs.
                    if (GameConfig.rewardedEnabled) {
                        Intent home = new Intent().setClass(SplashScreen.this, Home.class);
                        SplashScreen.this.finish();
                        startActivity(home);
                    } else {
                        if (SaveManager.hasSave()) {
                            Intent game = new Intent().setClass(SplashScreen.this, Game.class);
                            SplashScreen.this.finish();
                            startActivity(game);
                        } else {
                            Intent home = new Intent().setClass(SplashScreen.this, Home.class);
                            SplashScreen.this.finish();
                            startActivity(home);
                        }
                    }
                } catch(InterruptedException ignored) {}
            }
        };
        splashThread.start();
    }


}
