/*
 * Runs one level of a four-picture word puzzle as an Android activity. onCreate applies the stored
 * language, fills the level labels, sets up the banner ad and calls setupScreen, which loads the
 * four pictures and, on challenge levels, lays a grid of tappable covers over them. Cover view ids
 * come from buildTileRows and buildTileRow as 9000 + 10 × column + row. showLevelTiles shows one
 * of the fixed id patterns written by fillTileIds and records the still-covered ids in
 * puzzleState.indices, which taps, saves and onPuzzleSolved all read. Hints, bought solutions and
 * wins change the coin balance in GamePrefs and pass a start and a target to animateCoinCount.
 * onPause saves through SaveManager until puzzleSolved is set, and each finished level starts a
 * fresh Game while the ads live in static AdManager fields shared by those instances.
 */
package com.obmelix.fourpic.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.IronSource;
import com.obmelix.fourpic.R;
import com.obmelix.fourpic.model.GameConfig;
import com.obmelix.fourpic.model.LetterSlot;
import com.obmelix.fourpic.model.PuzzleState;
import com.obmelix.fourpic.storage.AdManager;
import com.obmelix.fourpic.storage.AnalyticsLogger;
import com.obmelix.fourpic.storage.DataCache;
import com.obmelix.fourpic.storage.GameBoard;
import com.obmelix.fourpic.storage.GamePrefs;
import com.obmelix.fourpic.storage.SaveManager;

import java.util.Locale;
import java.util.Random;

/**
 * One Game activity plays one level. The next button, the standard win panel and onBackPressed all
 * start another activity and finish this one, so per-level fields such as hintUsed, puzzleSolved,
 * adsLoaded and the cover ids start fresh for every level. Coins, level progress, launch count and
 * tutorial step persist in GamePrefs, and the banner and interstitial are reached through static
 * AdManager fields that outlive any single instance.
 */
public class Game extends BaseGameActivity implements OnClickListener {
    /**
     * Holds whichever clip played last, the coin clip from a hint or the win clip from
     * onPuzzleSolved. Each new clip first hands the old player to releasePlayer, and onDestroy
     * releases the last one, so at most one MediaPlayer is held at a time.
     */
    MediaPlayer coinSound = null;

    public boolean soundEnabled = false;
    /**
     * Cleared by the first onWindowFocusChanged call and never set back to true anywhere in this
     * class.
     */
    public boolean initialFocus = true;
    /**
     * Once true, onPause calls SaveManager.clearSave instead of saveGame. onPuzzleSolved sets it
     * before it starts any new activity, so the pause that follows a win already sees it.
     */
    public boolean puzzleSolved = false;
    /**
     * Makes the ad and rate logic in onResume run once per activity instance, although onResume
     * runs again after every pause, for example when the tutorial or a share chooser closes.
     */
    public boolean adsLoaded = false;

    /**
     * This activity's own banner, set once in onCreate and destroyed in onDestroy. It stays null
     * until onCreate reaches the ads block.
     */
    private AdView bannerView;
    /**
     * The value the coin counter shows at this moment. animateCoinCount changes it one step at a
     * time from a background thread while UI-thread code also writes it, and volatile makes each
     * thread see the other's writes.
     */
    private volatile int displayedCoins = 0;
    /**
     * Each caller sets targetCoins and displayedCoins together just before it calls
     * animateCoinCount, so the counter thread starts only after both values are in place,
     * whichever of the two is written first.
     */
    private volatile int targetCoins = 0;
    /**
     * Set only by a hint that succeeds in onClick. A solution bought through onNewIntent leaves it
     * false, and onPuzzleSolved unlocks achievement_8 only while it is still false.
     */
    public boolean hintUsed = false;


    /**
     * Built in setupScreen with this activity. onClick asks it to reveal letters, and
     * onSolveBought clicks its guess and keyboard views by id base plus index.
     */
    public GameBoard gameBoard;
    /**
     * Created in onCreate before setupScreen reads the picture names. Its public indices array
     * holds 49 slots: the id of each cover still in place, and 0 for a slot with no cover or a
     * cover already tapped.
     */
    public PuzzleState puzzleState;

    /**
     * Each tileGroup array lists the cover view ids of one pattern and is filled by fillTileIds.
     * An id is 9000 + 10 × column + row, as buildTileRow builds it, with columns counted from 1
     * and rows from 0, so 9032 is column 3, row 2. The number word in each name equals the
     * declared array length.
     */
    int tileGroupFourA[] = new int[4];
    int tileGroupFourB[] = new int[4];
    int tileGroupFourC[] = new int[4];
    int tileGroupFourD[] = new int[4];
    int tileGroupSixA[] = new int[6];
    int tileGroupSixB[] = new int[6];
    int tileGroupSixC[] = new int[6];
    int tileGroupEightA[] = new int[8];
    int tileGroupEightB[] = new int[8];
    int tileGroupEightC[] = new int[8];
    int tileGroupTwelveA[] = new int[12];
    int tileGroupTwelveB[] = new int[12];
    int tileGroupTwelveC[] = new int[12];
    int tileGroupTwelveD[] = new int[12];
    int tileGroupSixteenA[] = new int[16];
    int tileGroupSixteenB[] = new int[16];
    int tileGroupTwentyA[] = new int[20];
    int tileGroupTwentyB[] = new int[20];
    int tileGroupTwentyC[] = new int[20];
    int tileGroupTwentyFourA[] = new int[24];
    int tileGroupTwentyEightA[] = new int[28];
    int tileGroupThirtySixA[] = new int[36];
    int tileGroupThirtySixB[] = new int[36];
    int tileGroupFortyNineA[] = new int[49];

    /**
     * The patterns with three, five and nine covers use the same id scheme as the groups above.
     */
    int tileGroupThreeA[] = new int[3];
    int tileGroupFiveA[] = new int[5];
    int tileGroupNineA[] = new int[9];


    int tileGroupFourteenA[] = new int[14];

    /**
     * Patterns for the denser 5x5, 6x6 and 7x7 grids. fillTileIds must fill every slot, because an
     * entry left at 0 matches no cover view and showLevelTiles would then call setVisibility on a
     * null result.
     */
    int tileGroupSeventeenA[] = new int[17];
    int tileGroupSeventeenB[] = new int[17];
    int tileGroupNineteenA[] = new int[19];
    int tileGroupTwentyOneA[] = new int[21];
    int tileGroupEighteenA[] = new int[18];
    int tileGroupTwentyFiveA[] = new int[25];
    int tileGroupThirtyFiveA[] = new int[35];
    int tileGroupTwentyNineA[] = new int[29];
    int tileGroupThirtySevenA[] = new int[37];
    int tileGroupThirtyFiveB[] = new int[35];
    int tileGroupFortyThreeA[] = new int[43];
    /**
     * Added only to the coin amount shown on the standard win panel. The balance itself gains
     * coinsPerLevel alone in onPuzzleSolved, so with bonusReward at 0 the shown figure and the
     * real gain agree.
     */
    public int bonusReward = 0;

    final String gameListUrl = "http://www.promo-server.example/get_cross_list.php";
    final String gameUrl = "http://www.promo-server.example/get_cross.php";
    final String promoBaseUrl = "http://www.promo-assets.example/wp-content/uploads/crosspromo/";
    String promoList[] = null;
    DataCache dataCache = new DataCache();

