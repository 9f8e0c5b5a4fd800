package com.obmelix.fourpic.model;

/**
 * One letter tile. keyboardViewId is its view id on the keyboard, guessViewId the view id of the
 * guess slot holding it (0 while it sits on the keyboard) and revealedIndex the slot a hint locked
 * it into (-1 when not revealed).
 */
public class LetterSlot {
    private String letter;
    private int keyboardViewId;
    private int guessViewId = 0;
    /**
     * -1 marks "not revealed" because 0 is a real slot index.
     */
    private int revealedIndex = -1;

    /**
     * Leaves letter null and keyboardViewId 0 until the setters run.
     */
    public LetterSlot() {
    }

    public LetterSlot(String letter, int keyboardViewId) {
        this.letter = letter;
        this.keyboardViewId = keyboardViewId;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getKeyboardViewId() {
        return keyboardViewId;
    }

    public void setKeyboardViewId(int keyboardViewId) {
        this.keyboardViewId = keyboardViewId;
    }

    public int getGuessViewId() {
        return guessViewId;
    }

    public void setGuessViewId(int guessViewId) {
        this.guessViewId = guessViewId;
    }

    public int getRevealedIndex() {
        return revealedIndex;
    }

    public void setRevealedIndex(int revealedIndex) {
        this.revealedIndex = revealedIndex;
    }
}
