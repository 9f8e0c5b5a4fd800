/*
 * Robolectric tests that build the Home activity and check what it shows, what it stores and what
 * it launches. Each test builds a fresh Home with home() and sets preferences through prefs() or
 * GamePrefs, before a build or between two builds. It then reads views, toasts, the next started
 * intent or the service calls recorded by logged(). Preferences persist across builds within one
 * test, so a second home() call sees what the first one wrote. That is how one-time effects such
 * as the first-run coins and the daily gift are checked. Tests that change GameConfig switches put
 * them back in finally blocks.
 */
package com.obmelix.fourpic;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obmelix.fourpic.model.GameConfig;
import com.obmelix.fourpic.model.PuzzleState;
import com.obmelix.fourpic.storage.AdManager;
import com.obmelix.fourpic.storage.ConsentHelper;
import com.obmelix.fourpic.storage.GamePrefs;
import com.obmelix.fourpic.storage.SaveManager;
import com.obmelix.fourpic.view.ConsentDialog;
import com.obmelix.fourpic.view.Game;
import com.obmelix.fourpic.view.Home;
import com.obmelix.fourpic.view.OkCancelDialog;
import com.obmelix.fourpic.view.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home screen's jobs: levels and coins, languages, gift, sound, play, share, Play Games, consent, rate, completion, back. */
public class HomeTest extends AppTestBase {

    /**
     * Runs the full create, start and resume sequence through setup() and returns the live
     * activity, so every call gives a new Home that reads the preferences as they are at that
     * moment.
     */
    private static Home home() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /**
     * Reads the text of a view by id; the cast fails with a ClassCastException if the id stops
     * pointing to a TextView.
     */
    private static String text(Home home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next intent the activity started, so each call consumes one intent. Explicit
     * intents return their class name, implicit ones such as a chooser or a browser view return
     * their action, and null means nothing was started.
     */
    private static String started(Home home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /**
     * Sets the SIM country on the shadowed TelephonyManager, which is the input that changes the
     * consent decision in the tests below.
     */
    private static void country(String iso) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso(iso);
    }

    /**
     * The first build shows 20 coins, level 1 and next level 2 with the previous-level view gone,
     * and stores English as the language. A second build after the level moves to 4 still shows 20
     * coins, so the first-run grant is not repeated, and it shows 3 as the previous level.
     */
    @Test
    public void showsLevelsAndCoinsAndGrantsTheFirstRunCoinsOnce() {
        Home home = home();
        assertEquals("20", text(home, R.id.textMonedasHome));
        assertEquals("1", text(home, R.id.nivelActualHome));
        assertEquals("2", text(home, R.id.nivelSiguienteHome));
        assertEquals(View.GONE, home.findViewById(R.id.nivelAnteriorHome).getVisibility());
        assertEquals("en", GamePrefs.getLanguage());

        // commit() writes synchronously, so the next Home build already reads level 4.
        prefs().putInt("playerGameLevel", 4).commit();
        Home again = home();
        assertEquals("20", text(again, R.id.textMonedasHome));
        assertEquals("3", text(again, R.id.nivelAnteriorHome));
    }

    /**
     * The es qualifier sets the device locale to Spanish, and Home keeps it as the game language
     * because Spanish is one of the offered languages.
     */
    @Test
    @Config(qualifiers = "es")
    public void aSupportedDeviceLanguageIsTaken() {
        home();
        assertEquals("es", GamePrefs.getLanguage());
    }

    /**
     * French is not offered, so Home stores English instead.
     */
    @Test
    @Config(qualifiers = "fr")
    public void anUnsupportedDeviceLanguageFallsBackToEnglish() {
        home();
        assertEquals("en", GamePrefs.getLanguage());
    }

    /**
     * A language click clears the saved game, stores the new language, shows a toast and starts a
     * new Home while finishing the current one.
     */
    @Test
    public void languageButtonClearsTheSaveAndRestartsHomeInThatLanguage() {
        Home home = home();
        // The Italian flag is hidden while Spanish is visible, so the test clicks Spanish.
        assertEquals(View.GONE, home.findViewById(R.id.lang_it).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lang_es).getVisibility());
        // A save flag is set first so the click can be seen to clear it.
        prefs().putBoolean("saveIsSaved", true).commit();

        home.findViewById(R.id.lang_es).performClick();
        assertFalse(SaveManager.hasSave());
        assertEquals("es", GamePrefs.getLanguage());
        assertEquals(home.getString(R.string.chosenlangEs), ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(Home.class.getName(), restart.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The puzzle answer read after the switch comes from the Spanish puzzle data.
        assertEquals("SOL", new PuzzleState(home).getAnswer());
        // Building an activity from the restart intent confirms that its strings now come from the
        // Spanish resources.
        Home spanish = Robolectric.buildActivity(Home.class, restart).setup().get();
        assertEquals("Jugar", text(spanish, R.id.quests));
    }

    @Test
    public void dailyGiftAddsCoinsOnceADay() {
        // A new player has the gift button visible.
        Home home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_gift).getVisibility());
        home.findViewById(R.id.home_gift).performClick();

        // The gift amount is random, so it is taken as the difference from the 20 starting coins
        // and must equal one of the three configured prizes.
        int gift = GamePrefs.getCoins() - 20;
        assertTrue("gift " + gift, gift == GameConfig.giftSmallCoins || gift == GameConfig.giftMediumCoins || gift == GameConfig.giftLargeCoins);
        // The gift also opens a share dialog tagged gift, whose text embeds the same amount.
        Intent dialog = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("gift", dialog.getStringExtra("source"));
        assertEquals(home.getString(R.string.gift, String.valueOf(gift)), dialog.getStringExtra("textToShare"));
        // After collecting, the gift button turns invisible and the coin label shows the new
        // total.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_gift).getVisibility());
        assertEquals(String.valueOf(GamePrefs.getCoins()), text(home, R.id.textMonedasHome));
        // The collect counter becomes 1, and a newly built Home keeps the gift hidden for the rest
        // of the day.
        assertEquals(1, GamePrefs.getCollectGift());
        assertEquals(View.INVISIBLE, home().findViewById(R.id.home_gift).getVisibility());
    }