    static {
        // Runs once when the class loads, before any Game instance exists. permitAll switches off
        // every StrictMode thread check for the thread that loads the class, so disk or network
        // calls made there are not flagged or stopped by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Teardown order: the sound is released and this activity's own banner is detached and
     * destroyed before the static AdManager.bannerView is dropped, so the static field stops
     * pointing at a view of this activity. The layout is then swapped for an empty one before
     * super.onDestroy.
     */
    @Override
    public void onDestroy(){
        releasePlayer(coinSound);
        ((RelativeLayout) findViewById(R.id.RelativeLayoutDown)).removeAllViews();
        bannerView.destroy();
        AdManager.bannerView=null;
        coinSound=null;
        puzzleState=null;
        gameBoard=null;
        ((RelativeLayout) findViewById(R.id.RelativeLayout1)).removeAllViews();
        setContentView(R.layout.emptylayout);
        super.onDestroy();
    }
    /**
     * BaseGameActivity requires both sign-in callbacks, and both are empty here. Every Games call
     * in this class checks getApiClient().isConnected() first rather than relying on these
     * callbacks.
     */
    @Override
    public void onSignInFailed(){
    }


    @Override
    public void onSignInSucceeded() {

    }

    /**
     * Called once from onCreate, after the layout, puzzleState and any saved game are in place. It
     * stores the screen size that the cover code divides, sizes the picture area, loads the four
     * picture drawables by name and builds the covers through refreshTileVisibility(1). The info
     * button then opens InfoTutorial on top of this game.
     */
    public void setupScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // buildTileRow divides the screen size to size each tile, so it must be set before
        // refreshTileVisibility runs.
        GameConfig.screenWidth = metrics.widthPixels;
        GameConfig.screenHeight = metrics.heightPixels;
        // The pictures take the 45% of the screen height that buildTileRow gives the covers over them.
        findViewById(R.id.layoutimagenes).getLayoutParams().height = (int) (GameConfig.screenHeight*0.45);

        // gameBoard is null until this line, so the hint button listener is attached only
        // afterwards and a hint tap always finds a board.
        gameBoard = new GameBoard(this);
        findViewById(R.id.buttonayuda1).setOnClickListener(this);

        // Each picture name from puzzleState is resolved to a drawable id with getIdentifier. A
        // name with no matching drawable yields id 0, and getDrawable then throws
        // Resources.NotFoundException, which would abort onCreate.
        findViewById(R.id.imagen1Linea).setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(puzzleState.getImage(),"drawable", "com.obmelix.fourpic")));
        findViewById(R.id.imagen2Linea).setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(puzzleState.getImage2(),"drawable", "com.obmelix.fourpic")));
        findViewById(R.id.imagen3Linea).setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(puzzleState.getImage3(),"drawable", "com.obmelix.fourpic")));
        findViewById(R.id.imagen4Linea).setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(puzzleState.getImage4(),"drawable", "com.obmelix.fourpic")));
        

        // Phase 1 is the only value passed in this class. Any value above 0 builds the covers, and
        // a saved game then hides the covers that were already tapped.
        refreshTileVisibility(1);

        // Opens the tutorial as a separate activity on top of this one. The game stays underneath,
        // and its onPause saves the cover state in the meantime.
        findViewById(R.id.infoButton).setOnClickListener(new OnClickListener() {
                                                             @Override
                                                             public void onClick(View v) {
                                                                 Intent intent = new Intent(getApplicationContext(), InfoTutorial.class);
                                                                 startActivity(intent);
                                                             }
                                                         }
        );
    }

    /**
     * Order matters here. The title bar is removed before any content is set, the locale is
     * applied to the resources before super.onCreate and setContentView so that the inflated
     * layout uses the chosen language, and puzzleState plus any saved game must exist before
     * setupScreen reads picture names and covers from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The platform accepts requestWindowFeature only before content is added to the window, so
    	// it comes first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        try{
            // Loads and initializes the AsyncTask class on the calling thread. Any Throwable, a
            // missing class included, is swallowed and startup carries on.
            Class.forName("android.os.AsyncTask");
        } catch(Throwable ignore) {

        }

        // Both helpers keep the default SharedPreferences in a static field that survives from one
        // Game instance to the next. The field is filled only the first time, and every later
        // GamePrefs and SaveManager call in this class depends on it.
        if (GamePrefs.prefs == null) {
            GamePrefs.prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
        }

        if (SaveManager.prefs == null) {
            SaveManager.prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
        }

        // The launch count drives the interstitial and rate logic in onResume. It grows only
        // outside debug mode, or once the tutorial step is -1.
        if (GameConfig.debugMode == false
                || GamePrefs.getTutorialStep() == -1) {
            GamePrefs.incrementLaunchCount();
        }


        // The language code stored in GamePrefs becomes the default locale for the whole process.
        Locale locale = new Locale(GamePrefs.getLanguage());
        Locale.setDefault(locale);

        // The same configuration goes to the application resources and to this activity's
        // resources, so strings read through either context agree. Toasts that take
        // getApplicationContext() and a string id therefore appear in the chosen language as well.
        Resources res = getApplicationContext().getResources();
        Configuration inicialConfig = new Configuration(res.getConfiguration());
        inicialConfig.locale = locale;
        res.updateConfiguration(inicialConfig, res.getDisplayMetrics());

        getResources().updateConfiguration(inicialConfig, res.getDisplayMetrics());

        // From API 17 on, the locale is also set through setLocale, and a configuration context is
        // created from the result.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            inicialConfig.setLocale(locale);
            getApplicationContext().createConfigurationContext(inicialConfig);
        }



        // super.onCreate runs only after the locale is in place, so the layout set just below is
        // inflated against the updated resources.
        super.onCreate(savedInstanceState);

        // Every findViewById call that follows needs this layout, including the win panel views
        // used later by onPuzzleSolved.
        setContentView(R.layout.game);

        findViewById(R.id.layoutfondo).getRootView().setBackgroundColor(getResources().getColor(android.R.color.black));
        ((TextView)findViewById(R.id.nivelActual)).setText(String.valueOf(GamePrefs.getGameLevel()));
        ((TextView)findViewById(R.id.nivelSiguiente)).setText(String.valueOf(GamePrefs.getGameLevel()+1));

        // Level 1 has no previous level, so its label is removed instead of showing 0.
        if(GamePrefs.getGameLevel()==1){
            findViewById(R.id.nivelAnterior).setVisibility(View.GONE);
        }else{
            ((TextView)findViewById(R.id.nivelAnterior)).setText(String.valueOf(GamePrefs.getGameLevel()-1));
        }

        // The font is loaded once here and shared by the six level and coin labels that follow.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Adam.otf");

        ((TextView)findViewById(R.id.youwintext)).setTypeface(font);
        ((TextView)findViewById(R.id.textnivel)).setTypeface(font);
        ((TextView)findViewById(R.id.nivelAnterior)).setTypeface(font);
        ((TextView)findViewById(R.id.nivelActual)).setTypeface(font);
        ((TextView)findViewById(R.id.nivelSiguiente)).setTypeface(font);
        ((TextView)findViewById(R.id.textMonedas)).setTypeface(font);
        
        // The challenge and pre-challenge win panels wait for a tap on this button instead of
        // moving on by themselves. It starts a new Game, which reads whatever level GamePrefs
        // holds by then, and finishes this one so that level activities do not stack up.
        findViewById(R.id.next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent().setClass(
                        getApplicationContext(),
                        Game.class);
                startActivity(intent);
                finish();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // puzzleState must exist before restoreGame is handed this activity and before setupScreen
        // reads picture names from it.
        puzzleState = new PuzzleState(getApplicationContext());

        // Within this class a save is written by onPause only while the level is unsolved, and
        // cleared once puzzleSolved is true.
        if(SaveManager.hasSave()==true){
            SaveManager.restoreGame(this);
        }
        // Challenge levels get black label text on the colorChallenge top bar, and the level label
        // shows the challenge string at 20sp. Other levels show how far the round has come
        // instead, for example 3/10 in round 3 of a ten-level round.
        if(puzzleState.isChallengeLevel()){

            ((TextView) findViewById(R.id.textMonedas)).setTextColor(getResources().getColor(android.R.color.black));
            ((TextView) findViewById(R.id.textnivel)).setTextColor(getResources().getColor(android.R.color.black));
            ((TextView) findViewById(R.id.textnivel)).setText(getResources().getString(R.string.challenge));
            ((TextView) findViewById(R.id.textnivel)).setTextSize(20f);
            findViewById(R.id.layoutfondotop).setBackgroundColor(getResources().getColor(R.color.colorChallenge));

        }else{
            ((TextView) findViewById(R.id.textnivel)).setText(GamePrefs.getCurrentRound() + "/" + GameConfig.levelsPerRound);
        }

        /**
         * Ads Start
         */

        AdManager.bannerView = new AdView(this);
        // Kept for onDestroy: the next level's Game replaces the static banner first.
        bannerView = AdManager.bannerView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            AdManager.bannerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        AdManager.bannerView.setAdSize(AdSize.SMART_BANNER);
        AdManager.bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");


        // This bundle is attached to the AdMob adapter only when the consent policy is not 1. With
        // policy 1 the banner request goes out with no extras at all.
        Bundle extras = new Bundle();        extras.putString("npa", "1");

        AdRequest adRequest;

        // The consent policy alone picks between the plain request and the one with the extras
        // bundle.
        if(GamePrefs.getConsentPolicy()==1){

            adRequest = new AdRequest.Builder()
                    .build();
        }else {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }



        // Test mode replaces whichever request was built above with a test-device request that
        // carries no extras bundle, whatever the consent policy is.
        if (AdManager.testMode == true) {
            adRequest =
                    new AdRequest.Builder().addTestDevice(AdManager.testDeviceId)
                            .build();
        }
        // The banner request is sent in every case, including the 4:3 branch below, where the
        // banner is not added to any layout.
        AdManager.bannerView.loadAd(adRequest);
        // On 4:3 screens the ad strip shrinks to zero size with zero weight and both separators
        // are hidden, which leaves that space to the game views.
        if (GamePrefs.isScreen43()) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, 0, 0.0f);
            ((RelativeLayout) findViewById(R.id.RelativeLayoutDown))
                    .setLayoutParams(params);


            findViewById(R.id.separator1).setVisibility(View.GONE);
            findViewById(R.id.separator2).setVisibility(View.GONE);

        } else {
            ((RelativeLayout) findViewById(R.id.RelativeLayoutDown))
                    .addView(AdManager.bannerView);
        }

        /*** Ads End ***/

        findViewById(R.id.shareGamew)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        // The share button is made visible by onPuzzleSolved. A tap logs an event,
                        // opens the system chooser with the app title as subject and the
                        // playstore_url string as text, and unlocks achievement_7 straight away,
                        // because startActivity returns before the user picks a target or cancels.
                        AnalyticsLogger.logEvent("ShareGame_Rest", getApplicationContext());

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_title));
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.playstore_url));

                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_dialog_sharebtn)));
                        if (getApiClient().isConnected()) {
                            Games.Achievements.unlock(getApiClient(),
                                    getString(R.string.achievement_7));
                        }
                    }
                });

        ((TextView) findViewById(R.id.textMonedas)).setText(String.valueOf(GamePrefs.getCoins()));

        // Uses the same gate as the launch count: outside debug mode, or once the tutorial step is
        // -1.
        if (GameConfig.debugMode == false
                || GamePrefs.getTutorialStep() == -1) {

            AnalyticsLogger.logEvent("Puzzle_Play_"+puzzleState.getLevel(), getApplicationContext());

        }


        // Update visibility for tiles in template
        setupScreen();

        // The tutorial opens by itself only at tutorial step 0, and never on a level where
        // isLevelGplus is true.
        if(GamePrefs.getTutorialStep()==0&&!GamePrefs.isLevelGplus()){
            Intent intent = new Intent(getApplicationContext(), InfoTutorial.class);
            startActivity(intent);
        }


        // On these levels the level label is removed, so the info button is moved to the right
        // edge as a 35dp square, centred vertically. setMargins takes pixels, so the right margin
        // is 10 px whatever the screen density.
        if(GamePrefs.isLevelGplus()){
            findViewById(R.id.textnivel).setVisibility(View.GONE);

            RelativeLayout.LayoutParams infoButtonParams = new RelativeLayout.LayoutParams(
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 35, getResources()
                                    .getDisplayMetrics()),
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 35, getResources()
                                    .getDisplayMetrics()));
            infoButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            infoButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            infoButtonParams.setMargins(0, 0, 10, 0);
            findViewById(R.id.infoButton).setLayoutParams(infoButtonParams);
        }






        // A initialTutorialStep of -1 hides the info button completely.
        if(GameConfig.initialTutorialStep==-1){
            findViewById(R.id.infoButton).setVisibility(View.GONE);
        }


    }

    /**
     * Ads run on a cycle of GameConfig.gamesToInterstitial launches. When launchCount % N is 0 a
     * new interstitial is loaded into the static AdManager.interstitial, and on a later launch
     * whose remainder is 1 that ad is shown. With N = 5, launch 5 loads and launch 6 shows. On
     * launches where no interstitial is held, the rate dialog may open instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // An exception from this IronSource call is reported to Crashlytics, and the rest of
            // onResume still runs.
            IronSource.onResume(this);
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (adsLoaded == false) {


            // Neither the interstitial nor the rate dialog appears while a saved, unfinished level
            // is being resumed.
            if(SaveManager.hasSave()==false) {

                    // A held interstitial takes priority: while one exists the rate dialog is not
                    // considered, even on launches whose remainder is not 1 and where the ad is
                    // not shown.
                    if (AdManager.interstitial != null) {

                        System.out.println(GamePrefs.getLaunchCount() + ": ADS LOG: onResume - beforedisplaynit");
                        // With gamesToInterstitial = 5 this is true on launches 6, 11 and 16, and
                        // the ad shown is the one loaded on launch 5, 10 or 15 by an earlier Game
                        // instance.
                        if ((GamePrefs.getLaunchCount() % GameConfig.gamesToInterstitial) == 1) {
                            showInterstitial();
                        }


                    } else {

                        // The stored flag and AdManager's own check must both agree. The dialog
                        // opens as a separate OkCancelDialog activity whose source extra is Rate.
                        if (GamePrefs.shouldShowRate() == true && AdManager.canShowRateDialog(getApplicationContext())) {
                            Intent intent = new Intent(getApplicationContext(), OkCancelDialog.class);
                            intent.putExtra("source", "Rate");
                            startActivity(intent);
                        }
                    }
            }


            // This load does not depend on the save check above, so it also happens when a saved
            // level is resumed.
            if ((GamePrefs.getLaunchCount() % GameConfig.gamesToInterstitial) == 0) {

                // The previous reference is dropped, and a new InterstitialAd bound to this
                // activity takes its place.
                AdManager.interstitial = null;
                AdManager.interstitial = new InterstitialAd(this);


                AdManager.interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

                // The listener only logs. A failed load leaves an interstitial whose isLoaded() is
                // false, and showInterstitial then drops it without showing anything.
                AdManager.interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        System.out
                                .println(GamePrefs.getLaunchCount() + ": ADS LOG: onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        System.out.println(GamePrefs.getLaunchCount() + ": ADS LOG: onAdFailedToLoad: " + error);
                    }
                });



                Bundle extras = new Bundle();        extras.putString("npa", "1");

                

                System.out.println(GamePrefs.getLaunchCount() + ": ADS LOG: Cargando Ad...");
                // The interstitial request is built plainly: neither the consent extras nor the
                // test-device setting used for the banner is added here.
                AdManager.interstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }

            // Set whether or not anything was shown or loaded, so later resumes of this same level
            // skip the whole block.
            adsLoaded = true;
        }




    }

    /**
     * Only clears initialFocus on the first call. hasFocus is not read, so a first call that
     * reports lost focus clears it too.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (initialFocus) {
            initialFocus = false;
        }
    }

    /**
     * Shows the static interstitial only if it has finished loading, and clears
     * AdManager.interstitial in every case. An ad that was not ready in time is therefore dropped,
     * not kept for a later launch, and a new one loads only on the next launch whose remainder is
     * 0.
     */
    public void showInterstitial() {
        System.out
                .println(GamePrefs.getLaunchCount() + ": ADS LOG: displayInterstitial");
        if (AdManager.interstitial != null && AdManager.interstitial.isLoaded()) {
            System.out.println("ADS LOG: interstitial <<<<<<<<<<<<<<<<");
            AdManager.interstitial.show();

        }
        
        AdManager.interstitial=null;
    }

    /**
     * Back always goes to Home and finishes the level. onPause still runs on the way out, so an
     * unsolved level is saved first.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent().setClass(
                getApplicationContext(),
                Home.class);
        startActivity(intent);
        finish();
    }


    /**
     * Handles only the hint button; covers and the other buttons have their own listeners. The
     * balance check lets a hint bring the balance exactly to zero: with 30 coins and a cost of 30,
     * 30 − 30 = 0 passes, while 20 coins gives −10 and shows the toast.
     */
    @Override
    public void onClick(View v) {
        // The comparison is by object identity, and it holds because findViewById returns the same
        // view instance from the inflated layout on every call.
        if (v == findViewById(R.id.buttonayuda1)) {
            if(GamePrefs.getCoins()-GameConfig.coinsPerItem>=0){
                // revealLetters(false, 1) reports whether the board revealed a letter. Only a true
                // result charges coins and sets hintUsed, so a tap that reveals nothing costs
                // nothing.
                boolean revealed = gameBoard.revealLetters(false, 1);
                if (revealed) {
                    hintUsed = true;
                    // The counter runs from the balance before the charge to the balance after it,
                    // for example 120 → 90 with a cost of 30. The real deduction follows a few
                    // lines below.
                    targetCoins = GamePrefs.getCoins()-GameConfig.coinsPerItem;
                    displayedCoins = GamePrefs.getCoins();
                    animateCoinCount();


                    // Deduct the hint cost from the coin count
                    GamePrefs
                            .addCoins(GameConfig.coinsPerItem * -1);

                    // The coin clip replaces any clip still held. MediaPlayer.create returns null
                    // when the clip cannot be prepared, and playback is then skipped.
                    if (GamePrefs.isSoundActive()) {

                        releasePlayer(coinSound);
                        coinSound = MediaPlayer.create(getApplicationContext(),
                                R.raw.coin);
                        if (coinSound != null) {
                            coinSound.start();
                        }
                    }

                }
            }else{
                // Too few coins: the hint is refused with a toast and nothing else changes.
                Toast.makeText(getApplicationContext(), R.string.toastwithoutmoney,
                        Toast.LENGTH_SHORT).show();
            }


        }
    }



    /**
     * Must be called only once per activity, because buildTileRows appends new columns to
     * linearTapaHorizontal without removing earlier ones. A gamePhase of 0 or below leaves the
     * covers untouched.
     */
    public void refreshTileVisibility(int gamePhase) {
        // Builds the tiles for the level and, when a saved game exists, hides the ones already tapped
        if (gamePhase > 0) {
                // Fill the tile id groups
                fillTileIds();
                // Update visibility for preset tiles
                showLevelTiles();
                // restoreTappedState runs after showLevelTiles, which has already replaced
                // puzzleState.indices with a fresh array and shown the full pattern. The loop
                // below then compares every possible 7x7 id against getIndices().
                if(SaveManager.hasSave()==true){

                    SaveManager.restoreTappedState(this);

                   // tileGroupFortyNineA lists every id a 7x7 grid can have, so this sweep works
                   // for any grid size. An id that was not built for a smaller grid gives null and
                   // is skipped.
                   for(int i=0;i<tileGroupFortyNineA.length;i++){
                    if (findViewById(tileGroupFortyNineA[i]) != null) {
                        // Proteccion para Matrix hasta 7 x 7
                       boolean stillCovered = false;
                       // A cover keeps its visibility only if its id still appears among the
                       // indices. A tapped cover had its slot set to 0, so its id no longer
                       // matches and it is hidden.
                       for(int u=0;u<puzzleState.getIndices().length;u++){
                        if (tileGroupFortyNineA[i] == puzzleState.getIndices()[u]) {
                            stillCovered = true;
                        }
                       }
                        // Covers that were never part of the pattern are already invisible from
                        // buildTileRow, so hiding them again changes nothing on screen.
                        if (stillCovered == false) {
                            findViewById(tileGroupFortyNineA[i]).setVisibility(View.INVISIBLE);
                        }
                    }
                    }
                }
        }
    }

    /**
     * vertical is the number of columns and horizontal the number of covers in each column. Each
     * pass of the loop adds one vertical LinearLayout, screenWidth / vertical pixels wide, to
     * linearTapaHorizontal and fills it through buildTileRow. For a 5x5 grid on a 1920 px high
     * screen, the picture area becomes 864 / 5 × 5 = 172 × 5 = 860 px.
     */
    public void buildTileRows(int vertical, int horizontal) {
        int n;
        // The picture area ends where the last row of covers ends.
        findViewById(R.id.layoutimagenes).getLayoutParams().height = (int) (GameConfig.screenHeight*0.45) / horizontal * horizontal;
        for (n = 1; n < vertical + 1; n++) {
            LinearLayout tileRowLayout = new LinearLayout(this);
            // The width is an integer division, so on a 1080 px wide screen with 7 columns each
            // column is 154 px wide and 2 px are left over.
            RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(GameConfig.screenWidth / vertical, RelativeLayout.LayoutParams.FILL_PARENT);
            tileRowLayout.setWeightSum(1);
            tileRowLayout.setOrientation(LinearLayout.VERTICAL);
            tileRowLayout.setLayoutParams(rowParams);
            ((LinearLayout) findViewById(R.id.linearTapaHorizontal)).addView(tileRowLayout, rowParams);
            // The id is set before buildTileRow, which finds the column again through it. 900 + n
            // gives column ids 901 to 907 for grids of up to seven columns.
            tileRowLayout.setId(900 + n);
            buildTileRow(tileRowLayout.getId(), vertical, horizontal);
        }

    }

    /**
     * Fills one column with horizontal covers from top to bottom, each screenWidth / vertical wide
     * and one horizontal-th of 45% of the screen height tall. Cover ids are the column id times
     * ten plus the row, so column 903 on a 3x3 grid gives 9030, 9031 and 9032. Every cover starts
     * INVISIBLE, and showLevelTiles then makes only the pattern's ids visible.
     */
    public void buildTileRow(int layoutId, int vertical, int horizontal) {
        // Clean preexisting tiles
        ((LinearLayout) findViewById(layoutId)).removeAllViews();
        int n;
        int baseId = layoutId * 10;
        for (n = 0; n < horizontal; n++) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View tileView = inflater.inflate(R.layout.tapa_imagen, null, false);
            int width = GameConfig.screenWidth / vertical;
            // On a 1920 px high screen, 45% is 864 px, so five rows give 172 px each, and the 860
            // px picture area from buildTileRows fits them exactly.
            int height = (int) (GameConfig.screenHeight*0.45) / horizontal;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            tileView.setLayoutParams(params);
            tileView.setId(baseId + n);
            tileView.setVisibility(View.INVISIBLE);
            ((LinearLayout) findViewById(layoutId)).addView(tileView);
            // Does nothing on non-challenge levels. On a challenge level it plays a random slide
            // on the tapped cover and removes that cover's id from indices, so the cover is
            // neither restored from a save nor paid for in onPuzzleSolved.
            tileView.setOnClickListener(new OnClickListener() {
                public void onClick(View tile) {
                    if(puzzleState.isChallengeLevel()){
                    Animation animation;
                    // nextInt(4) + 1 gives 1 to 4. Cases 1 and 2 play slide_down and cases 3 and 4
                    // play slide_up, so each direction has an even chance.
                    int rand = (new Random()).nextInt(4) + 1;

                    switch (rand) {
                        case 1:
                            animation = AnimationUtils.loadAnimation(getApplicationContext(),
                                    R.anim.slide_down);
                            findViewById(tile.getId()).startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }
                            });
                            break;
                        case 2:
                            animation = AnimationUtils.loadAnimation(getApplicationContext(),
                                    R.anim.slide_down);
                            findViewById(tile.getId()).startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }
                            });
                            break;
                        case 3:
                            animation = AnimationUtils.loadAnimation(getApplicationContext(),
                                    R.anim.slide_up);
                            findViewById(tile.getId()).startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }
                            });
                            break;
                        case 4:
                            animation = AnimationUtils.loadAnimation(getApplicationContext(),
                                    R.anim.slide_up);
                            findViewById(tile.getId()).startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }
                            });
                            break;
                    }
                    // The slot that matches the tapped id is set to 0, the value that
                    // onPuzzleSolved and refreshTileVisibility both treat as no cover.
                    for (int q = 0; q < puzzleState.indices.length; q++) {
                        int currentId = puzzleState.indices[q];

                        if (currentId == tile.getId()) {
                            findViewById(currentId).setVisibility(View.INVISIBLE);
                            puzzleState.indices[q] = 0;
                            tile.setVisibility(View.INVISIBLE);
                        }

                    }
                }
                }
            });
        }
    }

    /**
     * Win handling. It pays one coinsPerCover for each cover still untapped, clears the save,
     * updates streaks and tutorial state, advances the level, and then shows one of three win
     * panels.
     */
    public void onPuzzleSolved() {
        try {

            // Each remaining cover starts its own coin animation. Every call overwrites the shared
            // start and target fields, so the on-screen count follows the last values set. The
            // balance itself still gains coinsPerCover per tile.
            for (int i = 0; i < puzzleState.indices.length; i++) {
                // Only positive entries are covers still in place. With 5 covers left and a
                // coinsPerCover of 2, the balance gains 10 here, through one addCoins call per
                // cover.
                if (puzzleState.indices[i] > 0) {
                    // Each remaining cover is hidden, so the four pictures show in full.
                    findViewById(puzzleState.indices[i]).setVisibility(View.INVISIBLE);

                    targetCoins = GamePrefs.getCoins() + GameConfig.coinsPerCover;
                    displayedCoins = GamePrefs.getCoins();
                    animateCoinCount();


                    GamePrefs
                            .addCoins(GameConfig.coinsPerCover);

                }
            }
        } catch (Exception e) {
            // An exception during the payout is reported to Crashlytics and the win goes on.
            // Covers handled before the failure keep the coins they already added.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Set before any new activity is started below, so the onPause that follows clears the
        // save instead of writing one.
        puzzleSolved = true;
        SaveManager.clearSave();

        // The win clip reuses coinSound, so a hint clip that is still playing is stopped and
        // released first.
        if (GamePrefs.isSoundActive()) {

            releasePlayer(coinSound);
            coinSound = MediaPlayer.create(getApplicationContext(),
                    R.raw.win);
            if (coinSound != null) {
                coinSound.start();
            }
        }
        // Streaks change only when rating is enabled, the tutorial step is -1 and isLevelGplus is
        // false. The losing streak is reset in the same step.
        if (GameConfig.rateEnabled) {
            if (GamePrefs.getTutorialStep() == -1&&!GamePrefs.isLevelGplus()) {
                GamePrefs.incrementWinInARow();
                GamePrefs.resetLoseInARow();
            }
        }
        // Levels where isLevelGplus is true keep their own win count instead of the streaks above.
        if(GamePrefs.isLevelGplus()){
            GamePrefs.incrementWinGPlus();
        }

        // A win at tutorial step 1 ends the tutorial by setting step -1, the value tested by the
        // launch-count and analytics gates.
        if (GamePrefs.getTutorialStep() == 1&&!GamePrefs.isLevelGplus()) {
            GamePrefs.setTutorialStep(-1);
        }


        // The level reward is added after the cover payout, so the coin achievements below see
        // both.
        GamePrefs.addCoins(GameConfig.coinsPerLevel);


        // A result of -1 sends the player to the finished-game path below.
        int nextLevelId=GamePrefs.nextLevel();



        // Check Achievements
        if (getApiClient().isConnected()) {
            // The thresholds are checked against the balance after the cover payout and the level
            // reward.
            if (GamePrefs.getCoins() >= 250) {
                Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_10));
            }
            if (GamePrefs.getCoins() >= 500) {
                Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_11));
            }
        }


        // finish() does not end this method. The analytics call and the win panel below still run
        // on the finishing activity before Home takes over.
        if (nextLevelId == -1) {
            GamePrefs.setFinishGame();
            puzzleSolved = true;
            Intent intent = new Intent().setClass(getApplicationContext(), Home.class);
            startActivity(intent);
            finish();
        }

        // Track the finished puzzle

        if (GameConfig.debugMode == false
                || GamePrefs.getTutorialStep() == -1) {
            // Logged under the level of the puzzle that was just solved, with the same debug and
            // tutorial gate as the play event.
            AnalyticsLogger.logEvent("Finish_Play_"+puzzleState.getLevel(), getApplicationContext());

        }

        // Challenge win: the panel shows the challenge text, the level strip, and the share and
        // next buttons, and it stays until next is tapped, unlike the standard win, which moves on
        // by itself.
        if (puzzleState.isChallengeLevel()) {
            try {
                // If the view is absent, findViewById returns null and the exception from
                // setVisibility is swallowed.
                findViewById(R.id.plus_one_button_2).setVisibility(View.GONE);
            }catch(Exception e){}
            ((TextView)findViewById(R.id.youwintext)).setText(getResources().getString(R.string.winChallenge));
            findViewById(R.id.shareGamew).setVisibility(View.VISIBLE);
            findViewById(R.id.next).setVisibility(View.VISIBLE);
            findViewById(R.id.currentLevelwin).setVisibility(View.VISIBLE);
            findViewById(R.id.youwinwhat).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.nivelActualwin)).setText(String.valueOf(GamePrefs.getGameLevel()));
            ((TextView)findViewById(R.id.nivelSiguientewin)).setText(String.valueOf(GamePrefs.getGameLevel() + 1));
            ((TextView)findViewById(R.id.nivelAnteriorwin)).setText(String.valueOf(GamePrefs.getGameLevel() - 1));
            puzzleSolved=true;
            // The next button becomes 110 × 40 dp, centred at the bottom of the panel. setMargins
            // takes pixels, so the bottom gap is 20 px.
            RelativeLayout.LayoutParams nextButtonParams = new RelativeLayout.LayoutParams(
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 110, getResources()
                                    .getDisplayMetrics()),
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                                    .getDisplayMetrics()));
            nextButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            nextButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            nextButtonParams.setMargins(0, 0, 0, 20);
            findViewById(R.id.next).setLayoutParams(nextButtonParams);

            // slide_in makes the panel visible when it starts and starts the reward count. When it
            // ends, a waitmedium animation holds the panel in place with no further action.
            Animation animationSlide = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_in);
            // startAnimation only schedules the animation, so the listener attached on the next
            // line still receives onAnimationStart.
            findViewById(R.id.youwin).startAnimation(animationSlide);
            animationSlide.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {
                                                        findViewById(R.id.youwin).setVisibility(View.VISIBLE);
                                                        // The count covers only the level reward, because
                                                        // the cover coins were already added: with a balance
                                                        // of 130 and a reward of 10 it runs 120 → 130.
                                                        displayedCoins = GamePrefs.getCoins()-GameConfig.coinsPerLevel;
                                                        targetCoins = GamePrefs.getCoins();
                                                        animateCoinCount();
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {
                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        Animation animationWait = AnimationUtils.loadAnimation(getApplicationContext(),
                                                                R.anim.waitmedium);
                                                        findViewById(R.id.youwin).startAnimation(animationWait);
                                                        animationWait.setAnimationListener(new Animation.AnimationListener() {

                                                            @Override
                                                            public void onAnimationStart(Animation animation) {
                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animation animation) {
                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {
                                                            }
                                                        });
                                                    }
                                                }
            );
            // Leaderboards and Achievements
            if (getApiClient().isConnected()) {
                // Only challenge wins submit a score, and the score is the game level that
                // GamePrefs reports after nextLevel has run.
                Games.Leaderboards.submitScore(getApiClient(),
                        getString(R.string.leaderboard_id),
                        GamePrefs.getGameLevel());
            }
            if (getApiClient().isConnected()) {

                // The level thresholds are independent checks, so reaching level 30 unlocks
                // achievement_2, _3 and _4 together, and the same calls are sent again on every
                // later challenge win.
                if (GamePrefs.getGameLevel() >= 10) {
                    Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_2));
                }
                if (GamePrefs.getGameLevel() >= 20) {
                    Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_3));
                }
                if (GamePrefs.getGameLevel() >= 30) {
                    Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_4));
                }
                if (GamePrefs.getGameLevel() >= 40) {
                    Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_5));
                }
                if (GamePrefs.getGameLevel() >= 50) {
                    Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_6));
                }
                // The hint achievement needs a level solved without a successful hint in this
                // activity; a bought solution does not count as a hint.
                if (hintUsed == false) {
                    Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_8));
                }
                if (GamePrefs.getGameLevel() >= 2) {
                    Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_1));
                }
            }


        } else {
            // New win scenario, challenge levels


            if (GamePrefs.getCurrentLevelId() >= GameConfig.firstChallengeLevel
                    && GamePrefs.getCurrentLevelId() <= GameConfig.lastChallengeLevel) {
                ((TextView)findViewById(R.id.youwintext)).setText(getResources().getString(R.string.nextisreto));
                // When GamePrefs.getCurrentLevelId() falls inside the challenge id range, the
                // panel says a challenge comes next, hides the coin line and the dollar icon, and
                // places the next button under the advisor text.
                findViewById(R.id.challengeAdvisor).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.challengeAdvisor)).setText(getResources().getString(R.string.challengeAdvisorTurned));
                findViewById(R.id.shareGamew).setVisibility(View.VISIBLE);
                findViewById(R.id.next).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams nextButtonParams = new RelativeLayout.LayoutParams(
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 110, getResources()
                                        .getDisplayMetrics()),
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                                        .getDisplayMetrics()));
                nextButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The button is anchored below challengeAdvisor, which was made visible just
                // above, with a 5 px top gap.
                nextButtonParams.addRule(RelativeLayout.BELOW, R.id.challengeAdvisor);
                nextButtonParams.setMargins(0, 5, 0, 0);
                findViewById(R.id.next).setLayoutParams(nextButtonParams);

                findViewById(R.id.youwinwhat).setVisibility(View.GONE);
                findViewById(R.id.dolar).setVisibility(View.GONE);
                puzzleSolved=true;

                Animation animationSlide = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_in);


                findViewById(R.id.youwin).startAnimation(animationSlide);
                animationSlide.setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {
                                                            findViewById(R.id.youwin).setVisibility(View.VISIBLE);
                                                            // Same reward count as on the challenge panel. This
                                                            // panel also waits for a tap on next.
                                                            displayedCoins = GamePrefs.getCoins()-GameConfig.coinsPerLevel;
                                                            targetCoins = GamePrefs.getCoins();
                                                            animateCoinCount();
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animation animation) {
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {
                                                            Animation animationWait = AnimationUtils.loadAnimation(getApplicationContext(),
                                                                    R.anim.waitmedium);
                                                            findViewById(R.id.youwin).startAnimation(animationWait);
                                                            animationWait.setAnimationListener(new Animation.AnimationListener() {

                                                                @Override
                                                                public void onAnimationStart(Animation animation) {
                                                                }

                                                                @Override
                                                                public void onAnimationRepeat(Animation animation) {
                                                                }

                                                                @Override
                                                                public void onAnimationEnd(Animation animation) {
                                                                }
                                                            });
                                                        }
                                                    }
                );






            } else {


                // Standard win: the panel slides in, holds, slides out, and then a new Game starts
                // and this one finishes, with no tap needed.
                Animation animationSlide = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_in);

                try {
                    findViewById(R.id.plus_one_button_2).setVisibility(View.GONE);
                }catch(Exception e){}

                // On levels where isLevelGplus is false, the advisor shows levelsPerRound −
                // (currentRound − 1): with 10 levels per round in round 3 it shows 10 − 2 = 8.
                if (GamePrefs.isLevelGplus() == false) {
                    findViewById(R.id.challengeAdvisor).setVisibility(View.VISIBLE);
                    String levelsLeftInRound = String.valueOf(GameConfig.levelsPerRound-(GamePrefs.getCurrentRound() - 1));
                    ((TextView)findViewById(R.id.challengeAdvisor)).setText(getResources().getString(
                            R.string.challengeAdvisorN2Reto, levelsLeftInRound));
                    ((TextView)findViewById(R.id.challengeAdvisor)).setTextSize(20f);
                }

                findViewById(R.id.youwin).startAnimation(animationSlide);
                ((TextView)findViewById(R.id.youwinwhat)).setText(getResources().getString(R.string.winwhat,
                        String.valueOf(GameConfig.coinsPerLevel+bonusReward)));
                animationSlide.setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {
                                                            findViewById(R.id.youwin).setVisibility(View.VISIBLE);
                                                            displayedCoins = GamePrefs.getCoins()-GameConfig.coinsPerLevel;
                                                            targetCoins = GamePrefs.getCoins();
                                                            animateCoinCount();
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animation animation) {
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {
                                                            Animation animationWait = AnimationUtils.loadAnimation(getApplicationContext(),
                                                                    R.anim.waitmedium);
                                                            findViewById(R.id.youwin).startAnimation(animationWait);
                                                            animationWait
                                                                    .setAnimationListener(new Animation.AnimationListener() {

                                                                        @Override
                                                                        public void onAnimationStart(Animation animation) {
                                                                        }

                                                                        @Override
                                                                        public void onAnimationRepeat(Animation animation) {
                                                                        }

                                                                        @Override
                                                                        public void onAnimationEnd(Animation animation) {

                                                                            // After the hold, slide_out runs. When it ends, the
                                                                            // panel is hidden and the next level starts.
                                                                            Animation animationSlide = AnimationUtils.loadAnimation(getApplicationContext(),
                                                                                    R.anim.slide_out);
                                                                            findViewById(R.id.youwin).startAnimation(animationSlide);
                                                                            animationSlide
                                                                                    .setAnimationListener(new Animation.AnimationListener() {

                                                                                        @Override
                                                                                        public void onAnimationStart(Animation animation) {
                                                                                        }

                                                                                        @Override
                                                                                        public void onAnimationRepeat(Animation animation) {
                                                                                        }

                                                                                        @Override
                                                                                        public void onAnimationEnd(Animation animation) {
                                                                                            findViewById(R.id.youwin).setVisibility(View.INVISIBLE);
                                                                                            Animation animationWait = AnimationUtils.loadAnimation(getApplicationContext(),
                                                                                                    R.anim.wait);
                                                                                            animationWait
                                                                                                    .setAnimationListener(new Animation.AnimationListener() {

                                                                                                        @Override
                                                                                                        public void onAnimationStart(Animation animation) {
                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onAnimationRepeat(Animation animation) {
                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onAnimationEnd(Animation animation) {

                                                                                                        }
                                                                                                    });
                                                                                            // This is the automatic advance. onPause then clears
                                                                                            // the save, because puzzleSolved is already true.
                                                                                            Intent intent = new Intent().setClass(
                                                                                                    getApplicationContext(),
                                                                                                    Game.class);
                                                                                            startActivity(intent);
                                                                                            finish();
                                                                                        }
                                                                                    });
                                                                        }
                                                                    });
                                                        }
                                                    }
                );
            }
        }
    }

    /**
     * Runs when an intent is delivered to this existing activity. The intent must carry a Source
     * extra, because both checks call equals on it directly. Buy charges coinsPerItem and solves
     * the puzzle; Tutorial, only in debug mode, ends the tutorial and shows its overlay.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() below return this new intent rather than the one that
        // created the activity.
        setIntent(intent);
        // Tutorial

        if ((getIntent().getStringExtra("Source")).equals("Buy")) {

            // The counter runs from the balance before the charge to the balance read back once
            // addCoins has applied it, for example 50 → 20 with a cost of 30.
            displayedCoins = GamePrefs.getCoins();
            GamePrefs.addCoins(GameConfig.coinsPerItem * -1);
            targetCoins = GamePrefs.getCoins();
            animateCoinCount();

            AnalyticsLogger.logEvent("Buy_Solve", getApplicationContext());

            // The charge comes before the solve, so the reward that the win adds lands on the
            // already reduced balance.
            onSolveBought();

        }
        // The tutorial branch runs only while GameConfig.debugMode is true.
        if (GameConfig.debugMode == true
                && (getIntent().getStringExtra("Source")).equals("Tutorial")) {
            // Only a tutorial that is not yet finished, on a level where isLevelGplus is false, is
            // switched off here, and the overlay then shows the tutorial_1 text.
            if (GamePrefs.getTutorialStep() != -1&&!GamePrefs.isLevelGplus()) {
                GamePrefs.setTutorialStep(-1);
                findViewById(R.id.tutorialLayout)
                        .setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.tutorialText)).setText(getResources().getString(R.string.tutorial_1));

            }
        }
    }

    /**
     * Runs on every pause, including when tutorials, dialogs or share choosers open on top, so the
     * saved state follows the latest taps. IronSource failures are reported to Crashlytics and do
     * not stop the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Save the state of taps
        if(puzzleSolved==false) {
            SaveManager.saveGame(this);
        }else{
            SaveManager.clearSave();
        }

        try {
            IronSource.onPause(this);
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Puts the answer in the guess row through the board's own taps: every letter that is not
     * revealed goes back to the keyboard, then the right letters fill the free slots in order. The
     * last tap completes the word, and the keyboard listener calls onPuzzleSolved.
     */
    public void onSolveBought() {
        LetterSlot[] guessSlots = gameBoard.getGuessSlots();
        LetterSlot[] keyboardTiles = gameBoard.getKeyboardTiles();
        String answer = puzzleState.getAnswer();
        // Example: for the answer CAT with A revealed in slot 1, this taps slots 0 and 2 if they
        // hold letters and leaves slot 1 alone.
        for (int i = 0; i < guessSlots.length; i++) {
            if (guessSlots[i] != null && guessSlots[i].getRevealedIndex() == -1) {
                findViewById(gameBoard.guessIdBase + i).performClick();
            }
        }
        for (int i = 0; i < guessSlots.length; i++) {
            // The guard re-reads guessSlots[i] on each step, so the scan for slot i ends once a
            // tap has filled it. That depends on the board updating this same array during
            // performClick. Slots already holding a revealed letter are skipped entirely. answer
            // must be at least as long as guessSlots, or charAt throws
            // StringIndexOutOfBoundsException.
            for (int k = 0; guessSlots[i] == null && k < keyboardTiles.length; k++) {
                // A keyboard tile qualifies only if getGuessViewId() is 0 and its letter equals
                // the answer's character at i as a one-character string, so a tile already placed
                // in an earlier slot is passed over when a letter repeats.
                if (keyboardTiles[k] != null && keyboardTiles[k].getGuessViewId() == 0
                        && keyboardTiles[k].getLetter().equals(String.valueOf(answer.charAt(i)))) {
                    findViewById(gameBoard.keyboardIdBase + k).performClick();
                }
            }
        }
    }

    /**
     * Counts the on-screen coins from displayedCoins toward targetCoins in steps of 1 every 10
     * ms, on a background thread. Going from 100 to 150 takes about 0.5 s. The loop reads both
     * fields on every step, so a later call changes the target of a loop already running.
     */
    private void animateCoinCount() {

        ((TextView) findViewById(R.id.textMonedas)).setText(String.valueOf(displayedCoins));

        // The first value was written directly above, so callers must be on the UI thread; every
        // later value reaches the view through post. Each call starts a new thread, and the
        // threads queue on the lock below.
        Thread animateCoins = new Thread(new Runnable() {
            public void run() {
                // One counter runs at a time, so counters started together step the same
                // fields in turn instead of racing on them.
                synchronized (Game.this) {
                    // The direction is fixed once, from the values at the start. Equal values fall
                    // to the else branch, whose loop exits at once. If the target moves past the
                    // start in the other direction during a run, the loop ends instead of
                    // following it.
                    if(displayedCoins<targetCoins){
                        while (displayedCoins < targetCoins) {
                            try {

                                // Each step waits 10 ms, so a change of 300 coins takes about 3 s.
                                // An interrupt is printed and the loop simply goes on.
                                Thread.sleep(10);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }

                            // The posted runnable reads displayedCoins when it runs on the UI
                            // thread, not when it was posted, so the number shown can skip values
                            // while the UI thread is busy.
                            final TextView coinCounterView = findViewById(R.id.textMonedas);
                            if (coinCounterView != null) {
                                coinCounterView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextView coinCounterView = findViewById(R.id.textMonedas);
                                        if (coinCounterView != null) {

                                            coinCounterView.setText(String.valueOf(displayedCoins));
                                        }
                                    }
                                });
                            }
                            displayedCoins++;
                        }
                    }else{
                        // Counting down mirrors counting up, one coin every 10 ms until
                        // displayedCoins equals targetCoins.
                        while (displayedCoins > targetCoins) {
                            try {

                                Thread.sleep(10);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }

                            final TextView coinCounterView = findViewById(R.id.textMonedas);
                            if (coinCounterView != null) {
                                coinCounterView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextView coinCounterView = findViewById(R.id.textMonedas);
                                        if (coinCounterView != null) {

                                            coinCounterView.setText(String.valueOf(displayedCoins));
                                        }
                                    }
                                });
                            }
                            displayedCoins--;
                        }
                    }
                }
            }
        });
        animateCoins.start();
    }

    /**
     * Writes the fixed cover patterns. refreshTileVisibility calls it just before showLevelTiles,
     * which reads these arrays. Every id in a group must exist on the grid that showLevelTiles
     * builds for that group, or findViewById returns null and setVisibility throws.
     */
    public void fillTileIds() {

        // FourC: the four corners of a 3x3 grid.
        tileGroupFourC[0] = 9010;
        tileGroupFourC[1] = 9030;
        tileGroupFourC[2] = 9012;
        tileGroupFourC[3] = 9032;

        // SixB: the left and right columns of a 3x3 grid, with the middle column left open.
        tileGroupSixB[0] = 9010;
        tileGroupSixB[1] = 9030;
        tileGroupSixB[2] = 9011;
        tileGroupSixB[3] = 9031;
        tileGroupSixB[4] = 9012;
        tileGroupSixB[5] = 9032;

        // FourD: the middle cell of each edge of a 3x3 grid, leaving the corners and the centre
        // open.
        tileGroupFourD[0] = 9020;
        tileGroupFourD[1] = 9011;
        tileGroupFourD[2] = 9031;
        tileGroupFourD[3] = 9022;

        // 3
        tileGroupThreeA[0] = 9010;
        // ThreeA: top-left 9010, top-right 9030 and bottom-middle 9022 of a 3x3 grid.
        tileGroupThreeA[1] = 9030;
        tileGroupThreeA[2] = 9022;

        // 5
        tileGroupFiveA[0] = 9020;
        // FiveA: a plus sign centred on 9021 in a 3x3 grid.
        tileGroupFiveA[1] = 9011;
        tileGroupFiveA[2] = 9021;
        tileGroupFiveA[3] = 9031;
        tileGroupFiveA[4] = 9022;

        // 6 (6 elements)
        tileGroupSixC[0] = 9010;
        // SixC: the two top corners, the whole middle row and the bottom-middle cell of a 3x3
        // grid.
        tileGroupSixC[1] = 9030;
        tileGroupSixC[2] = 9011;
        tileGroupSixC[3] = 9021;
        tileGroupSixC[4] = 9031;
        tileGroupSixC[5] = 9022;

        // TwelveB: a 4x4 grid without its four corners.
        tileGroupTwelveB[0] = 9020;
        tileGroupTwelveB[1] = 9030;
        tileGroupTwelveB[2] = 9011;
        tileGroupTwelveB[3] = 9021;
        tileGroupTwelveB[4] = 9031;
        tileGroupTwelveB[5] = 9041;
        tileGroupTwelveB[6] = 9012;
        tileGroupTwelveB[7] = 9022;
        tileGroupTwelveB[8] = 9032;
        tileGroupTwelveB[9] = 9042;
        tileGroupTwelveB[10] = 9023;
        tileGroupTwelveB[11] = 9033;

        // EightB: the four corners of a 4x4 grid plus its central 2x2 block.
        tileGroupEightB[0] = 9010;
        tileGroupEightB[1] = 9040;
        tileGroupEightB[2] = 9021;
        tileGroupEightB[3] = 9031;
        tileGroupEightB[4] = 9022;
        tileGroupEightB[5] = 9032;
        tileGroupEightB[6] = 9013;
        tileGroupEightB[7] = 9043;

        // EightA: the 4x4 cells whose column + row is odd, for example 9010 gives 1 + 0 = 1, a
        // checkerboard half of the grid.
        tileGroupEightA[0] = 9010;
        tileGroupEightA[1] = 9030;
        tileGroupEightA[2] = 9021;
        tileGroupEightA[3] = 9041;
        tileGroupEightA[4] = 9012;
        tileGroupEightA[5] = 9032;
        tileGroupEightA[6] = 9023;
        tileGroupEightA[7] = 9043;


        // FourB: only the central 2x2 block of a 4x4 grid.
        tileGroupFourB[0] = 9021;
        tileGroupFourB[1] = 9031;
        tileGroupFourB[2] = 9022;
        tileGroupFourB[3] = 9032;

        // TwelveA: the outer ring of a 4x4 grid, 12 of its 16 cells.
        tileGroupTwelveA[0] = 9010;
        tileGroupTwelveA[1] = 9020;
        tileGroupTwelveA[2] = 9030;
        tileGroupTwelveA[3] = 9040;
        tileGroupTwelveA[4] = 9011;
        tileGroupTwelveA[5] = 9041;
        tileGroupTwelveA[6] = 9012;
        tileGroupTwelveA[7] = 9042;
        tileGroupTwelveA[8] = 9013;
        tileGroupTwelveA[9] = 9023;
        tileGroupTwelveA[10] = 9033;
        tileGroupTwelveA[11] = 9043;

        // SixA: six scattered 4x4 cells that map onto each other under a 180° turn, for example
        // 9020 onto 9033.
        tileGroupSixA[0] = 9020;
        tileGroupSixA[1] = 9040;
        tileGroupSixA[2] = 9011;
        tileGroupSixA[3] = 9042;
        tileGroupSixA[4] = 9013;
        tileGroupSixA[5] = 9033;

        // FourA: the four corners of a 4x4 grid.
        tileGroupFourA[0] = 9010;
        tileGroupFourA[1] = 9040;
        tileGroupFourA[2] = 9013;
        tileGroupFourA[3] = 9043;

        // FourteenA: the outer ring of a 5x5 grid without the middle cells 9030 and 9034 of its
        // top and bottom rows.
        tileGroupFourteenA[0] = 9010;
        tileGroupFourteenA[1] = 9020;
        tileGroupFourteenA[2] = 9040;
        tileGroupFourteenA[3] = 9050;
        tileGroupFourteenA[4] = 9011;
        tileGroupFourteenA[5] = 9051;
        tileGroupFourteenA[6] = 9012;
        tileGroupFourteenA[7] = 9052;
        tileGroupFourteenA[8] = 9013;
        tileGroupFourteenA[9] = 9053;
        tileGroupFourteenA[10] = 9014;
        tileGroupFourteenA[11] = 9024;
        tileGroupFourteenA[12] = 9044;
        tileGroupFourteenA[13] = 9054;

        // EightC: the 5x5 cells in rows 1 to 3 whose column + row is even; rows 0 and 4 stay open.
        tileGroupEightC[0] = 9011;
        tileGroupEightC[1] = 9031;
        tileGroupEightC[2] = 9051;
        tileGroupEightC[3] = 9022;
        tileGroupEightC[4] = 9042;
        tileGroupEightC[5] = 9013;
        tileGroupEightC[6] = 9033;
        tileGroupEightC[7] = 9053;

        // TwelveC: every 5x5 cell whose column + row is odd, 12 of 25.
        tileGroupTwelveC[0] = 9020;
        tileGroupTwelveC[1] = 9040;
        tileGroupTwelveC[2] = 9011;
        tileGroupTwelveC[3] = 9031;
        tileGroupTwelveC[4] = 9051;
        tileGroupTwelveC[5] = 9022;
        tileGroupTwelveC[6] = 9042;
        tileGroupTwelveC[7] = 9013;
        tileGroupTwelveC[8] = 9033;
        tileGroupTwelveC[9] = 9053;
        tileGroupTwelveC[10] = 9024;
        tileGroupTwelveC[11] = 9044;

        // SeventeenA: the full middle row and middle column of a 5x5 grid, the inner three cells
        // of the top and bottom rows, and the end cells of rows 1 and 3.
        tileGroupSeventeenA[0] = 9020;
        tileGroupSeventeenA[1] = 9030;
        tileGroupSeventeenA[2] = 9040;
        tileGroupSeventeenA[3] = 9011;
        tileGroupSeventeenA[4] = 9031;
        tileGroupSeventeenA[5] = 9051;
        tileGroupSeventeenA[6] = 9012;
        tileGroupSeventeenA[7] = 9022;
        tileGroupSeventeenA[8] = 9032;
        tileGroupSeventeenA[9] = 9042;
        tileGroupSeventeenA[10] = 9052;
        tileGroupSeventeenA[11] = 9013;
        tileGroupSeventeenA[12] = 9033;
        tileGroupSeventeenA[13] = 9053;
        tileGroupSeventeenA[14] = 9024;
        tileGroupSeventeenA[15] = 9034;
        tileGroupSeventeenA[16] = 9044;

        // SeventeenB: a 5x5 grid with a full middle row, the inner three cells of rows 1 and 3,
        // and columns 1, 3 and 5 of the top and bottom rows.
        tileGroupSeventeenB[0] = 9010;
        tileGroupSeventeenB[1] = 9030;
        tileGroupSeventeenB[2] = 9050;
        tileGroupSeventeenB[3] = 9021;
        tileGroupSeventeenB[4] = 9031;
        tileGroupSeventeenB[5] = 9041;
        tileGroupSeventeenB[6] = 9012;
        tileGroupSeventeenB[7] = 9022;
        tileGroupSeventeenB[8] = 9032;
        tileGroupSeventeenB[9] = 9042;
        tileGroupSeventeenB[10] = 9052;
        tileGroupSeventeenB[11] = 9023;
        tileGroupSeventeenB[12] = 9033;
        tileGroupSeventeenB[13] = 9043;
        tileGroupSeventeenB[14] = 9014;
        tileGroupSeventeenB[15] = 9034;
        tileGroupSeventeenB[16] = 9054;

        // NineteenA: rows 1 to 3 of a 5x5 grid in full, plus columns 2 and 4 of the top and bottom
        // rows.
        tileGroupNineteenA[0] = 9020;
        tileGroupNineteenA[1] = 9040;
        tileGroupNineteenA[2] = 9011;
        tileGroupNineteenA[3] = 9021;
        tileGroupNineteenA[4] = 9031;
        tileGroupNineteenA[5] = 9041;
        tileGroupNineteenA[6] = 9051;
        tileGroupNineteenA[7] = 9012;
        tileGroupNineteenA[8] = 9022;
        tileGroupNineteenA[9] = 9032;
        tileGroupNineteenA[10] = 9042;
        tileGroupNineteenA[11] = 9052;
        tileGroupNineteenA[12] = 9013;
        tileGroupNineteenA[13] = 9023;
        tileGroupNineteenA[14] = 9033;
        tileGroupNineteenA[15] = 9043;
        tileGroupNineteenA[16] = 9053;
        tileGroupNineteenA[17] = 9024;
        tileGroupNineteenA[18] = 9044;

        // TwentyOneA: a 5x5 grid with only four cells open: 9030, 9034, 9012 and 9052.
        tileGroupTwentyOneA[0] = 9010;
        tileGroupTwentyOneA[1] = 9020;
        tileGroupTwentyOneA[2] = 9040;
        tileGroupTwentyOneA[3] = 9050;
        tileGroupTwentyOneA[4] = 9011;
        tileGroupTwentyOneA[5] = 9021;
        tileGroupTwentyOneA[6] = 9031;
        tileGroupTwentyOneA[7] = 9041;
        tileGroupTwentyOneA[8] = 9051;
        tileGroupTwentyOneA[9] = 9022;
        tileGroupTwentyOneA[10] = 9032;
        tileGroupTwentyOneA[11] = 9042;
        tileGroupTwentyOneA[12] = 9013;
        tileGroupTwentyOneA[13] = 9023;
        tileGroupTwentyOneA[14] = 9033;
        tileGroupTwentyOneA[15] = 9043;
        tileGroupTwentyOneA[16] = 9053;
        tileGroupTwentyOneA[17] = 9014;
        tileGroupTwentyOneA[18] = 9024;
        tileGroupTwentyOneA[19] = 9044;
        tileGroupTwentyOneA[20] = 9054;

        // TwelveD: border cells of a 6x6 grid; rows 0 and 5 take columns 1, 3, 4 and 6, and rows 1
        // and 4 take columns 1 and 6.
        tileGroupTwelveD[0] = 9010;
        tileGroupTwelveD[1] = 9030;
        tileGroupTwelveD[2] = 9040;
        tileGroupTwelveD[3] = 9060;
        tileGroupTwelveD[4] = 9011;
        tileGroupTwelveD[5] = 9061;
        tileGroupTwelveD[6] = 9014;
        tileGroupTwelveD[7] = 9064;
        tileGroupTwelveD[8] = 9015;
        tileGroupTwelveD[9] = 9035;
        tileGroupTwelveD[10] = 9045;
        tileGroupTwelveD[11] = 9065;

        // TwentyA: a 6x6 pattern that mirrors both top to bottom and left to right; its largest
        // ids, column 6 and row 5, tie it to the 6x6 grid.
        tileGroupTwentyA[0] = 9020;
        tileGroupTwentyA[1] = 9030;
        tileGroupTwentyA[2] = 9040;
        tileGroupTwentyA[3] = 9050;
        tileGroupTwentyA[4] = 9011;
        tileGroupTwentyA[5] = 9031;
        tileGroupTwentyA[6] = 9041;
        tileGroupTwentyA[7] = 9061;
        tileGroupTwentyA[8] = 9022;
        tileGroupTwentyA[9] = 9052;
        tileGroupTwentyA[10] = 9023;
        tileGroupTwentyA[11] = 9053;
        tileGroupTwentyA[12] = 9014;
        tileGroupTwentyA[13] = 9034;
        tileGroupTwentyA[14] = 9044;
        tileGroupTwentyA[15] = 9064;
        tileGroupTwentyA[16] = 9025;
        tileGroupTwentyA[17] = 9035;
        tileGroupTwentyA[18] = 9045;
        tileGroupTwentyA[19] = 9055;

        // SixteenA: four 2x2 blocks on a 6x6 grid, at the top, bottom, left and right, leaving the
        // corners and the centre open.
        tileGroupSixteenA[0] = 9030;
        tileGroupSixteenA[1] = 9040;
        tileGroupSixteenA[2] = 9031;
        tileGroupSixteenA[3] = 9041;
        tileGroupSixteenA[4] = 9012;
        tileGroupSixteenA[5] = 9022;
        tileGroupSixteenA[6] = 9052;
        tileGroupSixteenA[7] = 9062;
        tileGroupSixteenA[8] = 9013;
        tileGroupSixteenA[9] = 9023;
        tileGroupSixteenA[10] = 9053;
        tileGroupSixteenA[11] = 9063;
        tileGroupSixteenA[12] = 9034;
        tileGroupSixteenA[13] = 9044;
        tileGroupSixteenA[14] = 9035;
        tileGroupSixteenA[15] = 9045;

        // TwentyFourA: 24 cells of a 6x6 grid that map onto each other under a 180° turn, for
        // example 9030 onto 9045.
        tileGroupTwentyFourA[0] = 9030;
        tileGroupTwentyFourA[1] = 9040;
        tileGroupTwentyFourA[2] = 9060;
        tileGroupTwentyFourA[3] = 9011;
        tileGroupTwentyFourA[4] = 9031;
        tileGroupTwentyFourA[5] = 9041;
        tileGroupTwentyFourA[6] = 9051;
        tileGroupTwentyFourA[7] = 9012;
        tileGroupTwentyFourA[8] = 9022;
        tileGroupTwentyFourA[9] = 9042;
        tileGroupTwentyFourA[10] = 9052;
        tileGroupTwentyFourA[11] = 9062;
        tileGroupTwentyFourA[12] = 9013;
        tileGroupTwentyFourA[13] = 9023;
        tileGroupTwentyFourA[14] = 9033;
        tileGroupTwentyFourA[15] = 9053;
        tileGroupTwentyFourA[16] = 9063;
        tileGroupTwentyFourA[17] = 9024;
        tileGroupTwentyFourA[18] = 9034;
        tileGroupTwentyFourA[19] = 9044;
        tileGroupTwentyFourA[20] = 9064;
        tileGroupTwentyFourA[21] = 9015;
        tileGroupTwentyFourA[22] = 9035;
        tileGroupTwentyFourA[23] = 9045;

        // TwentyB: a 6x6 pattern with full inner runs in the top and bottom rows and columns 1, 3,
        // 4 and 6 in the two middle rows, mirrored both ways.
        tileGroupTwentyB[0] = 9020;
        tileGroupTwentyB[1] = 9030;
        tileGroupTwentyB[2] = 9040;
        tileGroupTwentyB[3] = 9050;
        tileGroupTwentyB[4] = 9021;
        tileGroupTwentyB[5] = 9051;
        tileGroupTwentyB[6] = 9012;
        tileGroupTwentyB[7] = 9032;
        tileGroupTwentyB[8] = 9042;
        tileGroupTwentyB[9] = 9062;
        tileGroupTwentyB[10] = 9013;
        tileGroupTwentyB[11] = 9033;
        tileGroupTwentyB[12] = 9043;
        tileGroupTwentyB[13] = 9063;
        tileGroupTwentyB[14] = 9024;
        tileGroupTwentyB[15] = 9054;
        tileGroupTwentyB[16] = 9025;
        tileGroupTwentyB[17] = 9035;
        tileGroupTwentyB[18] = 9045;
        tileGroupTwentyB[19] = 9055;

        // EighteenA: alternating 6x6 rows: rows 0, 2 and 4 take columns 3 and 4, and rows 1, 3 and
        // 5 take columns 1, 2, 5 and 6.
        tileGroupEighteenA[0] = 9030;
        tileGroupEighteenA[1] = 9040;
        tileGroupEighteenA[2] = 9011;
        tileGroupEighteenA[3] = 9021;
        tileGroupEighteenA[4] = 9051;
        tileGroupEighteenA[5] = 9061;
        tileGroupEighteenA[6] = 9032;
        tileGroupEighteenA[7] = 9042;
        tileGroupEighteenA[8] = 9013;
        tileGroupEighteenA[9] = 9023;
        tileGroupEighteenA[10] = 9053;
        tileGroupEighteenA[11] = 9063;
        tileGroupEighteenA[12] = 9034;
        tileGroupEighteenA[13] = 9044;
        tileGroupEighteenA[14] = 9015;
        tileGroupEighteenA[15] = 9025;
        tileGroupEighteenA[16] = 9055;
        tileGroupEighteenA[17] = 9065;

        // TwentyC: 20 cells of a 6x6 grid, with the two corners 9010 and 9060 covered in the top
        // row and the two cells 9025 and 9055 in the bottom row.
        tileGroupTwentyC[0] = 9010;
        tileGroupTwentyC[1] = 9060;
        tileGroupTwentyC[2] = 9021;
        tileGroupTwentyC[3] = 9031;
        tileGroupTwentyC[4] = 9041;
        tileGroupTwentyC[5] = 9051;
        tileGroupTwentyC[6] = 9012;
        tileGroupTwentyC[7] = 9032;
        tileGroupTwentyC[8] = 9042;
        tileGroupTwentyC[9] = 9062;
        tileGroupTwentyC[10] = 9023;
        tileGroupTwentyC[11] = 9033;
        tileGroupTwentyC[12] = 9043;
        tileGroupTwentyC[13] = 9053;
        tileGroupTwentyC[14] = 9014;
        tileGroupTwentyC[15] = 9034;
        tileGroupTwentyC[16] = 9044;
        tileGroupTwentyC[17] = 9064;
        tileGroupTwentyC[18] = 9025;
        tileGroupTwentyC[19] = 9055;

        // TwentyEightA: a 6x6 grid with eight cells open, the four corners and the cell diagonally
        // inside each corner.
        tileGroupTwentyEightA[0] = 9020;
        tileGroupTwentyEightA[1] = 9030;
        tileGroupTwentyEightA[2] = 9040;
        tileGroupTwentyEightA[3] = 9050;
        tileGroupTwentyEightA[4] = 9011;
        tileGroupTwentyEightA[5] = 9031;
        tileGroupTwentyEightA[6] = 9041;
        tileGroupTwentyEightA[7] = 9061;
        tileGroupTwentyEightA[8] = 9012;
        tileGroupTwentyEightA[9] = 9022;
        tileGroupTwentyEightA[10] = 9032;
        tileGroupTwentyEightA[11] = 9042;
        tileGroupTwentyEightA[12] = 9052;
        tileGroupTwentyEightA[13] = 9062;
        tileGroupTwentyEightA[14] = 9013;
        tileGroupTwentyEightA[15] = 9023;
        tileGroupTwentyEightA[16] = 9033;
        tileGroupTwentyEightA[17] = 9043;
        tileGroupTwentyEightA[18] = 9053;
        tileGroupTwentyEightA[19] = 9063;
        tileGroupTwentyEightA[20] = 9014;
        tileGroupTwentyEightA[21] = 9034;
        tileGroupTwentyEightA[22] = 9044;
        tileGroupTwentyEightA[23] = 9064;
        tileGroupTwentyEightA[24] = 9025;
        tileGroupTwentyEightA[25] = 9035;
        tileGroupTwentyEightA[26] = 9045;
        tileGroupTwentyEightA[27] = 9055;

        // ThirtySixA: a 7x7 grid with 13 cells open, the four corners, a cross around the centre
        // 9043, and the cells 9021, 9061, 9025 and 9065.
        tileGroupThirtySixA[0] = 9020;
        tileGroupThirtySixA[1] = 9030;
        tileGroupThirtySixA[2] = 9040;
        tileGroupThirtySixA[3] = 9050;
        tileGroupThirtySixA[4] = 9060;
        tileGroupThirtySixA[5] = 9011;
        tileGroupThirtySixA[6] = 9031;
        tileGroupThirtySixA[7] = 9041;
        tileGroupThirtySixA[8] = 9051;
        tileGroupThirtySixA[9] = 9071;
        tileGroupThirtySixA[10] = 9012;
        tileGroupThirtySixA[11] = 9022;
        tileGroupThirtySixA[12] = 9032;
        tileGroupThirtySixA[13] = 9052;
        tileGroupThirtySixA[14] = 9062;
        tileGroupThirtySixA[15] = 9072;
        tileGroupThirtySixA[16] = 9013;
        tileGroupThirtySixA[17] = 9023;
        tileGroupThirtySixA[18] = 9063;
        tileGroupThirtySixA[19] = 9073;
        tileGroupThirtySixA[20] = 9014;
        tileGroupThirtySixA[21] = 9024;
        tileGroupThirtySixA[22] = 9034;
        tileGroupThirtySixA[23] = 9054;
        tileGroupThirtySixA[24] = 9064;
        tileGroupThirtySixA[25] = 9074;
        tileGroupThirtySixA[26] = 9015;
        tileGroupThirtySixA[27] = 9035;
        tileGroupThirtySixA[28] = 9045;
        tileGroupThirtySixA[29] = 9055;
        tileGroupThirtySixA[30] = 9075;
        tileGroupThirtySixA[31] = 9026;
        tileGroupThirtySixA[32] = 9036;
        tileGroupThirtySixA[33] = 9046;
        tileGroupThirtySixA[34] = 9056;
        tileGroupThirtySixA[35] = 9066;

        // TwentyFiveA: every cell of a 5x5 grid, listed column by column.
        tileGroupTwentyFiveA[0] = 9010;
        tileGroupTwentyFiveA[1] = 9011;
        tileGroupTwentyFiveA[2] = 9012;
        tileGroupTwentyFiveA[3] = 9013;
        tileGroupTwentyFiveA[4] = 9014;
        tileGroupTwentyFiveA[5] = 9020;
        tileGroupTwentyFiveA[6] = 9021;
        tileGroupTwentyFiveA[7] = 9022;
        tileGroupTwentyFiveA[8] = 9023;
        tileGroupTwentyFiveA[9] = 9024;
        tileGroupTwentyFiveA[10] = 9030;
        tileGroupTwentyFiveA[11] = 9031;
        tileGroupTwentyFiveA[12] = 9032;
        tileGroupTwentyFiveA[13] = 9033;
        tileGroupTwentyFiveA[14] = 9034;
        tileGroupTwentyFiveA[15] = 9040;
        tileGroupTwentyFiveA[16] = 9041;
        tileGroupTwentyFiveA[17] = 9042;
        tileGroupTwentyFiveA[18] = 9043;
        tileGroupTwentyFiveA[19] = 9044;
        tileGroupTwentyFiveA[20] = 9050;
        tileGroupTwentyFiveA[21] = 9051;
        tileGroupTwentyFiveA[22] = 9052;
        tileGroupTwentyFiveA[23] = 9053;
        tileGroupTwentyFiveA[24] = 9054;

        // ThirtyFiveA: five cells in each row of a 7x7 grid; the top two and bottom two rows take
        // columns 2 to 6.
        tileGroupThirtyFiveA[0] = 9020;
        tileGroupThirtyFiveA[1] = 9030;
        tileGroupThirtyFiveA[2] = 9040;
        tileGroupThirtyFiveA[3] = 9050;
        tileGroupThirtyFiveA[4] = 9060;
        tileGroupThirtyFiveA[5] = 9021;
        tileGroupThirtyFiveA[6] = 9031;
        tileGroupThirtyFiveA[7] = 9041;
        tileGroupThirtyFiveA[8] = 9051;
        tileGroupThirtyFiveA[9] = 9061;
        tileGroupThirtyFiveA[10] = 9012;
        tileGroupThirtyFiveA[11] = 9032;
        tileGroupThirtyFiveA[12] = 9042;
        tileGroupThirtyFiveA[13] = 9052;
        tileGroupThirtyFiveA[14] = 9072;
        tileGroupThirtyFiveA[15] = 9013;
        tileGroupThirtyFiveA[16] = 9023;
        tileGroupThirtyFiveA[17] = 9043;
        tileGroupThirtyFiveA[18] = 9063;
        tileGroupThirtyFiveA[19] = 9073;
        tileGroupThirtyFiveA[20] = 9014;
        tileGroupThirtyFiveA[21] = 9034;
        tileGroupThirtyFiveA[22] = 9044;
        tileGroupThirtyFiveA[23] = 9054;
        tileGroupThirtyFiveA[24] = 9074;
        tileGroupThirtyFiveA[25] = 9025;
        tileGroupThirtyFiveA[26] = 9035;
        tileGroupThirtyFiveA[27] = 9045;
        tileGroupThirtyFiveA[28] = 9055;
        tileGroupThirtyFiveA[29] = 9065;
        tileGroupThirtyFiveA[30] = 9026;
        tileGroupThirtyFiveA[31] = 9036;
        tileGroupThirtyFiveA[32] = 9046;
        tileGroupThirtyFiveA[33] = 9056;
        tileGroupThirtyFiveA[34] = 9066;

        // TwentyNineA: a 7x7 pattern around a full middle row 3, thinning to columns 3 and 5 in
        // the top and bottom rows.
        tileGroupTwentyNineA[0] = 9030;
        tileGroupTwentyNineA[1] = 9050;
        tileGroupTwentyNineA[2] = 9031;
        tileGroupTwentyNineA[3] = 9041;
        tileGroupTwentyNineA[4] = 9051;
        tileGroupTwentyNineA[5] = 9012;
        tileGroupTwentyNineA[6] = 9022;
        tileGroupTwentyNineA[7] = 9032;
        tileGroupTwentyNineA[8] = 9052;
        tileGroupTwentyNineA[9] = 9062;
        tileGroupTwentyNineA[10] = 9072;
        tileGroupTwentyNineA[11] = 9013;
        tileGroupTwentyNineA[12] = 9023;
        tileGroupTwentyNineA[13] = 9033;
        tileGroupTwentyNineA[14] = 9043;
        tileGroupTwentyNineA[15] = 9053;
        tileGroupTwentyNineA[16] = 9063;
        tileGroupTwentyNineA[17] = 9073;
        tileGroupTwentyNineA[18] = 9014;
        tileGroupTwentyNineA[19] = 9024;
        tileGroupTwentyNineA[20] = 9034;
        tileGroupTwentyNineA[21] = 9054;
        tileGroupTwentyNineA[22] = 9064;
        tileGroupTwentyNineA[23] = 9074;
        tileGroupTwentyNineA[24] = 9035;
        tileGroupTwentyNineA[25] = 9045;
        tileGroupTwentyNineA[26] = 9055;
        tileGroupTwentyNineA[27] = 9036;
        tileGroupTwentyNineA[28] = 9056;

        // ThirtySevenA: a 7x7 pattern with full top and bottom rows and five to six cells in each
        // middle row except rows 1 and 5, which take columns 3 to 5.
        tileGroupThirtySevenA[0] = 9010;
        tileGroupThirtySevenA[1] = 9020;
        tileGroupThirtySevenA[2] = 9030;
        tileGroupThirtySevenA[3] = 9040;
        tileGroupThirtySevenA[4] = 9050;
        tileGroupThirtySevenA[5] = 9060;
        tileGroupThirtySevenA[6] = 9070;
        tileGroupThirtySevenA[7] = 9031;
        tileGroupThirtySevenA[8] = 9041;
        tileGroupThirtySevenA[9] = 9051;
        tileGroupThirtySevenA[10] = 9012;
        tileGroupThirtySevenA[11] = 9022;
        tileGroupThirtySevenA[12] = 9032;
        tileGroupThirtySevenA[13] = 9052;
        tileGroupThirtySevenA[14] = 9062;
        tileGroupThirtySevenA[15] = 9072;
        tileGroupThirtySevenA[16] = 9013;
        tileGroupThirtySevenA[17] = 9023;
        tileGroupThirtySevenA[18] = 9043;
        tileGroupThirtySevenA[19] = 9063;
        tileGroupThirtySevenA[20] = 9073;
        tileGroupThirtySevenA[21] = 9014;
        tileGroupThirtySevenA[22] = 9024;
        tileGroupThirtySevenA[23] = 9034;
        tileGroupThirtySevenA[24] = 9054;
        tileGroupThirtySevenA[25] = 9064;
        tileGroupThirtySevenA[26] = 9074;
        tileGroupThirtySevenA[27] = 9035;
        tileGroupThirtySevenA[28] = 9045;
        tileGroupThirtySevenA[29] = 9055;
        tileGroupThirtySevenA[30] = 9016;
        tileGroupThirtySevenA[31] = 9026;
        tileGroupThirtySevenA[32] = 9036;
        tileGroupThirtySevenA[33] = 9046;
        tileGroupThirtySevenA[34] = 9056;
        tileGroupThirtySevenA[35] = 9066;
        tileGroupThirtySevenA[36] = 9076;

        // ThirtyFiveB holds the same 35 ids, in the same order, as ThirtyFiveA.
        tileGroupThirtyFiveB[0] = 9020;
        tileGroupThirtyFiveB[1] = 9030;
        tileGroupThirtyFiveB[2] = 9040;
        tileGroupThirtyFiveB[3] = 9050;
        tileGroupThirtyFiveB[4] = 9060;
        tileGroupThirtyFiveB[5] = 9021;
        tileGroupThirtyFiveB[6] = 9031;
        tileGroupThirtyFiveB[7] = 9041;
        tileGroupThirtyFiveB[8] = 9051;
        tileGroupThirtyFiveB[9] = 9061;
        tileGroupThirtyFiveB[10] = 9012;
        tileGroupThirtyFiveB[11] = 9032;
        tileGroupThirtyFiveB[12] = 9042;
        tileGroupThirtyFiveB[13] = 9052;
        tileGroupThirtyFiveB[14] = 9072;
        tileGroupThirtyFiveB[15] = 9013;
        tileGroupThirtyFiveB[16] = 9023;
        tileGroupThirtyFiveB[17] = 9043;
        tileGroupThirtyFiveB[18] = 9063;
        tileGroupThirtyFiveB[19] = 9073;
        tileGroupThirtyFiveB[20] = 9014;
        tileGroupThirtyFiveB[21] = 9034;
        tileGroupThirtyFiveB[22] = 9044;
        tileGroupThirtyFiveB[23] = 9054;
        tileGroupThirtyFiveB[24] = 9074;
        tileGroupThirtyFiveB[25] = 9025;
        tileGroupThirtyFiveB[26] = 9035;
        tileGroupThirtyFiveB[27] = 9045;
        tileGroupThirtyFiveB[28] = 9055;
        tileGroupThirtyFiveB[29] = 9065;
        tileGroupThirtyFiveB[30] = 9026;
        tileGroupThirtyFiveB[31] = 9036;
        tileGroupThirtyFiveB[32] = 9046;
        tileGroupThirtyFiveB[33] = 9056;
        tileGroupThirtyFiveB[34] = 9066;

        // FortyThreeA: a 7x7 grid with six cells open, the corners 9010, 9016, 9070 and 9076, plus
        // 9023 and 9063.
        tileGroupFortyThreeA[0] = 9020;
        tileGroupFortyThreeA[1] = 9030;
        tileGroupFortyThreeA[2] = 9040;
        tileGroupFortyThreeA[3] = 9050;
        tileGroupFortyThreeA[4] = 9060;
        tileGroupFortyThreeA[5] = 9011;
        tileGroupFortyThreeA[6] = 9021;
        tileGroupFortyThreeA[7] = 9031;
        tileGroupFortyThreeA[8] = 9041;
        tileGroupFortyThreeA[9] = 9051;
        tileGroupFortyThreeA[10] = 9061;
        tileGroupFortyThreeA[11] = 9071;
        tileGroupFortyThreeA[12] = 9012;
        tileGroupFortyThreeA[13] = 9022;
        tileGroupFortyThreeA[14] = 9032;
        tileGroupFortyThreeA[15] = 9042;
        tileGroupFortyThreeA[16] = 9052;
        tileGroupFortyThreeA[17] = 9062;
        tileGroupFortyThreeA[18] = 9072;
        tileGroupFortyThreeA[19] = 9013;
        tileGroupFortyThreeA[20] = 9033;
        tileGroupFortyThreeA[21] = 9043;
        tileGroupFortyThreeA[22] = 9053;
        tileGroupFortyThreeA[23] = 9073;
        tileGroupFortyThreeA[24] = 9014;
        tileGroupFortyThreeA[25] = 9024;
        tileGroupFortyThreeA[26] = 9034;
        tileGroupFortyThreeA[27] = 9044;
        tileGroupFortyThreeA[28] = 9054;
        tileGroupFortyThreeA[29] = 9064;
        tileGroupFortyThreeA[30] = 9074;
        tileGroupFortyThreeA[31] = 9015;
        tileGroupFortyThreeA[32] = 9025;
        tileGroupFortyThreeA[33] = 9035;
        tileGroupFortyThreeA[34] = 9045;
        tileGroupFortyThreeA[35] = 9055;
        tileGroupFortyThreeA[36] = 9065;
        tileGroupFortyThreeA[37] = 9075;
        tileGroupFortyThreeA[38] = 9026;
        tileGroupFortyThreeA[39] = 9036;
        tileGroupFortyThreeA[40] = 9046;
        tileGroupFortyThreeA[41] = 9056;
        tileGroupFortyThreeA[42] = 9066;

        // 9
        tileGroupNineA[0] = 9010;
        // NineA: every cell of a 3x3 grid, listed column by column.
        tileGroupNineA[1] = 9011;
        tileGroupNineA[2] = 9012;
        tileGroupNineA[3] = 9020;
        tileGroupNineA[4] = 9021;
        tileGroupNineA[5] = 9022;
        tileGroupNineA[6] = 9030;
        tileGroupNineA[7] = 9031;
        tileGroupNineA[8] = 9032;

        // SixteenB: every cell of a 4x4 grid, listed column by column.
        tileGroupSixteenB[0] = 9010;
        tileGroupSixteenB[1] = 9011;
        tileGroupSixteenB[2] = 9012;
        tileGroupSixteenB[3] = 9013;
        tileGroupSixteenB[4] = 9020;
        tileGroupSixteenB[5] = 9021;
        tileGroupSixteenB[6] = 9022;
        tileGroupSixteenB[7] = 9023;
        tileGroupSixteenB[8] = 9030;
        tileGroupSixteenB[9] = 9031;
        tileGroupSixteenB[10] = 9032;
        tileGroupSixteenB[11] = 9033;
        tileGroupSixteenB[12] = 9040;
        tileGroupSixteenB[13] = 9041;
        tileGroupSixteenB[14] = 9042;
        tileGroupSixteenB[15] = 9043;

        // ThirtySixB: every cell of a 6x6 grid, listed column by column.
        tileGroupThirtySixB[0] = 9010;
        tileGroupThirtySixB[1] = 9011;
        tileGroupThirtySixB[2] = 9012;
        tileGroupThirtySixB[3] = 9013;
        tileGroupThirtySixB[4] = 9014;
        tileGroupThirtySixB[5] = 9015;
        tileGroupThirtySixB[6] = 9020;
        tileGroupThirtySixB[7] = 9021;
        tileGroupThirtySixB[8] = 9022;
        tileGroupThirtySixB[9] = 9023;
        tileGroupThirtySixB[10] = 9024;
        tileGroupThirtySixB[11] = 9025;
        tileGroupThirtySixB[12] = 9030;
        tileGroupThirtySixB[13] = 9031;
        tileGroupThirtySixB[14] = 9032;
        tileGroupThirtySixB[15] = 9033;
        tileGroupThirtySixB[16] = 9034;
        tileGroupThirtySixB[17] = 9035;
        tileGroupThirtySixB[18] = 9040;
        tileGroupThirtySixB[19] = 9041;
        tileGroupThirtySixB[20] = 9042;
        tileGroupThirtySixB[21] = 9043;
        tileGroupThirtySixB[22] = 9044;
        tileGroupThirtySixB[23] = 9045;
        tileGroupThirtySixB[24] = 9050;
        tileGroupThirtySixB[25] = 9051;
        tileGroupThirtySixB[26] = 9052;
        tileGroupThirtySixB[27] = 9053;
        tileGroupThirtySixB[28] = 9054;
        tileGroupThirtySixB[29] = 9055;
        tileGroupThirtySixB[30] = 9060;
        tileGroupThirtySixB[31] = 9061;
        tileGroupThirtySixB[32] = 9062;
        tileGroupThirtySixB[33] = 9063;
        tileGroupThirtySixB[34] = 9064;
        tileGroupThirtySixB[35] = 9065;

        // FortyNineA: every cell of a 7x7 grid. refreshTileVisibility sweeps with it when it
        // re-hides tapped covers from a save.
        tileGroupFortyNineA[0] = 9010;
        tileGroupFortyNineA[1] = 9011;
        tileGroupFortyNineA[2] = 9012;
        tileGroupFortyNineA[3] = 9013;
        tileGroupFortyNineA[4] = 9014;
        tileGroupFortyNineA[5] = 9015;
        tileGroupFortyNineA[6] = 9016;
        tileGroupFortyNineA[7] = 9020;
        tileGroupFortyNineA[8] = 9021;
        tileGroupFortyNineA[9] = 9022;
        tileGroupFortyNineA[10] = 9023;
        tileGroupFortyNineA[11] = 9024;
        tileGroupFortyNineA[12] = 9025;
        tileGroupFortyNineA[13] = 9026;
        tileGroupFortyNineA[14] = 9030;
        tileGroupFortyNineA[15] = 9031;
        tileGroupFortyNineA[16] = 9032;
        tileGroupFortyNineA[17] = 9033;
        tileGroupFortyNineA[18] = 9034;
        tileGroupFortyNineA[19] = 9035;
        tileGroupFortyNineA[20] = 9036;
        tileGroupFortyNineA[21] = 9040;
        tileGroupFortyNineA[22] = 9041;
        tileGroupFortyNineA[23] = 9042;
        tileGroupFortyNineA[24] = 9043;
        tileGroupFortyNineA[25] = 9044;
        tileGroupFortyNineA[26] = 9045;
        tileGroupFortyNineA[27] = 9046;
        tileGroupFortyNineA[28] = 9050;
        tileGroupFortyNineA[29] = 9051;
        tileGroupFortyNineA[30] = 9052;
        tileGroupFortyNineA[31] = 9053;
        tileGroupFortyNineA[32] = 9054;
        tileGroupFortyNineA[33] = 9055;
        tileGroupFortyNineA[34] = 9056;
        tileGroupFortyNineA[35] = 9060;
        tileGroupFortyNineA[36] = 9061;
        tileGroupFortyNineA[37] = 9062;
        tileGroupFortyNineA[38] = 9063;
        tileGroupFortyNineA[39] = 9064;
        tileGroupFortyNineA[40] = 9065;
        tileGroupFortyNineA[41] = 9066;
        tileGroupFortyNineA[42] = 9070;
        tileGroupFortyNineA[43] = 9071;
        tileGroupFortyNineA[44] = 9072;
        tileGroupFortyNineA[45] = 9073;
        tileGroupFortyNineA[46] = 9074;
        tileGroupFortyNineA[47] = 9075;
        tileGroupFortyNineA[48] = 9076;

    }

    /**
     * Picks and shows the cover pattern for a challenge level. It first replaces
     * puzzleState.indices, then finds the quarter of the challenge range from the level id, rolls
     * a group and a pattern through puzzleState.rollIfUnset, builds an n × n grid with
     * buildTileRows(n, n), and makes the pattern's ids visible while copying them into indices
     * from slot 0. Non-challenge levels end with no covers and indices all 0.
     */
    public void showLevelTiles() {



        // 49 slots fit the largest grid. Pattern ids fill the array from slot 0 and the rest stay
        // 0, the value for no cover.
        puzzleState.indices = new int[49];
        for (int u = 0; u < puzzleState.indices.length; u++) {
            puzzleState.indices[u] = 0;
        }

        if (puzzleState.isChallengeLevel()) {
            // The challenge range is split in quarters; later quarters use denser grids
            double span = (GameConfig.lastChallengeLevel - GameConfig.firstChallengeLevel);
            // With firstChallengeLevel 1001 and lastChallengeLevel 1040, span is 39 and quarter is
            // 10.0, so offsets up to 10 use the first block, 11 to 20 the second, 21 to 30 the
            // third and anything above 30 the fourth.
            double quarter = (span + 1) / 4;
            // The offset is measured from the fixed id 1000, not from firstChallengeLevel.
            double offset = ((GamePrefs.getCurrentLevelId() - 1000));

            // Offsets of 0 or below also land here, since this branch checks only an upper bound.
            // The first quarter uses only 3x3 and 4x4 grids with three to twelve covers.
            if (offset <= quarter) {
                int whichTiles=0;
                if(offset==1){
                    whichTiles = 1;
                }

                // The first level of the range rolls once more before picking its tiles
                if (whichTiles == 1) {
                    whichTiles = puzzleState.rollIfUnset(4);
                    switch (whichTiles) {
                        case 1:

                            break;
                    }
                }

                // This roll picks one of the groups below, and each group rolls again to pick one
                // pattern; the grid that gets built depends on the second roll.
                whichTiles = puzzleState.rollIfUnset(4);
                switch (whichTiles) {

                    // Group 1 offers FourC on 3x3, FourA on 4x4, SixB on 3x3 or SixA on 4x4.
                    case 1:
                        whichTiles = puzzleState.rollIfUnset(5);
                        switch (whichTiles) {

                            case 1:
                                // 4
                                buildTileRows(3, 3);
                                // Each id is made visible and stored at the same index of indices,
                                // so indices[0..3] hold the four corners and indices[4..48] stay
                                // 0.
                                for (int i = 0; i < tileGroupFourC.length; i++) {
                                    int tileId = tileGroupFourC[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 4 [A]
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupFourA.length; i++) {
                                    int tileId = tileGroupFourA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // On a 1080 × 1920 screen a 3x3 cover is 360 px wide and 864 / 3 =
                                // 288 px tall.
                                buildTileRows(3, 3);
                                for (int i = 0; i < tileGroupSixB.length; i++) {
                                    int tileId = tileGroupSixB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 6 [A]
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupSixA.length; i++) {
                                    int tileId = tileGroupSixA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 2 offers SixB, SixA, FourD or the 4x4 ring TwelveA.
                    case 2:
                        whichTiles = puzzleState.rollIfUnset(5);
                        switch (whichTiles) {
                            case 1:
                                // 6 [B]
                                buildTileRows(3, 3);
                                for (int i = 0; i < tileGroupSixB.length; i++) {
                                    int tileId = tileGroupSixB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 6 [A]
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupSixA.length; i++) {
                                    int tileId = tileGroupSixA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 4 [D]
                                buildTileRows(3, 3);
                                for (int i = 0; i < tileGroupFourD.length; i++) {
                                    int tileId = tileGroupFourD[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 12 [A]
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupTwelveA.length; i++) {
                                    int tileId = tileGroupTwelveA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 3 offers FourD, TwelveA, ThreeA or the central block FourB.
                    case 3:
                        whichTiles = puzzleState.rollIfUnset(5);
                        switch (whichTiles) {
                            case 1:
                                // 4 [D]
                                buildTileRows(3, 3);
                                for (int i = 0; i < tileGroupFourD.length; i++) {
                                    int tileId = tileGroupFourD[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 12 [A]
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupTwelveA.length; i++) {
                                    int tileId = tileGroupTwelveA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // THREE
                                buildTileRows(3, 3);
                                for (int i = 0; i < tileGroupThreeA.length; i++) {
                                    int tileId = tileGroupThreeA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 4 [B]
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupFourB.length; i++) {
                                    int tileId = tileGroupFourB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 4 offers ThreeA, FourB, the plus sign FiveA or the checkerboard
                    // EightA.
                    case 4:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {
                            case 1:
                                // THREE
                                buildTileRows(3, 3);
                                for (int i = 0; i < tileGroupThreeA.length; i++) {
                                    int tileId = tileGroupThreeA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 4 [B]
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupFourB.length; i++) {
                                    int tileId = tileGroupFourB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 5
                                buildTileRows(3, 3);
                                for (int i = 0; i < tileGroupFiveA.length; i++) {
                                    int tileId = tileGroupFiveA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 8 [a]
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupEightA.length; i++) {
                                    int tileId = tileGroupEightA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                }
            } else if (offset > quarter && offset <= (quarter * 2)) {

                // Second quarter: 4x4 and 5x5 grids with four to nineteen covers.
                int whichTiles;
                whichTiles = puzzleState.rollIfUnset(4);
                switch (whichTiles) {
                    // Group 1 offers FourA, SixA, FourteenA on 5x5 or EightC on 5x5.
                    case 1:
                        whichTiles = puzzleState.rollIfUnset(5);
                        switch (whichTiles) {

                            case 1:
                                // 4 [a]
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupFourA.length; i++) {
                                    int tileId = tileGroupFourA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 6 (a)
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupSixA.length; i++) {
                                    int tileId = tileGroupSixA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            // On a 1080 × 1920 screen a 5x5 cover is 216 px wide and 172 px tall.
                            case 3:
                                // 14 [A]
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupFourteenA.length; i++) {
                                    int tileId = tileGroupFourteenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 8 [c]
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupEightC.length; i++) {
                                    int tileId = tileGroupEightC[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 2 offers SixA, TwelveA, EightC or the checkerboard TwelveC.
                    case 2:
                        whichTiles = puzzleState.rollIfUnset(5);
                        switch (whichTiles) {
                            case 1:
                                // 6 [A]
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupSixA.length; i++) {
                                    int tileId = tileGroupSixA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 12 A
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupTwelveA.length; i++) {
                                    int tileId = tileGroupTwelveA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 8 (c)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupEightC.length; i++) {
                                    int tileId = tileGroupEightC[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 12 (c)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupTwelveC.length; i++) {
                                    int tileId = tileGroupTwelveC[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 3 offers TwelveA, FourB, TwelveC or SeventeenA.
                    case 3:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {
                            case 1:
                                // 12 (A)
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupTwelveA.length; i++) {
                                    int tileId = tileGroupTwelveA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 4 (B)
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupFourB.length; i++) {
                                    int tileId = tileGroupFourB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 12 (c)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupTwelveC.length; i++) {
                                    int tileId = tileGroupTwelveC[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 17 (a)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupSeventeenA.length; i++) {
                                    int tileId = tileGroupSeventeenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 4 offers FourB, EightA, SeventeenA or SeventeenB.
                    case 4:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {

                            case 1:
                                // 4 [B]
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupFourB.length; i++) {
                                    int tileId = tileGroupFourB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 8 (a)
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupEightA.length; i++) {
                                    int tileId = tileGroupEightA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 17 (a)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupSeventeenA.length; i++) {
                                    int tileId = tileGroupSeventeenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 17 (b)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupSeventeenB.length; i++) {
                                    int tileId = tileGroupSeventeenB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 5 offers EightB, EightA, NineteenA or SeventeenB.
                    case 5:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {

                            case 1:
                                // 8 [b]
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupEightB.length; i++) {
                                    int tileId = tileGroupEightB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 8 a
                                buildTileRows(4, 4);
                                for (int i = 0; i < tileGroupEightA.length; i++) {
                                    int tileId = tileGroupEightA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 19 (a)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupNineteenA.length; i++) {
                                    int tileId = tileGroupNineteenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 17 (b)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupSeventeenB.length; i++) {
                                    int tileId = tileGroupSeventeenB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                }

            } else if (offset > (quarter * 2) && offset <= (quarter * 3)) {

                // Third quarter: 5x5 and 6x6 grids with eight to twenty-four covers.
                int whichTiles;
                whichTiles = puzzleState.rollIfUnset(4);
                switch (whichTiles) {
                    // Group 1 offers TwelveD and TwentyA on 6x6, or EightC and TwelveC on 5x5.
                    case 1:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {

                            // On a 1080 × 1920 screen a 6x6 cover is 180 px wide and 144 px tall.
                            case 1:
                                // 12 (d)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwelveD.length; i++) {
                                    int tileId = tileGroupTwelveD[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 20 (A)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwentyA.length; i++) {
                                    int tileId = tileGroupTwentyA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 8 (c)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupEightC.length; i++) {
                                    int tileId = tileGroupEightC[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 12 (c)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupTwelveC.length; i++) {
                                    int tileId = tileGroupTwelveC[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 2 offers TwentyA, SixteenA, SeventeenA or TwelveC.
                    case 2:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {
                            case 1:
                                // 20 (A)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwentyA.length; i++) {
                                    int tileId = tileGroupTwentyA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 16 (A)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupSixteenA.length; i++) {
                                    int tileId = tileGroupSixteenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 17 (a)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupSeventeenA.length; i++) {
                                    int tileId = tileGroupSeventeenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 12 (c)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupTwelveC.length; i++) {
                                    int tileId = tileGroupTwelveC[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 3 offers TwentyFourA, SixteenA, SeventeenA or SeventeenB.
                    case 3:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {
                            case 1:
                                // 24 (a)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwentyFourA.length; i++) {
                                    int tileId = tileGroupTwentyFourA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 16 (A)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupSixteenA.length; i++) {
                                    int tileId = tileGroupSixteenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 17 (a)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupSeventeenA.length; i++) {
                                    int tileId = tileGroupSeventeenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 17 (b)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupSeventeenB.length; i++) {
                                    int tileId = tileGroupSeventeenB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 4 offers TwentyFourA, TwentyB, NineteenA or SeventeenB.
                    case 4:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {
                            case 1:
                                // 24 (a)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwentyFourA.length; i++) {
                                    int tileId = tileGroupTwentyFourA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 20 (B)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwentyB.length; i++) {
                                    int tileId = tileGroupTwentyB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 19 (a)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupNineteenA.length; i++) {
                                    int tileId = tileGroupNineteenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 17 (b)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupSeventeenB.length; i++) {
                                    int tileId = tileGroupSeventeenB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 5 offers EighteenA, TwentyB, NineteenA or TwentyOneA.
                    case 5:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {
                            case 1:
                                // 18 (a)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupEighteenA.length; i++) {
                                    int tileId = tileGroupEighteenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 20 (B)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwentyB.length; i++) {
                                    int tileId = tileGroupTwentyB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 19 (a)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupNineteenA.length; i++) {
                                    int tileId = tileGroupNineteenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 21 (A)
                                buildTileRows(5, 5);
                                for (int i = 0; i < tileGroupTwentyOneA.length; i++) {
                                    int tileId = tileGroupTwentyOneA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                }


            } else if (offset > (quarter * 3)) {
                // Last quarter: 6x6 and 7x7 grids with sixteen to forty-three covers, the densest
                // patterns in the game.
                int whichTiles;
                whichTiles = puzzleState.rollIfUnset(4);
                switch (whichTiles) {
                    // Group 1 offers SixteenA or TwentyFourA on 6x6, or ThirtyFiveA or ThirtySixA
                    // on 7x7.
                    case 1:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {

                            case 1:
                                // 16 (a)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupSixteenA.length; i++) {
                                    int tileId = tileGroupSixteenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 24 (a)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwentyFourA.length; i++) {
                                    int tileId = tileGroupTwentyFourA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            // On a 1080 × 1920 screen a 7x7 cover is 154 px wide and 123 px tall.
                            case 3:
                                // 35 (a)
                                buildTileRows(7, 7);
                                for (int i = 0; i < tileGroupThirtyFiveA.length; i++) {
                                    int tileId = tileGroupThirtyFiveA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 36 (a)
                                buildTileRows(7, 7);
                                for (int i = 0; i < tileGroupThirtySixA.length; i++) {
                                    int tileId = tileGroupThirtySixA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 2 offers TwentyB, TwentyFourA, ThirtyFiveA or TwentyNineA.
                    case 2:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {
                            case 1:
                                // 20 (B)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwentyB.length; i++) {
                                    int tileId = tileGroupTwentyB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 24 (a)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwentyFourA.length; i++) {
                                    int tileId = tileGroupTwentyFourA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 35 (a)
                                buildTileRows(7, 7);
                                for (int i = 0; i < tileGroupThirtyFiveA.length; i++) {
                                    int tileId = tileGroupThirtyFiveA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 29 (a)
                                buildTileRows(7, 7);
                                for (int i = 0; i < tileGroupTwentyNineA.length; i++) {
                                    int tileId = tileGroupTwentyNineA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 3 offers TwentyB, EighteenA, ThirtySevenA or TwentyNineA.
                    case 3:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {
                            case 1:
                                // 20 (B)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwentyB.length; i++) {
                                    int tileId = tileGroupTwentyB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 18 (a)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupEighteenA.length; i++) {
                                    int tileId = tileGroupEighteenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 37 (a)
                                buildTileRows(7, 7);
                                for (int i = 0; i < tileGroupThirtySevenA.length; i++) {
                                    int tileId = tileGroupThirtySevenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 29 (a)
                                buildTileRows(7, 7);
                                for (int i = 0; i < tileGroupTwentyNineA.length; i++) {
                                    int tileId = tileGroupTwentyNineA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 4 offers TwentyC, EighteenA, ThirtySevenA or ThirtyFiveB.
                    case 4:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {
                            case 1:
                                // 20 (c)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwentyC.length; i++) {
                                    int tileId = tileGroupTwentyC[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 18 (a)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupEighteenA.length; i++) {
                                    int tileId = tileGroupEighteenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 37 (a)
                                buildTileRows(7, 7);
                                for (int i = 0; i < tileGroupThirtySevenA.length; i++) {
                                    int tileId = tileGroupThirtySevenA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 35 (b)
                                buildTileRows(7, 7);
                                for (int i = 0; i < tileGroupThirtyFiveB.length; i++) {
                                    int tileId = tileGroupThirtyFiveB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                    // Group 5 offers TwentyC, TwentyEightA, FortyThreeA or ThirtyFiveB.
                    case 5:
                        whichTiles = puzzleState.rollIfUnset(4);
                        switch (whichTiles) {
                            case 1:
                                // 20 (c)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwentyC.length; i++) {
                                    int tileId = tileGroupTwentyC[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 2:
                                // 28 (a)
                                buildTileRows(6, 6);
                                for (int i = 0; i < tileGroupTwentyEightA.length; i++) {
                                    int tileId = tileGroupTwentyEightA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 3:
                                // 43 (a)
                                buildTileRows(7, 7);
                                for (int i = 0; i < tileGroupFortyThreeA.length; i++) {
                                    int tileId = tileGroupFortyThreeA[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                            case 4:
                                // 35 (b)
                                buildTileRows(7, 7);
                                for (int i = 0; i < tileGroupThirtyFiveB.length; i++) {
                                    int tileId = tileGroupThirtyFiveB[i];
                                    findViewById(tileId).setVisibility(View.VISIBLE);
                                    puzzleState.indices[i] = tileId;
                                }
                                break;
                        }
                        break;
                }
            }


        }
    }
    /**
     * Null is accepted and ignored, so callers can pass coinSound before any clip exists. A
     * playing clip is stopped before release, and a released player cannot be used again, which is
     * why each caller then creates a new player or sets the field to null.
     */
    public void releasePlayer(MediaPlayer player) {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }
}
