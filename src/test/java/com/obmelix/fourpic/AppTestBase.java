package com.obmelix.fourpic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.example.games.basegameutils.BaseGameActivity;
import com.obmelix.fourpic.storage.AdManager;
import com.obmelix.fourpic.view.Game;
import com.obmelix.fourpic.storage.GamePrefs;
import com.obmelix.fourpic.storage.SaveManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh application, so the app's static handles (preferences, ads, sign-in)
 * are cleared before it starts, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshProcess() throws Exception {
        // bound as SplashScreen binds them at every start
        GamePrefs.prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // SaveManager must share the same preferences object, or saves and reads would diverge.
        SaveManager.prefs = GamePrefs.prefs;
        AdManager.interstitial = null;
        AdManager.bannerView = null;
        // A private static field reached by reflection: renaming it makes every test fail with
        // NoSuchFieldException.
        Field signedIn = BaseGameActivity.class.getDeclaredField("signedIn");
        signedIn.setAccessible(true);
        signedIn.set(null, false);
        // logged() then sees only this test's entries.
        ShadowLog.clear();
    }

    /** Waits for an activity started from a background thread, such as the splash hand-over. */
    public static Intent awaitStartedActivity(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        Intent next;
        // getNextStartedActivity removes what it returns, so the intent is kept from the call that
        // finds it. Polls every 50 ms and returns null on timeout.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return next;
    }

    /**
     * Substring match on any message logged under the tag.
     */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /**
     * Callers must commit or apply the edits themselves.
     */
    public static SharedPreferences.Editor prefs() {
        return GamePrefs.prefs.edit();
    }

    public static void idle(long millis) {
        // Advances the main looper's clock and runs posts due within it, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A Game on the current level, in English unless a language is stored. */
    public static Game newGame() {
        if (GamePrefs.getLanguage().equals("none")) GamePrefs.setLanguage("en");
        return Robolectric.buildActivity(Game.class).setup().get();
    }

    /** Taps the first keyboard tile showing this letter. */
    public static void tap(Game game, char letter) {
        // Tiles are found by id keyboardIdBase + k and scanned in order. Throws AssertionError
        // when no tile shows the letter.
        for (int k = 0; k < game.gameBoard.getKeyboardTiles().length; k++) {
            TextView tile = game.findViewById(game.gameBoard.keyboardIdBase + k);
            if (tile.getText().toString().equals(String.valueOf(letter))) {
                tile.performClick();
                return;
            }
        }
        throw new AssertionError("no free tile " + letter);
    }

    public static void type(Game game, String word) {
        // Taps in word order, so the letters fill guess slots left to right.
        for (char c : word.toCharArray()) tap(game, c);
    }
}