    @Test
    public void eachGiftBranchAddsItsCoinsAndTheTenthGiftUnlocksItsAchievement() {
        // The roll limits are static fields, so their values are saved here and restored in
        // finally.
        int giftSmallMaxRoll = GameConfig.giftSmallMaxRoll;
        int giftMediumMaxRoll = GameConfig.giftMediumMaxRoll;
        try {
            // Each row is {small limit, medium limit, expected coins}. 99 for both selects the
            // small prize, -1 then 99 rules out small and selects medium, and -1 for both falls
            // through to the large prize.
            int[][] branches = {{99, 99, GameConfig.giftSmallCoins}, {-1, 99, GameConfig.giftMediumCoins}, {-1, -1, GameConfig.giftLargeCoins}};
            for (int[] branch : branches) {
                GameConfig.giftSmallMaxRoll = branch[0];
                GameConfig.giftMediumMaxRoll = branch[1];
                // Removing the stored date makes the gift available again on every pass.
                prefs().remove("playerDailyGift").commit();
                Home home = home();
                int coins = GamePrefs.getCoins();
                // On the third pass the counter is 2, and signing in then carries over to later
                // builds. The check after the loop can therefore show that the achievement stays
                // locked after three gifts, rather than being skipped for lack of a session.
                if (GamePrefs.getCollectGift() == 2) home.beginUserInitiatedSignIn();
                home.findViewById(R.id.home_gift).performClick();
                assertEquals(coins + branch[2], GamePrefs.getCoins());
            }
            assertFalse(logged("Games", "unlock " + RuntimeEnvironment.getApplication().getString(R.string.achievement_9)));
            // A counter of 9 plus a cleared date makes the next click the tenth gift, which
            // unlocks the achievement.
            prefs().putInt("playerCollectGift", 9).remove("playerDailyGift").commit();
            home().findViewById(R.id.home_gift).performClick();
            assertTrue(logged("Games", "unlock " + RuntimeEnvironment.getApplication().getString(R.string.achievement_9)));
        } finally {
            GameConfig.giftSmallMaxRoll = giftSmallMaxRoll;
            GameConfig.giftMediumMaxRoll = giftMediumMaxRoll;
        }
    }

