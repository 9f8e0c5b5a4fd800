/*
 * Runs the start screen. Before the layout is inflated, onCreate wires the shared preference
 * stores, picks or applies the interface language, grants a one-time coin bonus and starts an
 * asynchronous remote-config fetch; it then fills the coin and level counters and attaches
 * handlers. Most buttons go through the single onClick of this class, which dispatches by view
 * identity or id, and language buttons store the choice and restart the screen through setLocale.
 * A consent overlay, shown once per install when consent applies, detaches the language, share and
 * consent buttons, and closing it restores them from the saved listener fields. At the end of
 * onCreate a loaded interstitial is shown; only when no interstitial object exists may a rating
 * dialog open instead.
 */
package com.obmelix.fourpic.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ironsource.mediationsdk.IronSource;
import com.obmelix.fourpic.R;
import com.obmelix.fourpic.model.GameConfig;
import com.obmelix.fourpic.storage.AdManager;
import com.obmelix.fourpic.storage.AnalyticsLogger;
import com.obmelix.fourpic.storage.ConsentHelper;
import com.obmelix.fourpic.storage.GamePrefs;
import com.obmelix.fourpic.storage.SaveManager;

import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * Extends the game base activity, which supplies getApiClient, beginUserInitiatedSignIn, signOut
 * and the two sign-in callbacks overridden below. Implementing OnClickListener lets one onClick
 * serve the language, services and overlay buttons.
 */
public class Home extends BaseGameActivity implements View.OnClickListener {
    /**
     * Defaults come from an XML resource. Fetched values replace them only after a successful
     * fetch has been activated.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Counts back presses since the last touch on the parent layout. A second press finishes the
     * activity.
     */
    private int backPressCount = 0;
    /**
     * Set only by showInterstitial after show() is called. onDestroy reads it to decide whether to
     * detach and drop the shared interstitial.
     */
    public boolean adShown = false;
    /**
     * Player for the sound-toggle click. Each toggle releases the previous player before creating
     * a new one, and onDestroy releases the last one.
     */
    MediaPlayer clickSound = null;
    // Kept so that closing the consent overlay can give these two buttons their own listeners back.
    private View.OnClickListener shareListener, consentListener;

    /**
     * Releases the click player and clears the interstitial if this screen showed it. The view
     * tree is then emptied and replaced by an empty layout, and only after that does
     * super.onDestroy run.
     */
    @Override
    public void onDestroy() {
        releasePlayer(clickSound);
        // The static interstitial is cleared only when this screen showed it. One that was never
        // shown stays in AdManager, and the next Home created will try to show it in onCreate.
        if (adShown && AdManager.interstitial != null) {
            AdManager.interstitial.setAdListener(null);
            AdManager.interstitial = null;
        }
        RelativeLayout layoutParent = findViewById(R.id.rootLayout);
        layoutParent.removeAllViews();
        setContentView(R.layout.emptylayout);
        super.onDestroy();
    }

