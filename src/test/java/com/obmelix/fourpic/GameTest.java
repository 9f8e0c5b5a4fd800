/*
 * Drives the Game activity against the bundled levels and checks what a player would see and keep.
 * Level 1 is SUN, the third level WATER, challenges 1001 and 1004 SNOW and GARDEN, and the G+
 * level APPLE. Words are typed by clicking keyboard tiles (AppTestBase.tap). Results are then read
 * from GamePrefs (coins, level, round and challenge pointers), from the started intents and from
 * view state. Helper methods draw a frame to start animations and deliver real touches to whatever
 * is on top. They also compute WCAG contrast so that header text and covers can be checked for
 * readability.
 */
package com.obmelix.fourpic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelix.fourpic.model.GameConfig;
import com.obmelix.fourpic.model.LetterSlot;
import com.obmelix.fourpic.storage.GamePrefs;
import com.obmelix.fourpic.view.Game;
import com.obmelix.fourpic.view.Home;
import com.obmelix.fourpic.view.InfoTutorial;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Game screen's jobs: board, hint, win, challenge covers, save, tutorial, bought solve, back. */
public class GameTest extends AppTestBase {

    /**
     * Empty slots show as spaces, so a three-letter answer with only N placed reads "N  ".
     */
    private static String guess(Game game) {
        return game.gameBoard.currentGuess();
    }

    /** Draws one frame, which starts the view animations waiting for it (the win panel shows on its start). */
    private static void drawFrame(Game game) {
        View window = game.getWindow().getDecorView();
        // Draws the whole window into an offscreen bitmap of its own size; animations waiting for
        // a first frame start on this draw.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs the callbacks that the draw queued.
        idle(10);
    }

