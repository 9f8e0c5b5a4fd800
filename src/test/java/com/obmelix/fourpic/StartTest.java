/*
 * Robolectric tests for SplashScreen's delayed hand-off. After waiting, the splash starts Home, or
 * Game when a save exists, and finishes itself. Back presses during the wait are counted and only
 * the fifth closes the splash, after which nothing is launched. awaitStartedActivity is given the
 * longest wait in milliseconds and yields null when no intent appears.
 */
package com.obmelix.fourpic;

import android.content.Intent;
import android.widget.TextView;

import com.obmelix.fourpic.view.Game;
import com.obmelix.fourpic.view.Home;
import com.obmelix.fourpic.view.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void splashHandsOverToHomeAfterItsDelay() throws Exception {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // The 6000 ms bound leaves room for the splash delay before the Home intent is expected.
        Intent next = awaitStartedActivity(6000);
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Feeding the hand-off intent to a new Home shows the first-run state of 20 coins and
        // level 1.
        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        assertEquals("20", ((TextView) home.findViewById(R.id.textMonedasHome)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.nivelActualHome)).getText().toString());
    }

    @Test
    public void splashOpensTheGameWhenASaveExists() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The save flag is written after setup but before the delay ends, and the splash still
        // picks Game, so it reads the flag when it decides.
        prefs().putBoolean("saveIsSaved", true).commit();
        assertEquals(Game.class.getName(), awaitStartedActivity(6000).getComponent().getClassName());
    }

    @Test
    public void splashBackClosesOnlyOnTheFifthPressAndNothingOpensAfterIt() throws Exception {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup().pause().resume();
        SplashScreen splash = controller.get();
        // Four presses leave the splash open; the fifth finishes it.
        for (int i = 0; i < 4; i++) splash.onBackPressed();
        assertFalse(splash.isFinishing());
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // Destroying the activity cancels the pending hand-off, so a 5000 ms wait finds no started
        // intent.
        controller.pause().stop().destroy();
        assertNull(awaitStartedActivity(5000));
    }
}
