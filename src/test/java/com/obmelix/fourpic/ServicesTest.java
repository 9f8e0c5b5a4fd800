/*
 * Robolectric tests showing how SplashScreen, Home and Game drive ads, Play Games, Remote Config
 * and analytics, checked through logged() and the static AdManager fields. SplashScreen builds the
 * interstitial request according to the stored consent policy. Home or Game later shows the ad
 * from the single shared AdManager.interstitial slot. Game empties that slot after showing, so the
 * next load starts fresh.
 */
package com.obmelix.fourpic;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obmelix.fourpic.storage.AdManager;
import com.obmelix.fourpic.storage.GamePrefs;
import com.obmelix.fourpic.storage.RemoteConfigHelper;
import com.obmelix.fourpic.view.Game;
import com.obmelix.fourpic.view.Home;
import com.obmelix.fourpic.view.OkCancelDialog;
import com.obmelix.fourpic.view.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads, Play Games results, Remote Config and analytics through the stand-ins. */
public class ServicesTest extends AppTestBase {

    /**
     * Only create() is run, which is enough for the splash to set up ads and screen data.
     */
    private static void splash() {
        Robolectric.buildActivity(SplashScreen.class).create();
    }

    @Test
    public void splashLoadsAnInterstitialThatHomeShows() {
        // Policy 2 makes the splash request non-personalized ads, visible as npa=1 in the request,
        // and the Home built next shows the loaded ad.
        GamePrefs.setConsentPolicy(2);
        splash();
        assertTrue(logged("MobileAds", "initialize"));
        assertTrue(AdManager.interstitial.isLoaded());
        assertTrue(logged("InterstitialAd", "npa=1"));

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertTrue(home.adShown);
        assertTrue(logged("InterstitialAd", "show"));
    }

    @Test
    public void consentPolicyDecidesTheInterstitialRequest() {
        // With no stored policy, no interstitial is created; with policy 1, one is created with
        // empty extras and no npa flag.
        splash();
        assertNull(AdManager.interstitial);

        GamePrefs.setConsentPolicy(1);
        splash();
        assertNotNull(AdManager.interstitial);
        assertTrue(logged("InterstitialAd", "extras={}"));
        assertFalse(logged("InterstitialAd", "npa"));
    }

    /**
     * A 600x800 dp screen counts as 4:3. Game then leaves the bottom bar empty at zero width and
     * hides the separator, though a banner load is still logged.
     */
    @Test
    @Config(qualifiers = "w600dp-h800dp")
    public void onA43ScreenTheBannerIsNotAdded() {
        splash();
        assertTrue(GamePrefs.isScreen43());
        Game game = newGame();
        RelativeLayout down = game.findViewById(R.id.RelativeLayoutDown);
        assertEquals(0, down.getChildCount());
        assertEquals(0, down.getLayoutParams().width);
        assertEquals(View.GONE, game.findViewById(R.id.separator1).getVisibility());
        assertTrue(logged("AdView", "loadAd"));
    }

    @Test
    public void gameAddsTheBannerAndLoadsThenShowsTheInterstitialOnSchedule() {
        splash();
        assertFalse(GamePrefs.isScreen43());
        // With the launch count at 1, the first game built adds the shared banner but no
        // interstitial. The second game loads an interstitial without showing it, and the third
        // shows it and empties the slot.
        prefs().putInt("appLaunchCount", 1).commit();
        Game second = newGame();
        assertSame(AdManager.bannerView, ((RelativeLayout) second.findViewById(R.id.RelativeLayoutDown)).getChildAt(0));
        assertTrue(logged("AdView", "loadAd"));
        assertNull(AdManager.interstitial);

        newGame();
        assertTrue(AdManager.interstitial.isLoaded());
        assertFalse(logged("InterstitialAd", "show"));

        newGame();
        assertTrue(logged("InterstitialAd", "show"));
        assertNull(AdManager.interstitial);
    }

    @Test
    public void gameOffersTheRatePromptWhenNoInterstitialExists() {
        // Tutorial step -1 and ten wins make the rate prompt eligible, and with no interstitial
        // present, Game opens it directly.
        GamePrefs.setTutorialStep(-1);
        prefs().putInt("appWinCount", 10).commit();
        Game game = newGame();
        Intent rate = shadowOf(game).getNextStartedActivity();
        assertEquals(OkCancelDialog.class.getName(), rate.getComponent().getClassName());
        assertEquals("Rate", rate.getStringExtra("source"));
    }

    @Test
    public void aChallengeWinWhileSignedInSendsScoreAndAchievements() {
        // Challenge 1001 at round 0 with 250 extra coins. Typing the answer while signed in
        // submits the score and unlocks achievements 1, 8 and 10 but not 11, and sharing
        // afterwards unlocks achievement 7.
        prefs().putInt("playerCurrentRound", 0).putInt("playerCurrentChallenge", 1001).commit();
        GamePrefs.addCoins(250);
        Game game = newGame();
        game.beginUserInitiatedSignIn();
        type(game, "SNOW");
        assertTrue(logged("Games", "submitScore " + game.getString(R.string.leaderboard_id) + " 2"));
        assertTrue(logged("Games", "unlock " + game.getString(R.string.achievement_1)));
        assertTrue(logged("Games", "unlock " + game.getString(R.string.achievement_8)));
        assertTrue(logged("Games", "unlock " + game.getString(R.string.achievement_10)));
        assertFalse(logged("Games", "unlock " + game.getString(R.string.achievement_11)));

        game.findViewById(R.id.shareGamew).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(game).getNextStartedActivity().getAction());
        assertTrue(logged("Games", "unlock " + game.getString(R.string.achievement_7)));
    }

    @Test
    public void remoteConfigSwitchesComeFromTheDefaultMap() {
        // Before any fetch, both switches read true from the default map; building Home activates
        // the fetched values.
        assertTrue(AdManager.canShowInterstitial(null));
        assertTrue(AdManager.canShowRateDialog(null));
        assertEquals("", RemoteConfigHelper.getConfigValue("absent_key"));
        Robolectric.buildActivity(Home.class).setup();
        assertTrue(logged("FirebaseRemoteConfig", "activateFetched"));
    }

    @Test
    public void playAndFinishEventsReachAnalytics() {
        // Starting the first level sends its play event, and typing its answer SUN sends its
        // finish event.
        Game game = newGame();
        assertTrue(logged("FirebaseAnalytics", "Puzzle_Play_1"));
        type(game, "SUN");
        assertTrue(logged("FirebaseAnalytics", "Finish_Play_1"));
    }
}