    /**
     * Makes lang the process default and applies it to both the application and activity
     * resources. It then starts a fresh Home and finishes this one, so the layout is inflated
     * again with the new strings. onClick stores the language before calling this, so the new
     * instance finds a stored language and takes the apply branch in onCreate.
     */
    public void setLocale(String lang) {
        System.out.println("Language LOG: Home setLocale" + lang);
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Resources res = getApplicationContext().getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        conf.locale = myLocale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
        getResources().updateConfiguration(conf, res.getDisplayMetrics());
        // Configuration.setLocale exists only from API 17, hence the version check. The older
        // locale field was already set above for every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(myLocale);
            getApplicationContext().createConfigurationContext(conf);
        }
        Intent refresh = new Intent(getApplicationContext(), Home.class);
        this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        startActivity(refresh);
        finish();
    }

    String[] supportedLanguages = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Load the AsyncTask class early, on the main thread
        try {
            // Any Throwable is swallowed, so a failed class load never stops start-up.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        // GamePrefs and SaveManager keep static preference handles that outlive this activity.
        // Both point to the default shared preferences and are assigned only while still null, so
        // whichever screen runs first in the process initialises them.
        if (GamePrefs.prefs == null)
            GamePrefs.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (SaveManager.prefs == null)
            SaveManager.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // When rewarded play is off in GameConfig, saved progress is wiped every time this screen
        // is created.
        if (!GameConfig.rewardedEnabled) SaveManager.clearSave();

        // A stored value of none means no language has been chosen yet. The device language is
        // kept only if supportedLanguages contains it; English is accepted without that check, and
        // anything else falls back to en. For example, a device set to de with de missing from the
        // list stores en. This branch only stores the choice, and the locale itself is applied by
        // the else branch on a later start.
        if (GamePrefs.getLanguage().equals("none")) {
            if (getResources().getConfiguration().locale.getLanguage().equals("en")) {
                GamePrefs.setLanguage("en");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("es") && Arrays.asList(GameConfig.supportedLanguages).contains("es")) {
                GamePrefs.setLanguage("es");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("it") && Arrays.asList(GameConfig.supportedLanguages).contains("it")) {
                GamePrefs.setLanguage("it");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("ru") && Arrays.asList(GameConfig.supportedLanguages).contains("ru")) {
                GamePrefs.setLanguage("ru");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("pl") && Arrays.asList(GameConfig.supportedLanguages).contains("pl")) {
                GamePrefs.setLanguage("pl");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("de") && Arrays.asList(GameConfig.supportedLanguages).contains("de")) {
                GamePrefs.setLanguage("de");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("sv") && Arrays.asList(GameConfig.supportedLanguages).contains("sv")) {
                GamePrefs.setLanguage("sv");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("cs") && Arrays.asList(GameConfig.supportedLanguages).contains("cs")) {
                GamePrefs.setLanguage("cs");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("fr") && Arrays.asList(GameConfig.supportedLanguages).contains("fr")) {
                GamePrefs.setLanguage("fr");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("nl") && Arrays.asList(GameConfig.supportedLanguages).contains("nl")) {
                GamePrefs.setLanguage("nl");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("pt") && Arrays.asList(GameConfig.supportedLanguages).contains("pt")) {
                GamePrefs.setLanguage("pt");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("uk") && Arrays.asList(GameConfig.supportedLanguages).contains("uk")) {
                GamePrefs.setLanguage("uk");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("tr") && Arrays.asList(GameConfig.supportedLanguages).contains("tr")) {
                GamePrefs.setLanguage("tr");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("sk") && Arrays.asList(GameConfig.supportedLanguages).contains("sk")) {
                GamePrefs.setLanguage("sk");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("zh") && Arrays.asList(GameConfig.supportedLanguages).contains("zh")) {
                GamePrefs.setLanguage("zh");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("ja") && Arrays.asList(GameConfig.supportedLanguages).contains("ja")) {
                GamePrefs.setLanguage("ja");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("ko") && Arrays.asList(GameConfig.supportedLanguages).contains("ko")) {
                GamePrefs.setLanguage("ko");
            } else if (getResources().getConfiguration().locale.getLanguage().equals("hi") && Arrays.asList(GameConfig.supportedLanguages).contains("hi")) {
                GamePrefs.setLanguage("hi");
            } else {
                GamePrefs.setLanguage("en");
            }
        } else {
            // A language is already stored. It is applied to the default locale and to both
            // resource objects, repeating the steps of setLocale without a restart, because the
            // layout has not been inflated yet. The null check repeats the guard above.
            if (GamePrefs.prefs == null)
                GamePrefs.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Locale myLocale = new Locale(GamePrefs.getLanguage());
            Locale.setDefault(myLocale);
            Resources res = getApplicationContext().getResources();
            Configuration conf = new Configuration(res.getConfiguration());
            conf.locale = myLocale;
            res.updateConfiguration(conf, res.getDisplayMetrics());
            getResources().updateConfiguration(conf, res.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(myLocale);
                getApplicationContext().createConfigurationContext(conf);
            }
        }

        // The first run adds 20 coins once. The flag is cleared right after, so later starts add
        // nothing.
        if (GamePrefs.isFirstRun()) {
            GamePrefs.addCoins(20);
            GamePrefs.setFirstRun(false);
        }

        super.onCreate(savedInstanceState);
        // fetch(0L) asks for fresh values on every start. The fetch is asynchronous, so any read
        // during this onCreate still sees the defaults or values activated earlier.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.default_map);
        remoteConfig.fetch(0L)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            remoteConfig.activateFetched();
                        }
                    }
                });
        this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.home);

        // The gift button shows only when GamePrefs reports a gift is due. Tapping it records the
        // collection, rolls the reward, adds the coins, opens ShareDialog with the gift text,
        // hides the button and refreshes the coin counter.
        if (GamePrefs.isDailyGiftAvailable()) {
            findViewById(R.id.home_gift).setVisibility(View.VISIBLE);
            findViewById(R.id.home_gift).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The collection is saved before the roll, so the gift counts as taken as soon
                    // as it is tapped.
                    GamePrefs.saveDailyGift();
                    String giftText;
                    // The roll is 0 to 99, and the two thresholds are cumulative: with
                    // giftSmallMaxRoll 30 and giftMediumMaxRoll 70, rolls 0 to 30 (31 of 100) take
                    // the first branch, 31 to 70 take the second, and 71 to 99 take the last.
                    // Thresholds of 99 or more make later branches unreachable.
                    int randomReward = (new Random()).nextInt(100);
                    if (randomReward <= GameConfig.giftSmallMaxRoll) {
                        GamePrefs.addCoins(GameConfig.giftSmallCoins);
                        giftText = getResources().getString(R.string.gift, String.valueOf(GameConfig.giftSmallCoins));
                    } else if (randomReward <= GameConfig.giftMediumMaxRoll) {
                        GamePrefs.addCoins(GameConfig.giftMediumCoins);
                        giftText = getResources().getString(R.string.gift, String.valueOf(GameConfig.giftMediumCoins));
                    } else {
                        GamePrefs.addCoins(GameConfig.giftLargeCoins);
                        giftText = getResources().getString(R.string.gift, String.valueOf(GameConfig.giftLargeCoins));
                    }
                    // The dialog receives the formatted gift text with source gift. After a
                    // finished game it is opened with source complete and no text.
                    Intent intentReward = new Intent(getApplicationContext(), ShareDialog.class);
                    intentReward.putExtra("textToShare", giftText);
                    intentReward.putExtra("source", "gift");
                    startActivity(intentReward);
                    findViewById(R.id.home_gift).setVisibility(View.INVISIBLE);
                    ((TextView) findViewById(R.id.textMonedasHome)).setText(String.valueOf(GamePrefs.getCoins()));
                    // The collection count grows with every gift. The achievement unlock is tried
                    // whenever the count is at least 10 and the client is connected, so gifts
                    // collected offline unlock nothing until a later connected collection.
                    GamePrefs.incrementCollectGift();
                    if (getApiClient().isConnected()) {
                        if (GamePrefs.getCollectGift() >= 10)
                            Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_9));
                    }
                }
            });
        } else {
            findViewById(R.id.home_gift).setVisibility(View.INVISIBLE);
        }

        ((TextView) findViewById(R.id.nivelActualHome)).setText(String.valueOf(GamePrefs.getGameLevel()));
        ((TextView) findViewById(R.id.nivelSiguienteHome)).setText(String.valueOf(GamePrefs.getGameLevel() + 1));
        // Level 1 has no previous level, so that label is removed from layout (GONE) rather than
        // showing 0. For example, level 5 shows 4, 5 and 6.
        if (GamePrefs.getGameLevel() == 1) {
            findViewById(R.id.nivelAnteriorHome).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.nivelAnteriorHome)).setText(String.valueOf(GamePrefs.getGameLevel() - 1));
        }

        ((TextView) findViewById(R.id.textMonedasHome)).setText(String.valueOf(GamePrefs.getCoins()));
        // The font is loaded from assets each time the screen is created and applied to the coin,
        // level and title labels.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Adam.otf");

        ((TextView) findViewById(R.id.textMonedasHome)).setTypeface(font);
        ((TextView) findViewById(R.id.nivelAnteriorHome)).setTypeface(font);
        ((TextView) findViewById(R.id.nivelActualHome)).setTypeface(font);
        ((TextView) findViewById(R.id.nivelSiguienteHome)).setTypeface(font);
        ((TextView) findViewById(R.id.titlehomequest)).setTypeface(font);
        // Every language button routes to this activity's onClick, which maps the view to a
        // language code.
        findViewById(R.id.lang_en).setOnClickListener(this);
        findViewById(R.id.lang_es).setOnClickListener(this);
        findViewById(R.id.lang_it).setOnClickListener(this);
        findViewById(R.id.lang_ru).setOnClickListener(this);
        findViewById(R.id.lang_pl).setOnClickListener(this);
        findViewById(R.id.lang_de).setOnClickListener(this);
        findViewById(R.id.lang_sv).setOnClickListener(this);
        findViewById(R.id.lang_cs).setOnClickListener(this);
        findViewById(R.id.lang_nl).setOnClickListener(this);
        findViewById(R.id.lang_pt).setOnClickListener(this);
        findViewById(R.id.lang_fr).setOnClickListener(this);
        findViewById(R.id.lang_uk).setOnClickListener(this);
        findViewById(R.id.lang_tr).setOnClickListener(this);
        findViewById(R.id.lang_sk).setOnClickListener(this);
        findViewById(R.id.lang_ja).setOnClickListener(this);
        findViewById(R.id.lang_zh).setOnClickListener(this);
        findViewById(R.id.lang_ko).setOnClickListener(this);
        findViewById(R.id.lang_hi).setOnClickListener(this);

        // Buttons for languages missing from GameConfig.supportedLanguages are hidden. lang_en has
        // no such check and always stays visible.
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("es"))
            findViewById(R.id.lang_es).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("it"))
            findViewById(R.id.lang_it).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("ru"))
            findViewById(R.id.lang_ru).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("pl"))
            findViewById(R.id.lang_pl).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("de"))
            findViewById(R.id.lang_de).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("sv"))
            findViewById(R.id.lang_sv).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("cs"))
            findViewById(R.id.lang_cs).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("nl"))
            findViewById(R.id.lang_nl).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("pt"))
            findViewById(R.id.lang_pt).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("fr"))
            findViewById(R.id.lang_fr).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("uk"))
            findViewById(R.id.lang_uk).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("tr"))
            findViewById(R.id.lang_tr).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("sk"))
            findViewById(R.id.lang_sk).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("ja"))
            findViewById(R.id.lang_ja).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("zh"))
            findViewById(R.id.lang_zh).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("ko"))
            findViewById(R.id.lang_ko).setVisibility(View.GONE);
        if (!Arrays.asList(GameConfig.supportedLanguages).contains("hi"))
            findViewById(R.id.lang_hi).setVisibility(View.GONE);

        // Both copies of the leaderboard, achievements, sign-in and sign-out buttons get this
        // handler. Which copy the user sees depends on showMarketServices further down.
        findViewById(R.id.leaderboardimg).setOnClickListener(this);
        findViewById(R.id.achivementsimg).setOnClickListener(this);
        findViewById(R.id.leaderboardimg2).setOnClickListener(this);
        findViewById(R.id.achivementsimg2).setOnClickListener(this);
        findViewById(R.id.playservicesimg_signin).setOnClickListener(this);
        findViewById(R.id.playservicesimg_signin2).setOnClickListener(this);
        findViewById(R.id.playservicesimg_signout).setOnClickListener(this);
        findViewById(R.id.playservicesimg_signout2).setOnClickListener(this);

        // The play button runs a slide animation. Only when the animation ends does it hide
        // itself, clear the levelGplus flag, open Game and finish this screen.
        findViewById(R.id.quests).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.line_slide);
                view.startAnimation(slide);
                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.INVISIBLE);
                        GamePrefs.setLevelGplus(false);
                        Intent intent = new Intent().setClass(getApplicationContext(), Game.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // Sharing logs an analytics event, then offers the store link through the system chooser.
        // With a connected client, the share achievement unlocks as soon as the chooser opens,
        // whether or not anything is sent.
        findViewById(R.id.sharehomew).setOnClickListener(shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("ShareHome_Rest", getApplicationContext());
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_title));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.playstore_url));
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_dialog_sharebtn)));
                if (getApiClient().isConnected()) {
                    Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_7));
                }
            }
        });

        // Opens ConsentDialog on demand. checkConsent can also open it automatically, and it hides
        // this button when consent is not required.
        findViewById(R.id.consentButton).setOnClickListener(consentListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ConsentDialog.class);
                startActivity(intent);
            }
        });

        // Any touch on the parent layout resets the back-press counter, so after interacting the
        // user needs two fresh presses to exit. Returning true consumes the touch.
        findViewById(R.id.parentLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                backPressCount = 0;
                return true;
            }
        });

        // The game state is reset before the completion dialog opens with source complete.
        if (GamePrefs.isFinishGame()) {
            GamePrefs.resetGame();
            Intent intentReward = new Intent(getApplicationContext(), ShareDialog.class);
            intentReward.putExtra("source", "complete");
            startActivity(intentReward);
        }
        // The icon starts out matching the stored sound setting.
        if (GamePrefs.isSoundActive()) {
            ((ImageView) findViewById(R.id.sound_home)).setImageDrawable(getResources().getDrawable(R.drawable.sound_on));
        } else {
            ((ImageView) findViewById(R.id.sound_home)).setImageDrawable(getResources().getDrawable(R.drawable.sound_off));
        }

        // Toggling plays a click, flips the stored setting and redraws the icon from the new
        // value. The click plays whether sound is being turned on or off, and a null from
        // MediaPlayer.create simply skips playback.
        findViewById(R.id.sound_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previous click player is released first, so repeated taps do not pile up
                // live players.
                releasePlayer(clickSound);
                clickSound = MediaPlayer.create(getApplicationContext(), R.raw.click2);
                if (clickSound != null) clickSound.start();
                GamePrefs.setSoundActive(!GamePrefs.isSoundActive());
                if (GamePrefs.isSoundActive()) {
                    ((ImageView) findViewById(R.id.sound_home)).setImageDrawable(getResources().getDrawable(R.drawable.sound_on));
                } else {
                    ((ImageView) findViewById(R.id.sound_home)).setImageDrawable(getResources().getDrawable(R.drawable.sound_off));
                }
            }
        });

        // showMarketServices chooses which services panel stays visible; the sign-in callbacks
        // below use the same flag to decide which pair of buttons to update.
        if (GameConfig.showMarketServices) {
            findViewById(R.id.servicesNoMarket).setVisibility(View.GONE);
        } else {
            // The panels hidden here decide which button pair the sign-in callbacks update.
            findViewById(R.id.servicesMarket).setVisibility(View.GONE);
        }
        // The overlay is set up before checkConsent runs. Both depend on
        // ConsentHelper.isConsentRequired, and both need the inflated layout.
        setupConsentOverlay();
        checkConsent();

        // A pending interstitial takes priority. The rating dialog can open only when AdManager
        // holds no interstitial at all, even an unloaded one, and both rating conditions hold.
        if (AdManager.interstitial != null) {
            showInterstitial();
        } else if (GamePrefs.shouldShowRate() && AdManager.canShowRateDialog(getApplicationContext())) {
            Intent intentRate = new Intent(getApplicationContext(), OkCancelDialog.class);
            intentRate.putExtra("source", "Rate");
            startActivity(intentRate);
        }
    }

    /**
     * Does nothing when no interstitial exists or it has not finished loading. adShown is set only
     * after show(), for onDestroy to read.
     */
    public void showInterstitial() {
        if (AdManager.interstitial != null && AdManager.interstitial.isLoaded()) {
            AdManager.interstitial.show();
            adShown = true;
        }
    }

    /**
     * The ad SDK resume call is wrapped, so any exception it throws is reported to Crashlytics
     * instead of ending the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IronSource.onResume(this);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The first press after a reset shows the exit toast, and any later press finishes the
     * activity. Only a touch on the parent layout sets the counter back to 0, so two presses far
     * apart in time still exit.
     */
    @Override
    public void onBackPressed() {
        backPressCount++;
        if (backPressCount == 1) {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.exit, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            finish();
        }
    }

    /**
     * Each check is a separate if rather than an else-if, so the view is tested against every
     * case. Language buttons are matched by comparing the view with the result of findViewById,
     * and the other buttons by id.
     */
    @Override
    public void onClick(final View view) {
        String lang = null;
        String toastText = null;
        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.line_slide);
        if (view == findViewById(R.id.lang_en)) {
            lang = "en";
            toastText = getResources().getString(R.string.chosenlangEn);
        }
        if (view == findViewById(R.id.lang_es)) {
            lang = "es";
            toastText = getResources().getString(R.string.chosenlangEs);
        }
        if (view == findViewById(R.id.lang_it)) {
            lang = "it";
            toastText = getResources().getString(R.string.chosenlangIt);
        }
        if (view == findViewById(R.id.lang_ru)) {
            lang = "ru";
            toastText = getResources().getString(R.string.chosenlangRu);
        }
        if (view == findViewById(R.id.lang_pl)) {
            lang = "pl";
            toastText = getResources().getString(R.string.chosenlangPl);
        }
        if (view == findViewById(R.id.lang_sv)) {
            lang = "sv";
            toastText = getResources().getString(R.string.chosenlangSv);
        }
        if (view == findViewById(R.id.lang_cs)) {
            lang = "cs";
            toastText = getResources().getString(R.string.chosenlangCs);
        }
        if (view == findViewById(R.id.lang_de)) {
            lang = "de";
            toastText = getResources().getString(R.string.chosenlangDe);
        }
        if (view == findViewById(R.id.lang_nl)) {
            lang = "nl";
            toastText = getResources().getString(R.string.chosenlangNl);
        }
        if (view == findViewById(R.id.lang_pt)) {
            lang = "pt";
            toastText = getResources().getString(R.string.chosenlangPt);
        }
        if (view == findViewById(R.id.lang_fr)) {
            lang = "fr";
            toastText = getResources().getString(R.string.chosenlangFr);
        }
        if (view == findViewById(R.id.lang_uk)) {
            lang = "uk";
            toastText = getResources().getString(R.string.chosenlangUk);
        }
        if (view == findViewById(R.id.lang_tr)) {
            lang = "tr";
            toastText = getResources().getString(R.string.chosenlangTr);
        }
        if (view == findViewById(R.id.lang_sk)) {
            lang = "sk";
            toastText = getResources().getString(R.string.chosenlangSk);
        }
        if (view == findViewById(R.id.lang_ko)) {
            lang = "ko";
            toastText = getResources().getString(R.string.chosenlangKo);
        }
        if (view == findViewById(R.id.lang_zh)) {
            lang = "zh";
            toastText = getResources().getString(R.string.chosenlangZh);
        }
        if (view == findViewById(R.id.lang_ja)) {
            lang = "ja";
            toastText = getResources().getString(R.string.chosenlangJa);
        }
        if (view == findViewById(R.id.lang_hi)) {
            lang = "hi";
            toastText = getResources().getString(R.string.chosenlangHi);
        }
        // A language choice wipes SaveManager progress, stores the language, shows the toast,
        // starts the slide and then restarts through setLocale, which finishes this activity.
        if (lang != null) {
            SaveManager.clearSave();
            GamePrefs.setLanguage(lang);
            Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
            view.startAnimation(slide);
            setLocale(lang);

        }


        // Sign-in is started through the base activity. The buttons are then updated by
        // onSignInSucceeded or onSignInFailed.
        if (view.getId() == R.id.playservicesimg_signin || view.getId() == R.id.playservicesimg_signin2) {
            beginUserInitiatedSignIn();
        }

        // Sign-out swaps the buttons here directly, and each of the two sign-out buttons swaps
        // only its own pair.
        if (view.getId() == R.id.playservicesimg_signout) {
            signOut();
            findViewById(R.id.playservicesimg_signin).setVisibility(View.VISIBLE);
            findViewById(R.id.playservicesimg_signout).setVisibility(View.GONE);
        }

        if (view.getId() == R.id.playservicesimg_signout2) {
            signOut();
            findViewById(R.id.playservicesimg_signin2).setVisibility(View.VISIBLE);
            findViewById(R.id.playservicesimg_signout2).setVisibility(View.GONE);
        }

        // Achievements and leaderboards open only with a connected client, using request codes 1
        // and 2. Otherwise a sign-in starts instead, and the list opens only on a later tap once
        // connected.
        if (view.getId() == R.id.achivementsimg || view.getId() == R.id.achivementsimg2) {
            if (getApiClient().isConnected()) {
                startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 1);
            } else {
                beginUserInitiatedSignIn();
            }
        }

        if (view.getId() == R.id.leaderboardimg || view.getId() == R.id.leaderboardimg2) {
            if (getApiClient().isConnected()) {
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
                        getString(R.string.leaderboard_id)), 2);
            } else {
                beginUserInitiatedSignIn();
            }
        }

        // Tapping the overlay text opens the terms page in a browser. The overlay stays open.
        if (view.getId() == R.id.overlayText) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gamestudio.example/terms.html")));
        }
        // Closing the overlay hides it and reattaches the listeners that setupConsentOverlay set
        // to null: the same fourteen language buttons, plus consent and share from the saved
        // fields.
        if (view.getId() == R.id.overlayClose) {
            findViewById(R.id.overlayLayout).setVisibility(View.GONE);
            findViewById(R.id.lang_en).setOnClickListener(this);
            findViewById(R.id.lang_es).setOnClickListener(this);
            findViewById(R.id.lang_it).setOnClickListener(this);
            findViewById(R.id.lang_ru).setOnClickListener(this);
            findViewById(R.id.lang_pl).setOnClickListener(this);
            findViewById(R.id.lang_de).setOnClickListener(this);
            findViewById(R.id.lang_sv).setOnClickListener(this);
            findViewById(R.id.lang_cs).setOnClickListener(this);
            findViewById(R.id.lang_nl).setOnClickListener(this);
            findViewById(R.id.lang_pt).setOnClickListener(this);
            findViewById(R.id.lang_fr).setOnClickListener(this);
            findViewById(R.id.lang_uk).setOnClickListener(this);
            findViewById(R.id.lang_tr).setOnClickListener(this);
            findViewById(R.id.lang_sk).setOnClickListener(this);
            findViewById(R.id.consentButton).setOnClickListener(consentListener);
            findViewById(R.id.sharehomew).setOnClickListener(shareListener);

        }
    }

    Boolean firstWindowFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            if (firstWindowFocus) {
                firstWindowFocus = false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Updates only the services panel that onCreate kept visible: the buttons ending in 2 when
     * showMarketServices is set, otherwise the others. If the layout has no matching container,
     * the lookup returns null and nothing changes. On success the sign-in button is hidden and
     * sign-out shown.
     */
    @Override
    public void onSignInSucceeded() {
        if (GameConfig.showMarketServices) {
            if (findViewById(R.id.playservices2) != null) {
                findViewById(R.id.playservicesimg_signin2).setVisibility(View.GONE);
                findViewById(R.id.playservicesimg_signout2).setVisibility(View.VISIBLE);
            }
        } else {
            if (findViewById(R.id.playservices) != null) {
                findViewById(R.id.playservicesimg_signin).setVisibility(View.GONE);
                findViewById(R.id.playservicesimg_signout).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirrors onSignInSucceeded with the same panel choice and container check, but shows sign-in
     * and hides sign-out.
     */
    @Override
    public void onSignInFailed() {
        if (GameConfig.showMarketServices) {
            if (findViewById(R.id.playservices2) != null) {
                findViewById(R.id.playservicesimg_signin2).setVisibility(View.VISIBLE);
                findViewById(R.id.playservicesimg_signout2).setVisibility(View.GONE);
            }
        } else {
            if (findViewById(R.id.playservices) != null) {
                findViewById(R.id.playservicesimg_signin).setVisibility(View.VISIBLE);
                findViewById(R.id.playservicesimg_signout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the player only if it is playing, then releases it, and ignores null. The caller's
     * field still holds the released player, so callers reassign it before reuse, as the sound
     * toggle does.
     */
    public void releasePlayer(MediaPlayer player) {
        if (player != null) {
            if (player.isPlaying()) player.stop();
            player.release();
        }
    }

    /**
     * Uses its own preference file, separate from the default preferences. The overlay appears
     * only when that file's isFirstRun flag is still true (the default) and consent is required.
     * The flag is written false as soon as the overlay appears, so it shows once even if never
     * closed. While it is up, the fourteen language buttons, consent and share have no listener,
     * and the overlay text and close button route to onClick.
     */
    public void setupConsentOverlay() {
        SharedPreferences preferences = getSharedPreferences("EUConsent", MODE_PRIVATE);
        if (preferences.getBoolean("isFirstRun", true) && ConsentHelper.isConsentRequired(this)) {
            ((TextView) findViewById(R.id.overlayText)).setText(Html.fromHtml(this.getResources().getString(R.string.dialog_text)));
            findViewById(R.id.lang_en).setOnClickListener(null);
            findViewById(R.id.lang_es).setOnClickListener(null);
            findViewById(R.id.lang_it).setOnClickListener(null);
            findViewById(R.id.lang_ru).setOnClickListener(null);
            findViewById(R.id.lang_pl).setOnClickListener(null);
            findViewById(R.id.lang_de).setOnClickListener(null);
            findViewById(R.id.lang_sv).setOnClickListener(null);
            findViewById(R.id.lang_cs).setOnClickListener(null);
            findViewById(R.id.lang_nl).setOnClickListener(null);
            findViewById(R.id.lang_pt).setOnClickListener(null);
            findViewById(R.id.lang_fr).setOnClickListener(null);
            findViewById(R.id.lang_uk).setOnClickListener(null);
            findViewById(R.id.lang_tr).setOnClickListener(null);
            findViewById(R.id.lang_sk).setOnClickListener(null);
            findViewById(R.id.consentButton).setOnClickListener(null);
            findViewById(R.id.sharehomew).setOnClickListener(null);
            findViewById(R.id.overlayText).setOnClickListener(this);
            findViewById(R.id.overlayClose).setOnClickListener(this);
            preferences.edit().putBoolean("isFirstRun", false).apply();
        } else {
            findViewById(R.id.overlayLayout).setVisibility(View.GONE);
        }
    }

    /**
     * A policy of 0 with consent required opens ConsentDialog on every start until the policy
     * changes. When consent is not required, the consent button is hidden and the policy set to 1.
     * Both checks depend on isConsentRequired and act in opposite cases of it.
     */
    public void checkConsent() {
        if (GamePrefs.getConsentPolicy() == 0 && ConsentHelper.isConsentRequired(this)) {
            Intent intent = new Intent(getApplicationContext(), ConsentDialog.class);
            startActivity(intent);
        }
        if (!ConsentHelper.isConsentRequired(this)) {
            findViewById(R.id.consentButton).setVisibility(View.GONE);
            GamePrefs.setConsentPolicy(1);
        }
    }
}
