package com.obmelix.fourpic.model;

import android.content.Context;

import com.obmelix.fourpic.storage.DatabaseHelper;
import com.obmelix.fourpic.storage.GamePrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The puzzle being played: its level row (answer and the four picture names), the keyboard letters,
 * the cover roll and the ids of the covers still in place (indices, 0 = no cover).
 */
public class PuzzleState {
    // Two keyboard rows of 7
    private static final int KEYBOARD_SIZE = 14;

    private int level;
    private String answer;
    private String image;
    private String image2;
    private String image3;
    private String image4;
    private String scrambledLetters;
    private int coinsEarned;
    private int roll;
    /**
     * getIndices returns this array itself, so a write through it changes this state.
     */
    public int[] indices;

    /**
     * Empty state, filled by SaveManager.restoreGame.
     */
    public PuzzleState() {
    }

    /**
     * Loads the current level and makes its keyboard: the answer's letters plus random A-Z up to
     * KEYBOARD_SIZE, shuffled.
     */
    public PuzzleState(Context context) {
        level = GamePrefs.getCurrentLevelId();
        // level is set first, and the state itself is passed in to be filled.
        new DatabaseHelper(context).loadLevel(this);
        List<Character> letters = new ArrayList<>();
        // Every answer letter goes on the keyboard, so the word can always be typed. An answer of
        // KEYBOARD_SIZE letters or more gets no random letters.
        for (char c : answer.toCharArray()) letters.add(c);
        Random random = new Random();
        while (letters.size() < KEYBOARD_SIZE) letters.add((char) ('A' + random.nextInt(26)));
        // The same Random is used, so the answer letters end up spread over both rows.
        Collections.shuffle(letters, random);
        StringBuilder keyboard = new StringBuilder();
        for (char c : letters) keyboard.append(c);
        scrambledLetters = keyboard.toString();
    }

    public boolean isChallengeLevel() {
        // Both bounds are inclusive: 1001 through 1004.
        return level >= GameConfig.firstChallengeLevel && level <= GameConfig.lastChallengeLevel;
    }

    /**
     * Picks 1..n the first time and keeps it, so a restored puzzle gets the same covers.
     */
    public int rollIfUnset(int n) {
        // 0 means unset, and nextInt(n) + 1 is never 0. n must be at least 1, or nextInt throws. A
        // kept roll is returned even when n differs.
        if (roll == 0) roll = new Random().nextInt(n) + 1;
        return roll;
    }

    public int[] getIndices() {
        return indices;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getScrambledLetters() {
        return scrambledLetters;
    }

    public void setScrambledLetters(String scrambledLetters) {
        this.scrambledLetters = scrambledLetters;
    }

    public int getCoinsEarned() {
        return coinsEarned;
    }

    public void setCoinsEarned(int coinsEarned) {
        this.coinsEarned = coinsEarned;
    }

    public int getRoll() {
        return roll;
    }

    public void setRoll(int roll) {
        this.roll = roll;
    }
}
