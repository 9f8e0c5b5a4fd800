/*
 * Stores the puzzle being played in shared preferences under flat keys and reads it back. saveGame
 * writes the puzzle fields, the tapped indices and, through saveKeyboard, every keyboard tile;
 * restoreGame and restoreKeyboard rebuild them from those keys. The static prefs field must be
 * assigned before any method runs.
 */
package com.obmelix.fourpic.storage;

import android.content.SharedPreferences;

import com.obmelix.fourpic.model.LetterSlot;
import com.obmelix.fourpic.model.PuzzleState;
import com.obmelix.fourpic.view.Game;

/**
 * Saves and restores the puzzle being played.
 */
public abstract class SaveManager {
	/**
	 * The constant prefs.
	 */
	public static SharedPreferences prefs;

	/**
	 * Only the flag is cleared; the stored puzzle and tile keys remain until the next save
	 * overwrites them.
	 */
	public static void clearSave() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("saveIsSaved", false);
		editor.commit();
	}

	/**
	 * Has save boolean.
	 *
	 * @return the boolean
	 */
	public static boolean hasSave() {
		return prefs.getBoolean("saveIsSaved", false);
	}


	/**
	 * The saved flag and the puzzle fields share one editor, so they are committed together below.
	 */
	public static void saveGame(Game game) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("saveIsSaved", true);

		editor.putInt("saveGame_level_id", game.puzzleState.getLevel());
		editor.putInt("saveGame_coinstowin", game.puzzleState.getCoinsEarned());
		editor.putInt("saveGame_random", game.puzzleState.getRoll());
		editor.putString("saveGame_word", game.puzzleState.getAnswer());
		editor.putString("saveGame_image", game.puzzleState.getImage());
		editor.putString("saveGame_image2", game.puzzleState.getImage2());
		editor.putString("saveGame_image3", game.puzzleState.getImage3());
		editor.putString("saveGame_image4", game.puzzleState.getImage4());
		editor.putString("saveGame_possibleLetters", game.puzzleState.getScrambledLetters());

		// Each index gets a numbered key and the count is stored beside them. With three indices,
		// keys _0 to _2 and a count of 3 are written, and older keys past that count are never
		// read.
		for (int i = 0; i < game.puzzleState.getIndices().length; i++)
			editor.putInt("saveGame_isTapped_" + i, game.puzzleState.getIndices()[i]);


		editor.putInt("saveGame_isTapped_count", game.puzzleState.getIndices().length);

		// saveKeyboard uses and commits its own editor, so the tile keys are stored before this
		// editor's values.
		saveKeyboard(game);
		editor.commit();
	}

	public static void restoreTappedState(Game game) {
		// With no saved count the array is empty, and a missing index key reads as 0.
		game.puzzleState.indices = new int[prefs.getInt("saveGame_isTapped_count", 0)];
		for (int i = 0; i < prefs.getInt("saveGame_isTapped_count", 0); i++)
			game.puzzleState.indices[i] = prefs.getInt("saveGame_isTapped_" + i, 0);
	}


	/**
	 * Restore game.
	 *
	 * @param game the game
	 */
	public static void restoreGame(Game game) {
		// A fresh state replaces the current one, so a field with no saved key ends up 0 or null.
		// Keyboard tiles are left to restoreKeyboard.
		game.puzzleState = new PuzzleState();

		game.puzzleState.setLevel(prefs.getInt("saveGame_level_id", 0));
		game.puzzleState.setCoinsEarned(prefs.getInt("saveGame_coinstowin", 0));
		game.puzzleState.setRoll(prefs.getInt("saveGame_random", 0));
		game.puzzleState.setAnswer(prefs.getString("saveGame_word", null));
		game.puzzleState.setImage(prefs.getString("saveGame_image", null));
		game.puzzleState.setImage2(prefs.getString("saveGame_image2", null));
		game.puzzleState.setImage3(prefs.getString("saveGame_image3", null));
		game.puzzleState.setImage4(prefs.getString("saveGame_image4", null));
		game.puzzleState.setScrambledLetters(prefs.getString("saveGame_possibleLetters", null));

        game.puzzleState.indices = new int[prefs.getInt("saveGame_isTapped_count", 0)];
		for (int i = 0; i < prefs.getInt("saveGame_isTapped_count", 0); i++)
			game.puzzleState.indices[i] = prefs.getInt("saveGame_isTapped_" + i, 0);
	}

	/**
	 * Save keyboard.
	 *
	 * @param game the game
	 */
	public static void saveKeyboard(Game game) {

		SharedPreferences.Editor editor = prefs.edit();

		// The total is written first so restoreKeyboard knows how many numbered entries to read.
		editor.putInt("saveGame_wordManager_keyboard_total", game.gameBoard.getKeyboardTiles().length);
		for (int i = 0; i < game.gameBoard.getKeyboardTiles().length; i++) {


			if (game.gameBoard.getKeyboardTiles()[i] != null) {

				editor.putBoolean("saveGame_wordManager_keyboard_" + i + "_isNull", false);
				editor.putString("saveGame_wordManager_keyboard_" + i + "_character",
						game.gameBoard.getKeyboardTiles()[i].getLetter());

				editor.putInt("saveGame_wordManager_keyboard_" + i + "_positionGuess",
						game.gameBoard.getKeyboardTiles()[i].getGuessViewId());

				editor.putInt("saveGame_wordManager_keyboard_" + i + "_positionHelp",
						game.gameBoard.getKeyboardTiles()[i].getRevealedIndex());

				editor.putInt("saveGame_wordManager_keyboard_" + i + "_positionKeyboard",
						game.gameBoard.getKeyboardTiles()[i].getKeyboardViewId());

			} else {
				editor.putBoolean("saveGame_wordManager_keyboard_" + i + "_isNull", true);
			}

		}
		editor.commit();
	}

	/**
	 * Restore keyboard.
	 *
	 * @param gameBoard the game board
	 */
	public static void restoreKeyboard(GameBoard gameBoard) {

		// The tile array must be at least the saved total long. A missing isNull key reads as
		// true, so absent entries are skipped and those slots keep what they already held.
		for (int i = 0; i < prefs.getInt("saveGame_wordManager_keyboard_total", 0); i++) {

			if (!prefs.getBoolean("saveGame_wordManager_keyboard_" + i + "_isNull", true)) {

				// Missing values fall back to an empty letter and -1 positions. A tile with a
				// guess view id is also put into guessSlots at that id minus guessIdBase: a base
				// of 100 and an id of 103 gives slot 3.
				gameBoard.getKeyboardTiles()[i] = new LetterSlot();
				gameBoard.getKeyboardTiles()[i].setLetter(
						prefs.getString("saveGame_wordManager_keyboard_" + i + "_character", ""));

				gameBoard.getKeyboardTiles()[i].setGuessViewId(
						prefs.getInt("saveGame_wordManager_keyboard_" + i + "_positionGuess", -1));

				gameBoard.getKeyboardTiles()[i].setRevealedIndex(
						prefs.getInt("saveGame_wordManager_keyboard_" + i + "_positionHelp", -1));

				gameBoard.getKeyboardTiles()[i].setKeyboardViewId(
						prefs.getInt("saveGame_wordManager_keyboard_" + i + "_positionKeyboard", -1));

				// a tile placed in a guess slot is put back into that slot
				if (gameBoard.getKeyboardTiles()[i].getGuessViewId() != 0)
					gameBoard.getGuessSlots()[gameBoard.getKeyboardTiles()[i].getGuessViewId() -
							gameBoard.guessIdBase] = gameBoard.getKeyboardTiles()[i];
			}
		}
	}
}
