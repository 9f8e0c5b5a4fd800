/*
 * Runs a share dialog whose text and OK action depend on the "source" intent extra. "gift" shows
 * the supplied text, "plusbutton" offers a quest level and hides the share buttons, and "complete"
 * shows a badge and links to another store page. The shareGamew button sends the Play Store link
 * through the system share chooser. When the Play Games client is connected, that share also
 * unlocks an achievement. BaseGameActivity provides that client, and every sign-in and connection
 * callback is left empty. Locale setup, IronSource forwarding and teardown repeat the steps of
 * OkCancelDialog.
 */
package com.obmelix.fourpic.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.IronSource;
import com.obmelix.fourpic.R;
import com.obmelix.fourpic.storage.AnalyticsLogger;
import com.obmelix.fourpic.storage.GamePrefs;

import java.util.Locale;

public class ShareDialog extends BaseGameActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    int counter = 0;
    /**
     * Set from the intent in onCreate and read again in onClick, so layout and OK action branch on
     * the same value; onDestroy nulls it.
     */
    String source = "";

    @Override
    protected void  onDestroy() {
        // After teardown the share box, a RelativeLayout in this layout, is emptied and an empty
        // layout is set in its place.
        super.onDestroy();
        ((RelativeLayout)findViewById(R.id.sharebox)).removeAllViews();
        setContentView(R.layout.emptylayout);
        source = null;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Force-load AsyncTask */
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            /* ignored */
        }
        super.onCreate(savedInstanceState);
        if(GamePrefs.prefs==null) {
            GamePrefs.prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        }
        // Same language setup as OkCancelDialog, done before setContentView so share_dialog is
        // inflated in the stored language.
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
        source = getIntent().getStringExtra("source");

        setContentView(R.layout.share_dialog);
        // The three checks are separate ifs on distinct values, so at most one applies; any other
        // source keeps the layout's default text and buttons. Only "gift" uses the textToShare
        // extra.
        if(source.equals("gift")) {
            TextView txtShare = findViewById(R.id.txtShare);
            txtShare.setText(textShare);
            ((TextView) findViewById(R.id.okButton)).setText(getResources().getString(R.string.button_ok));
        }
        if(source.equals("plusbutton")) {
            ((TextView) findViewById(R.id.txtShare)).setText(getResources().getString(R.string.share_dialog_plusbutton_desc));
            ((TextView) findViewById(R.id.okButton)).setText(getResources().getString(R.string.button_quests));
            // With both share buttons gone, the quests dialog offers only OK and close.
            findViewById(R.id.shareGamef).setVisibility(View.GONE);
            findViewById(R.id.shareGamew).setVisibility(View.GONE);
        }
        if(source.equals("complete")) {
            // ImageView.setAlpha(int) takes 0 to 255, so 125 draws the badge at about half
            // opacity; setTextSize(13) is measured in sp.
            findViewById(R.id.share_dialog_complete_badge).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.share_dialog_complete_badge)).setAlpha(125);
            ((TextView) findViewById(R.id.okButton)).setText(getResources().getString(R.string.share_dialog_complete_button));
            ((TextView) findViewById(R.id.txtShare)).setText(getResources().getString(R.string.share_dialog_complete));
            ((TextView) findViewById(R.id.okButton)).setTextSize(13);
            findViewById(R.id.buttonSubtitle).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.shareGamew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("ShareDialog_Rest", ShareDialog.this.getApplicationContext());
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_title));
                share.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.playstore_url));
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_dialog_sharebtn)));
                // The achievement is unlocked only when the Games client is connected at click
                // time; otherwise the share still opens and no unlock is retried.
                if (getApiClient().isConnected()) {
                    Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_7));
                }
            }
        });


        findViewById(R.id.okButton).setOnClickListener(this);
        findViewById(R.id.closeButton).setOnClickListener(this);
    }

    /**
     * Sign-in results need no reaction here, because the share handler checks the connection
     * itself when clicked.
     */
    @Override
    public void onSignInFailed() {
    }
    @Override
    public void onSignInSucceeded() {
    }

    @Override
    public void onClick(View v) {
        // For "plusbutton", the level flag is set and Game started only while GamePrefs reports it
        // unlocked; a locked level shows a toast and leaves the dialog open. "complete" opens its
        // store URL without finishing, so the dialog is still there on return.
        if (v == findViewById(R.id.okButton)) {
            if(source.equals("gift")) {
                finish();
            }
            if(source.equals("plusbutton")) {
                if (!(GamePrefs.isGPlusLocked())) {
                    GamePrefs.setLevelGplus(true);
                    startActivity(new Intent().setClass(getApplicationContext(),Game.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.share_dialog_plusbutton_toast, Toast.LENGTH_SHORT).show();
                }
            }
            if(source.equals("complete")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.kraken_playstore_url))));
            }
        }
        // Close finishes the dialog for every source.
        if (v == findViewById(R.id.closeButton)) {
            finish();
        }
    }


    /**
     * Required by the GoogleApiClient listener interfaces; this and the other connection callbacks
     * do nothing.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
    }

    /**
     * Returns true without adding items, so the options menu has no entries.
     */
    @SuppressWarnings("SameReturnValue")
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A failing IronSource lifecycle call is recorded in Crashlytics and never stops the pause
        // or resume.
        try {
            IronSource.onPause(this);
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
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

    }
    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }



}
