/*
 * Shows a small dialog-style activity that asks the player to rate the game. onCreate applies the
 * saved language to resources and fills in the intent's text. For the "Rate" source it also
 * relabels the buttons yes and no and stops outside touches from closing the dialog. On first
 * window focus the text is swapped for the rate_rate string with a fade-in. A click on either
 * button records the choice in GamePrefs, finishes and logs an analytics event, while Back is
 * ignored and resume and pause are forwarded to IronSource.
 */
package com.obmelix.fourpic.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.IronSource;
import com.obmelix.fourpic.R;
import com.obmelix.fourpic.storage.AnalyticsLogger;
import com.obmelix.fourpic.storage.GamePrefs;

import java.util.Locale;

public class OkCancelDialog extends Activity implements View.OnClickListener {
    /**
     * Read from the intent in onCreate, compared against "Rate" there, and cleared in onDestroy.
     */
    String source = "";
    boolean	rateRequested = true;
    /**
     * Makes the focus setup run only the first time the window gains focus in this instance.
     */
    boolean firstFocus = true;

    @Override
    protected void  onDestroy() {
        // After teardown the share box is emptied and an empty layout is set, dropping the views
        // this dialog built.
        super.onDestroy();
        ((LinearLayout)findViewById(R.id.sharebox)).removeAllViews();
        setContentView(R.layout.emptylayout);
        source = null;
    }
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Force-load AsyncTask */
        try {
            // Any Throwable from loading the class is swallowed, so this step can never stop the
            // dialog from opening.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            /* ignored */
        }
        super.onCreate(savedInstanceState);
        // GamePrefs.prefs is a shared static that SplashScreen also assigns; it is filled here
        // only when still null, before the GamePrefs reads below.
        if(GamePrefs.prefs==null) {
            GamePrefs.prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        }
        // The stored language becomes the JVM default and is pushed into both the application and
        // activity Resources before setContentView, so the layout and later getString calls use
        // that language.
        Locale locale = new Locale(GamePrefs.getLanguage());
        Locale.setDefault(locale);

        Resources res = this.getApplicationContext().getResources();

        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;

        res.updateConfiguration(config, res.getDisplayMetrics());
        this.getResources().updateConfiguration(config, res.getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            this.getApplicationContext().createConfigurationContext(config);
        }

        String textShare = getIntent().getStringExtra("textToShare");
        // The intent must carry a "source" extra, since equals is called on it further down.
        source = getIntent().getStringExtra("source");

        setContentView(R.layout.ok_cancel_dialog);

        TextView txtShare = findViewById(R.id.txtShare);
        txtShare.setText(textShare);

        findViewById(R.id.okButton).setOnClickListener(this);
        findViewById(R.id.cancelButton).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtShare)).setTextColor(Color.parseColor("#1C1C1C"));

        // Only "Rate" gets yes and no labels and the outside-touch lock; setFinishOnTouchOutside
        // exists from API 11, hence the version check.
        if(source.equals("Rate")) {
            ((TextView) findViewById(R.id.okButton)).setText(R.string.button_yes);
            ((TextView) findViewById(R.id.cancelButton)).setText(R.string.button_no);
            if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB){
                setFinishOnTouchOutside(false);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Whatever text the intent supplied, the first focus replaces it with the rate_rate
        // string, fades it in and logs "Rate_Enjoy" once.
        if(firstFocus) {
            TextView txtShare = findViewById(R.id.txtShare);
            ((TextView) findViewById(R.id.txtShare)).setTextColor(Color.parseColor("#1C1C1C"));
            txtShare.setText(getResources().getString(R.string.rate_rate));
            findViewById(R.id.txtShare).startAnimation(AnimationUtils.loadAnimation(txtShare.getContext(), R.anim.fade_in));
            firstFocus = false;
            AnalyticsLogger.logEvent("Rate_Enjoy", this.getApplicationContext());
        }
    }
    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the view that findViewById returns for each id.
        if (v == findViewById(R.id.okButton)) {
            // Rating turns the prompt off for good, while cancel in the next branch only counts
            // another try. The store is opened through a market URI built from the package_name
            // resource, or its web page where no app takes market links.
            GamePrefs.setShowRate(false);
            // finish only queues the close, so the store launch and the logging after it still
            // run.
            this.finish();
            try {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getApplicationContext().getString(R.string.package_name))));
            } catch (ActivityNotFoundException e) {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getApplicationContext().getString(R.string.package_name))));
            }
            rateRequested = false;
            AnalyticsLogger.logEvent("Rate_Rate", this.getApplicationContext());
        }
        if (v == findViewById(R.id.cancelButton)) {
            GamePrefs.incrementShowRateTry();
            this.finish();
            AnalyticsLogger.logEvent("Rate_noRate", this.getApplicationContext());
        }
    }
    /**
     * Left empty so Back never closes the prompt; the two buttons are the way out this class
     * provides.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from IronSource is recorded in Crashlytics instead of crashing the dialog;
        // onPause uses the same guard.
        try {
            IronSource.onResume(this);
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            IronSource.onPause(this);
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