    /** A finger tap on the screen where the view lies, delivered to whatever is on top there. */
    private static void touch(Game game, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Aims at the view's centre in window coordinates. Unlike performClick, the event then
        // goes to whichever view lies on top at that point.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = game.getWindow().getDecorView();
        // A DOWN at time 0 and an UP at 10 ms at the same point make one tap.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(10);
    }

    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Returns the view's bottom edge in window coordinates, so views in different parents can
        // be compared.
        return at[1] + view.getHeight();
    }

    /** WCAG contrast ratio of two colours. */
    private static double contrast(int first, int second) {
        double a = luminance(first), b = luminance(second);
        // The lighter luminance goes on top. Black on white gives (1 + 0.05) / (0 + 0.05) = 21,
        // and two equal colours give 1.
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    private static double luminance(int color) {
        int[] parts = {Color.red(color), Color.green(color), Color.blue(color)};
        double[] weights = {0.2126, 0.7152, 0.0722};
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            double c = parts[i] / 255.0;
            // Each sRGB channel is made linear: values up to 0.03928 are divided by 12.92, larger
            // ones become ((c + 0.055) / 1.055)^2.4. Channel 255 gives 1, and because the weights
            // sum to 1, white has luminance 1.
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /** Every text on the header keeps at least 4.5:1 against the header's colour. */
    private static void assertHeaderReadable(Game game) {
        // The header background must be a plain ColorDrawable; any other drawable fails the cast.
        int header = ((ColorDrawable) game.findViewById(R.id.layoutfondotop).getBackground()).getColor();
        for (int id : new int[] {R.id.textnivel, R.id.nivelAnterior, R.id.nivelActual, R.id.nivelSiguiente, R.id.textMonedas}) {
            TextView text = game.findViewById(id);
            // 4.5:1 is the WCAG AA minimum for normal-size text.
            assertTrue(game.getResources().getResourceEntryName(id) + " on the header", contrast(text.getCurrentTextColor(), header) >= 4.5);
        }
    }

    private static void challenge(int levelId) {
        // Round 0 is the challenge turn, and playerCurrentChallenge chooses which challenge is
        // played, so the next Game loads levelId.
        prefs().putInt("playerCurrentRound", 0).putInt("playerCurrentChallenge", levelId).commit();
    }

    @Test
    public void boardFromHomePlayFillsSlotsAndSolvesOnTheRightWord() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.quests).performClick();
        // Runs pending main-looper work so that Home has started Game before its intent is read.
        idle(1000);
        Game game = Robolectric.buildActivity(Game.class, shadowOf(home).getNextStartedActivity()).setup().get();

        assertEquals("SUN", game.puzzleState.getAnswer());
        assertEquals(R.drawable.pic_red, shadowOf(game.findViewById(R.id.imagen1Linea).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pic_green, shadowOf(game.findViewById(R.id.imagen4Linea).getBackground()).getCreatedFromResId());
        // SUN gives three guess slots. The keyboard always has 14 tiles (PuzzleState's
        // KEYBOARD_SIZE), split 7 and 7 over two rows.
        assertEquals(3, ((LinearLayout) game.findViewById(R.id.guess_linea)).getChildCount());
        assertEquals(7, ((LinearLayout) game.findViewById(R.id.keyboard_linea1)).getChildCount());
        assertEquals(7, ((LinearLayout) game.findViewById(R.id.keyboard_linea2)).getChildCount());
        assertHeaderReadable(game);

        tap(game, 'N');
        assertEquals("N  ", guess(game));
        // Clicking a filled guess slot sends its letter back to the keyboard and leaves the slot
        // blank.
        game.findViewById(game.gameBoard.guessIdBase).performClick();
        assertEquals("   ", guess(game));

        // A full but wrong guess (NUS) does not solve. After the three slots are cleared, SUN
        // does.
        type(game, "NUS");
        assertFalse(game.puzzleSolved);
        for (int i = 0; i < 3; i++) game.findViewById(game.gameBoard.guessIdBase + i).performClick();
        type(game, "SUN");
        assertTrue(game.puzzleSolved);
    }

    @Test
    public void hintRevealsALetterForCoinsOrToastsWithoutThem() {
        Game game = newGame();
        GamePrefs.addCoins(20);
        // With 20 coins the hint takes 10 and fixes exactly one correct letter: its revealedIndex
        // equals the slot it sits in.
        game.findViewById(R.id.buttonayuda1).performClick();
        assertEquals(10, GamePrefs.getCoins());
        int revealed = 0;
        for (int i = 0; i < 3; i++) {
            LetterSlot slot = game.gameBoard.getGuessSlots()[i];
            if (slot != null && slot.getRevealedIndex() == i) {
                assertEquals(String.valueOf("SUN".charAt(i)), slot.getLetter());
                revealed++;
            }
        }
        assertEquals(1, revealed);

        // With 9 coins the hint is refused: the coins stay at 9 and the no-money toast shows.
        GamePrefs.addCoins(-1);
        game.findViewById(R.id.buttonayuda1).performClick();
        assertEquals(9, GamePrefs.getCoins());
        assertEquals(game.getString(R.string.toastwithoutmoney), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void winPaysAdvancesAndStartsTheNextLevel() {
        Game game = newGame();
        // Winning level 1 pays coinsPerLevel (5) and moves both the level and the round to 2.
        // After 4000 ms of idling, a new Game starts and this one finishes.
        type(game, "SUN");
        assertEquals(GameConfig.coinsPerLevel, GamePrefs.getCoins());
        assertEquals(2, GamePrefs.getCurrentLevelId());
        assertEquals(2, GamePrefs.getCurrentRound());
        assertEquals(game.getString(R.string.winwhat, "5"), ((TextView) game.findViewById(R.id.youwinwhat)).getText().toString());
        assertEquals(View.VISIBLE, game.findViewById(R.id.challengeAdvisor).getVisibility());
        idle(4000);
        assertEquals(Game.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void winPanelsAnnounceAndFinishChallenges() {
        // last normal level of a round: the challenge is announced, Next opens it
        prefs().putInt("playerCurrentRound", 3).putInt("playerCurrentLevel", 3).commit();
        Game game = newGame();
        // Round 3 is the last of levelsPerRound, so the win text announces the challenge and the
        // current level id already points at 1001.
        type(game, "WATER");
        assertEquals(game.getString(R.string.nextisreto), ((TextView) game.findViewById(R.id.youwintext)).getText().toString());
        assertEquals(1001, GamePrefs.getCurrentLevelId());
        game.findViewById(R.id.next).performClick();
        assertEquals(Game.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // a challenge won: covers left pay coinsPerCover each, the game level rises
        Game challengeGame = newGame();
        // Covers still in place are the ids above 0 in indices. With 3 left, winning pays 5 + 3 *
        // 1 = 8 coins.
        int covers = 0;
        for (int id : challengeGame.puzzleState.getIndices()) if (id > 0) covers++;
        int coins = GamePrefs.getCoins();
        type(challengeGame, "SNOW");
        assertEquals(coins + GameConfig.coinsPerLevel + covers * GameConfig.coinsPerCover, GamePrefs.getCoins());
        // the shown win panel takes the touches on it: the board beneath cannot win the puzzle again
        drawFrame(challengeGame);
        assertEquals(View.VISIBLE, challengeGame.findViewById(R.id.youwin).getVisibility());
        // The touch lands where the first guess slot lies, but the win panel takes it, so the
        // guess stays SNOW instead of losing its first letter.
        touch(challengeGame, challengeGame.findViewById(challengeGame.gameBoard.guessIdBase));
        assertEquals("SNOW", guess(challengeGame));
        assertEquals(challengeGame.getString(R.string.winChallenge), ((TextView) challengeGame.findViewById(R.id.youwintext)).getText().toString());
        // The won challenge raises the game level to 2, and play resumes at normal level 4, after
        // the three levels of the first round.
        assertEquals(2, GamePrefs.getGameLevel());
        assertEquals(4, GamePrefs.getCurrentLevelId());

        // the last challenge ends the game and goes Home
        challenge(1004);
        Game last = newGame();
        // Winning 1004, the last challenge, sets the finish flag and starts Home instead of
        // another Game.
        type(last, "GARDEN");
        assertTrue(GamePrefs.isFinishGame());
        assertEquals(Home.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void challengeLevelsShowCoversInEveryQuarterAndTapsRemoveThem() {
        // Checks all four challenges, 1001 to 1004, each on a fresh Game.
        for (int level = GameConfig.firstChallengeLevel; level <= GameConfig.lastChallengeLevel; level++) {
            challenge(level);
            Game game = newGame();
            assertEquals(game.getString(R.string.challenge), ((TextView) game.findViewById(R.id.textnivel)).getText().toString());
            assertEquals(game.getResources().getColor(R.color.colorChallenge),
                    ((ColorDrawable) game.findViewById(R.id.layoutfondotop).getBackground()).getColor());
            int roll = game.puzzleState.getRoll();
            // The roll is drawn from 1 to 4 and kept in the puzzle state.
            assertTrue("roll " + roll, roll >= 1 && roll <= 4);
            int covers = 0;
            for (int id : game.puzzleState.getIndices()) {
                if (id > 0) {
                    assertEquals(View.VISIBLE, game.findViewById(id).getVisibility());
                    covers++;
                }
            }
            assertTrue("level " + level + " roll " + roll, covers > 0);
            assertHeaderReadable(game);
            // covers stand out from the board and their grid reaches the bottom of pictures 3 and 4
            int board = ((ColorDrawable) game.findViewById(R.id.layoutfondo).getBackground()).getColor();
            int cover = ((GradientDrawable) game.findViewById(9010).getBackground()).getColor().getDefaultColor();
            // 3:1 is the WCAG minimum contrast for graphical objects against what surrounds them.
            assertTrue(contrast(cover, board) >= 3);
            LinearLayout column = game.findViewById(901);
            assertTrue(bottom(column.getChildAt(column.getChildCount() - 1)) >= bottom(game.findViewById(R.id.imagen3Linea)));

            int first = game.puzzleState.getIndices()[0];
            // A tapped cover becomes INVISIBLE, so it keeps its space, and its entry in indices
            // drops to 0, so the win no longer pays for it.
            game.findViewById(first).performClick();
            assertEquals(View.INVISIBLE, game.findViewById(first).getVisibility());
            assertEquals(0, game.puzzleState.getIndices()[0]);
        }
    }

    @Test
    public void leavingAnUnsolvedPuzzleSavesItAndANewGameRestoresIt() {
        // On challenge 1002 with 50 coins, the test types a letter, buys a hint and removes a
        // cover, then records letters, guess, covers and roll.
        challenge(1002);
        GamePrefs.setLanguage("en");
        GamePrefs.addCoins(50);
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
        Game game = controller.get();
        tap(game, 'L');
        game.findViewById(R.id.buttonayuda1).performClick();
        int tapped = game.puzzleState.getIndices()[0];
        game.findViewById(tapped).performClick();
        String letters = game.puzzleState.getScrambledLetters();
        String word = guess(game);
        int[] covers = game.puzzleState.getIndices().clone();
        int roll = game.puzzleState.getRoll();
        // Pausing is what saves the puzzle. The activity is not destroyed, so game stays readable
        // for the comparisons below.
        controller.pause();

        // The second Game finds the saved puzzle and restores it instead of drawing new letters, a
        // new roll or new covers.
        Game restored = newGame();
        assertEquals(letters, restored.puzzleState.getScrambledLetters());
        assertEquals(word, guess(restored));
        assertEquals(roll, restored.puzzleState.getRoll());
        assertArrayEquals(covers, restored.puzzleState.getIndices());
        assertEquals(View.INVISIBLE, restored.findViewById(tapped).getVisibility());
        for (int i = 0; i < word.length(); i++) {
            LetterSlot before = game.gameBoard.getGuessSlots()[i];
            LetterSlot after = restored.gameBoard.getGuessSlots()[i];
            // Empty slots map to -2, a value that revealedIndex never takes (it is -1 or a slot
            // index). This lets empty slots and revealed positions be compared in one assertion.
            assertEquals(before == null ? -2 : before.getRevealedIndex(), after == null ? -2 : after.getRevealedIndex());
        }
    }

    @Test
    public void firstGameOpensTheTutorialWhoseOkReturnsToTheGame() {
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class);
        // The language is stored after the controller is built but before setup. No tutorial step
        // is stored yet, so creating Game opens InfoTutorial.
        GamePrefs.setLanguage("en");
        Game game = controller.setup().get();
        Intent tutorial = shadowOf(game).getNextStartedActivity();
        assertEquals(InfoTutorial.class.getName(), tutorial.getComponent().getClassName());

        InfoTutorial info = Robolectric.buildActivity(InfoTutorial.class, tutorial).setup().get();
        info.findViewById(R.id.okButton).performClick();
        assertEquals(-1, GamePrefs.getTutorialStep());
        Intent back = shadowOf(info).getNextStartedActivity();
        assertEquals("Tutorial", back.getStringExtra("Source"));
        // Delivers the tutorial's return intent to the same Game, which must stay open rather than
        // finish.
        controller.newIntent(back);
        assertFalse(game.isFinishing());

        // After the first run, the info button opens the tutorial on demand.
        game.findViewById(R.id.infoButton).performClick();
        assertEquals(InfoTutorial.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boughtSolveChargesLogsAndSolves() {
        GamePrefs.addCoins(20);
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class);
        GamePrefs.setLanguage("en");
        Game game = controller.setup().get();
        // Places the first scrambled letter that is not in SUN, so the bought solve starts from a
        // wrong, non-empty guess.
        for (char c : game.puzzleState.getScrambledLetters().toCharArray()) {
            if ("SUN".indexOf(c) < 0) {
                tap(game, c);
                break;
            }
        }
        // The Source "Buy" intent, delivered to the running Game, solves the puzzle: 20 -
        // coinsPerItem (10) + coinsPerLevel (5) = 15 coins.
        controller.newIntent(new Intent().putExtra("Source", "Buy"));
        assertTrue(game.puzzleSolved);
        assertEquals("SUN", guess(game));
        assertEquals(20 - GameConfig.coinsPerItem + GameConfig.coinsPerLevel, GamePrefs.getCoins());
        assertTrue(logged("FirebaseAnalytics", "Buy_Solve"));
    }

    @Test
    public void backOpensHome() {
        Game game = newGame();
        // Back starts Home and finishes the Game.
        game.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void levelProgressionRules() {
        // Starting at round 1, two advances reach 3, and a third wraps to 0, where the current
        // level id is the first challenge.
        GamePrefs.advanceRound();
        GamePrefs.advanceRound();
        assertEquals(3, GamePrefs.getCurrentRound());
        GamePrefs.advanceRound();
        assertEquals(0, GamePrefs.getCurrentRound());
        assertEquals(GameConfig.firstChallengeLevel, GamePrefs.getCurrentLevelId());

        // a challenge moves the challenge pointer and the game level, then a normal round starts
        assertEquals(1002, GamePrefs.nextLevel());
        assertEquals(2, GamePrefs.getGameLevel());
        assertEquals(1, GamePrefs.getCurrentRound());
        assertEquals(GameConfig.firstLevel, GamePrefs.getCurrentLevelId());
        assertEquals(2, GamePrefs.nextLevel());
        assertEquals(2, GamePrefs.getWinCount());

        // past the end a skipped level comes first, else -1
        prefs().putInt("playerCurrentLevel", GameConfig.lastLevel).putBoolean("playerSkipLevel_5", true).commit();
        // With playerCurrentLevel at lastLevel (13) no normal level lies ahead, so the level
        // marked skipped (5) is returned. With no skipped level, -1 is returned.
        assertEquals(5, GamePrefs.nextNormalLevel());
        prefs().putBoolean("playerSkipLevel_5", false).commit();
        assertEquals(-1, GamePrefs.nextNormalLevel());
        // a skipped last level, once won, is not given again
        prefs().putBoolean("playerSkipLevel_" + GameConfig.lastLevel, true).commit();
        assertEquals(-1, GamePrefs.nextLevel());
        challenge(GameConfig.lastChallengeLevel);
        // At the last challenge there is no next one, so -1.
        assertEquals(-1, GamePrefs.nextChallengeLevel());
    }

    @Test
    public void revealsNeverCompleteTheWordAndRevealedLettersStayPut() {
        Game game = newGame();
        // Asks for five reveals on a three-letter word. Only two are made, which leaves one slot
        // open, yet true is returned.
        assertTrue(game.gameBoard.revealLetters(false, 5));
        int revealed = 0;
        for (int i = 0; i < 3; i++) {
            LetterSlot slot = game.gameBoard.getGuessSlots()[i];
            if (slot != null && slot.getRevealedIndex() == i) {
                revealed++;
                // Clicking a revealed slot leaves the same tile in place.
                game.findViewById(game.gameBoard.guessIdBase + i).performClick();
                assertEquals(slot, game.gameBoard.getGuessSlots()[i]);
            }
        }
        assertEquals(2, revealed);
        assertFalse(game.puzzleSolved);
        assertNotEquals("SUN", guess(game));
    }

    @Test
    public void rollIfUnsetKeepsTheFirstRoll() {
        com.obmelix.fourpic.model.PuzzleState state = new com.obmelix.fourpic.model.PuzzleState();
        // A blank state has roll 0, so the first call draws from 1 to 4. Later calls keep that
        // value even with a larger n, and a roll written by setRoll is kept the same way.
        int roll = state.rollIfUnset(4);
        assertTrue(roll >= 1 && roll <= 4);
        assertEquals(roll, state.rollIfUnset(5));
        state.setRoll(3);
        assertEquals(3, state.rollIfUnset(4));
    }
}