    @Test
    public void soundButtonTogglesTheSettingAndItsIcon() {
        Home home = home();
        ImageView sound = home.findViewById(R.id.sound_home);
        // getCreatedFromResId tells which drawable resource the icon was loaded from, so the check
        // proves the icon was swapped along with the setting.
        assertEquals(R.drawable.sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // Each click flips the stored sound setting; two clicks return it to on.
        sound.performClick();
        assertFalse(GamePrefs.isSoundActive());
        assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertTrue(GamePrefs.isSoundActive());
    }

    @Test
    public void playOpensANormalGame() {
        // The Play Games level flag is set first, to show that starting a normal game clears it.
        GamePrefs.setLevelGplus(true);
        Home home = home();
        home.findViewById(R.id.quests).performClick();
        // The game is not started straight away, so the looper is advanced 1000 ms before the
        // started intent is read.
        idle(1000);
        assertEquals(Game.class.getName(), started(home));
        assertFalse(GamePrefs.isLevelGplus());
        // Home finishes itself when it hands over to Game.
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareOpensTheChooserAndUnlocksItsAchievementWhenSignedIn() {
        Home home = home();
        // Signing in first is what lets the share click report its achievement.
        home.beginUserInitiatedSignIn();
        home.findViewById(R.id.sharehomew).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent, whose subject is the app title and whose text
        // is the store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.app_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.playstore_url), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(logged("Games", "unlock " + home.getString(R.string.achievement_7)));
    }

    @Test
    public void playGamesSignInSwapsButtonsAndOpensItsScreens() {
        Home home = home();
        // While signed out, the achievements button starts sign-in instead of opening the list,
        // and the sign-in and sign-out buttons swap.
        home.findViewById(R.id.achivementsimg).performClick();
        assertTrue(home.getApiClient().isConnected());
        assertEquals(View.GONE, home.findViewById(R.id.playservicesimg_signin).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.playservicesimg_signout).getVisibility());

        // Once connected, achievements open with request code 1 and the leaderboard with request
        // code 2.
        home.findViewById(R.id.achivementsimg).performClick();
        ShadowActivity.IntentForResult achievements = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, achievements.requestCode);
        home.findViewById(R.id.leaderboardimg).performClick();
        assertEquals(2, shadowOf(home).getNextStartedActivityForResult().requestCode);

        // the sign-in carries to the next screen
        assertTrue(home().getApiClient().isConnected());

        // Signing out disconnects the client and swaps the buttons back.
        home.findViewById(R.id.playservicesimg_signout).performClick();
        assertFalse(home.getApiClient().isConnected());
        assertEquals(View.VISIBLE, home.findViewById(R.id.playservicesimg_signin).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.playservicesimg_signout).getVisibility());
    }

    @Test
    public void testAdsSelectsTheOtherPlayGamesPanel() {
        // With showMarketServices on, Home hides the servicesNoMarket panel and uses the second
        // pair of sign-in buttons; the switch is reset to false in finally.
        GameConfig.showMarketServices = true;
        try {
            Home home = home();
            assertEquals(View.GONE, home.findViewById(R.id.servicesNoMarket).getVisibility());
            home.findViewById(R.id.playservicesimg_signin2).performClick();
            assertEquals(View.GONE, home.findViewById(R.id.playservicesimg_signin2).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.playservicesimg_signout2).getVisibility());
            home.findViewById(R.id.playservicesimg_signout2).performClick();
            assertEquals(View.VISIBLE, home.findViewById(R.id.playservicesimg_signin2).getVisibility());
        } finally {
            GameConfig.showMarketServices = false;
        }
    }

    /**
     * With a Dutch locale for the Netherlands, the first Home shows the consent overlay and opens
     * the consent dialog at once.
     */
    @Test
    @Config(qualifiers = "nl-rNL")
    public void inTheEeaTheConsentOverlayShowsOnceAndConsentIsAsked() {
        Home home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.overlayLayout).getVisibility());
        // While the overlay is up, the language flags have no click listeners, so taps cannot
        // reach the screen behind it.
        assertFalse(home.findViewById(R.id.lang_en).hasOnClickListeners());
        assertEquals(ConsentDialog.class.getName(), started(home));

        // The overlay text opens a link through an ACTION_VIEW intent, and closing the overlay
        // hides it and restores the flag listeners.
        home.findViewById(R.id.overlayText).performClick();
        assertEquals(Intent.ACTION_VIEW, started(home));
        home.findViewById(R.id.overlayClose).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.overlayLayout).getVisibility());
        assertTrue(home.findViewById(R.id.lang_en).hasOnClickListeners());

        // The consent button reopens the dialog, and sharing works once the overlay is gone.
        home.findViewById(R.id.consentButton).performClick();
        assertEquals(ConsentDialog.class.getName(), started(home));
        home.findViewById(R.id.sharehomew).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started(home));

        // With policy 2 stored, a new Home shows neither the overlay nor the dialog, keeps the
        // consent button and leaves the policy unchanged.
        GamePrefs.setConsentPolicy(2);
        Home again = home();
        assertEquals(View.GONE, again.findViewById(R.id.overlayLayout).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.consentButton).getVisibility());
        assertEquals(2, GamePrefs.getConsentPolicy());
        assertNull(started(again));
    }

    @Test
    public void outsideTheEeaConsentIsNotAsked() {
        // With a US SIM, Home hides the overlay and the consent button, stores policy 1 and opens
        // nothing.
        country("us");
        Home home = home();
        assertEquals(View.GONE, home.findViewById(R.id.overlayLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.consentButton).getVisibility());
        assertEquals(1, GamePrefs.getConsentPolicy());
        assertNull(started(home));
    }

    /**
     * The decision follows the SIM country alone: France requires consent and the US does not.
     */
    @Test
    public void consentDecisionFollowsTheCountry() {
        Context context = RuntimeEnvironment.getApplication();
        country("fr");
        assertTrue(ConsentHelper.isConsentRequired(context));
        country("us");
        assertFalse(ConsentHelper.isConsentRequired(context));
        country("");
        assertFalse(ConsentHelper.isConsentRequired(context));
    }

    @Test
    public void ratePromptOpensOnceTheWinThresholdIsMetUnlessAnInterstitialIsPending() {
        // One win below the threshold opens no rate prompt.
        prefs().putInt("appWinCount", GameConfig.gamesToRate - 1).commit();
        assertNull(started(home()));

        // At the threshold, Home opens an OkCancelDialog tagged Rate.
        prefs().putInt("appWinCount", GameConfig.gamesToRate).commit();
        Home home = home();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(OkCancelDialog.class.getName(), rate.getComponent().getClassName());
        assertEquals("Rate", rate.getStringExtra("source"));

        // A loaded interstitial in the shared AdManager slot takes priority: Home shows the ad,
        // sets adShown and opens no rate prompt.
        AdManager.interstitial = new InterstitialAd(home);
        AdManager.interstitial.loadAd(new AdRequest.Builder().build());
        Home withAd = home();
        assertNull(started(withAd));
        assertTrue(withAd.adShown);
        assertTrue(logged("InterstitialAd", "show"));
    }

    @Test
    public void completedGameResetsTheLevelsAndOpensTheCompletionDialog() {
        // The player sits on the last level with challenge -1 and the finish flag set.
        prefs().putInt("playerCurrentLevel", GameConfig.lastLevel).putInt("playerCurrentChallenge", -1).commit();
        GamePrefs.setFinishGame();
        Home home = home();
        // Home clears the finish flag, moves back to the first level and opens the share dialog
        // tagged complete.
        assertFalse(GamePrefs.isFinishGame());
        assertEquals(GameConfig.firstLevel, GamePrefs.getCurrentLevelId());
        Intent complete = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareDialog.class.getName(), complete.getComponent().getClassName());
        assertEquals("complete", complete.getStringExtra("source"));
    }

    @Test
    public void backTwiceExitsAndATouchResetsTheCount() {
        Home home = home();
        // The first back press only shows the exit toast and leaves the activity open.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A touch-down on the root layout resets the press count, so the next press only warns
        // again and the one after it finishes.
        home.findViewById(R.id.parentLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateThresholdGrowsWithEachTry() {
        prefs().putInt("appWinCount", GameConfig.gamesToRate).commit();
        // The threshold win count qualifies at first. After one try it no longer does, four times
        // the base count qualifies again, and setShowRate(false) turns the prompt off whatever the
        // count.
        assertTrue(GamePrefs.shouldShowRate());
        GamePrefs.incrementShowRateTry();
        assertFalse(GamePrefs.shouldShowRate());
        prefs().putInt("appWinCount", GameConfig.gamesToRate * 4).commit();
        assertTrue(GamePrefs.shouldShowRate());
        GamePrefs.setShowRate(false);
        assertFalse(GamePrefs.shouldShowRate());
    }

    @Test
    public void dailyGiftIsAvailableOnlyOnANewDay() {
        assertTrue(GamePrefs.isDailyGiftAvailable());
        // saveDailyGift blocks a second gift the same day; replacing the stored value with an old
        // date makes it available again.
        GamePrefs.saveDailyGift();
        assertFalse(GamePrefs.isDailyGiftAvailable());
        prefs().putString("playerDailyGift", "2000/01/01").commit();
        assertTrue(GamePrefs.isDailyGiftAvailable());
    }
}
