package com.obmelix.fourpic.storage;

import android.content.SharedPreferences;

import com.obmelix.fourpic.model.GameConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Player and app settings kept in the shared preferences.
 */
public abstract class GamePrefs {

    /**
     * Must be assigned before any method here runs, because every accessor uses it directly.
     */
    public static SharedPreferences prefs;

    //App params

    public static int getConsentPolicy() {
        return prefs.getInt("consentPolicy",0);
    }

    public static void setConsentPolicy(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("consentPolicy",value);
        // commit writes synchronously, so each setter returns only after the value is stored.
        editor.commit();
    }

    /**
     * Is first run boolean.
     *
     * @return the boolean
     */
    public static boolean isFirstRun() {
        return prefs.getBoolean("appFirstRun",true);
    }

    /**
     * Set first run.
     *
     * @param value the value
     */
    public static void setFirstRun(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("appFirstRun",value);
        editor.commit();
    }

    /**
     * Is soundactive boolean.
     *
     * @return the boolean
     */
    public static boolean isSoundActive() {
        return prefs.getBoolean("appSoundActive",true);
    }

    /**
     * Sets soundactive.
     *
     * @param value the value
     */
    public static void setSoundActive(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("appSoundActive",value);
        editor.commit();
    }

    /**
     * Increment player level win gplus.
     */
    public static void incrementWinGPlus() {
        SharedPreferences.Editor editor = prefs.edit();
        // Defaults to 0, so the first call stores 1.
        editor.putInt("playerWinGPlus",prefs.getInt("playerWinGPlus",0) + 1);
        editor.commit();

    }

    /**
     * Increment win in a row count
     */
    public static void incrementWinInARow() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("playerWinInARow",prefs.getInt("playerWinInARow",0) + 1);
        editor.commit();

    }

    /**
     * Reset lose in a row.
     */
    public static void resetLoseInARow() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("playerLoseInARow",0);
        editor.commit();
    }

    /**
     * Gets collect gift count.
     *
     * @return the collect gift count
     */
    public static int getCollectGift() {
        return prefs.getInt("playerCollectGift",0);
    }

    /**
     * Increment collect gift.
     */
    public static void incrementCollectGift() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("playerCollectGift",prefs.getInt("playerCollectGift",0) + 1);
        editor.commit();
    }

    /**
     * Gets tutorial step.
     *
     * @return the tutorial step
     */
    public static int getTutorialStep() {
        // Returns GameConfig.initialTutorialStep until a step has been stored.
        return prefs.getInt("playerTutorialStep", GameConfig.initialTutorialStep);
    }

    /**
     * Sets tutorial step.
     *
     * @param value the value
     */
    public static void setTutorialStep(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("playerTutorialStep",value);
        editor.commit();
    }

    /**
     * Should show rate boolean.
     *
     * @return the boolean
     */
    public static boolean shouldShowRate() {
        // The win threshold grows with each try as gamesToRate * try^rateTryExponent. For example,
        // with gamesToRate 10 and exponent 2, try 1 needs 10 wins and try 2 needs 40.
        return prefs.getBoolean("appShowRate",true) &&
                getWinCount() >=
                        (GameConfig.gamesToRate * Math.pow(prefs.getInt("appShowRateTry", 1),
                                GameConfig.rateTryExponent));
    }

    /**
     * Increment show rate try.
     */
    public static void incrementShowRateTry() {
        SharedPreferences.Editor editor = prefs.edit();
        // Uses the same default of 1 as shouldShowRate, so the first call moves to try 2.
        editor.putInt("appShowRateTry",prefs.getInt("appShowRateTry", 1) + 1);
        editor.commit();
    }

    /**
     * Sets show rate.
     *
     * @param value the value
     */
    public static void setShowRate(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("appShowRate",value);
        editor.commit();
    }

    public static void setScreen43(boolean option) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("appScreen43",option);
        editor.commit();
    }

    public static boolean isScreen43() {
        return prefs.getBoolean("appScreen43",false);
    }

    /**
     * Is the G+ level locked.
     *
     * @return the boolean
     */
    public static boolean isGPlusLocked() {
       return prefs.getBoolean("playerGPlusLocked",true);
    }

    /**
     * Tells if the daily gift is available
     */
    public static boolean isDailyGiftAvailable() {
        // The daily gift is gated on GameConfig.dailyGiftEnabled. When that is false the gift is
        // never available.
        if (GameConfig.dailyGiftEnabled) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            Date date = new Date();
            // Compares today's date, formatted yyyy/MM/dd in the default time zone, with the last
            // saved date. The default "-1" never matches, so the gift is available before the
            // first save.
            return !prefs.getString("playerDailyGift","-1").equals(dateFormat.format(date));
        } else
            return false;
    }

    public static void saveDailyGift() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("playerDailyGift",dateFormat.format(date));
        editor.commit();
    }

    //General parameters

    /**
     * Gets launch count.
     *
     * @return the launch count
     */
    public static int getLaunchCount() {
        return prefs.getInt("appLaunchCount",0);
    }

    /**
     * Increment launch count.
     */
    public static void incrementLaunchCount() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("appLaunchCount",GamePrefs.getLaunchCount() + 1);
        editor.commit();
    }

    /**
     * Is current level gplus boolean.
     *
     * @return the boolean
     */
    public static boolean isLevelGplus() {
        return prefs.getBoolean("levelGplus",false);
    }

    /**
     * Sets current level gplus.
     *
     * @param value the value
     */
    public static void setLevelGplus(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("levelGplus",value);
        editor.commit();
    }

    /**
     * Sets finish game.
     */
    public static void setFinishGame() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("playerFinishGame",true);
        editor.commit();
    }

    /**
     * Is finish game boolean.
     *
     * @return the boolean
     */
    public static boolean isFinishGame() {
        return prefs.getBoolean("playerFinishGame",false);
    }

    /**
     * Reset game.
     */
    public static void resetGame() {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("playerFinishGame",false);
        // Resets only the challenge and normal level pointers. The round, the win counts and the
        // gplus pointer are kept.
        editor.putInt("playerCurrentChallenge",GameConfig.firstChallengeLevel);
        editor.putInt("playerCurrentLevel",GameConfig.firstLevel);

        editor.commit();
    }

    //Player parameters

    /**
     * Gets coins.
     *
     * @return the coins
     */
    public static int getCoins() {
        return prefs.getInt("playerCoins",0);
    }

    /**
     * Add coins int.
     *
     * @param value the value
     * @return the int
     */
    public static int addCoins(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        int result = getCoins() + value;
        editor.putInt("playerCoins",result);
        editor.commit();

        return result;
    }

    /**
     * Gets current round.
     *
     * @return the current round
     */
    public static int getCurrentRound() {
        return prefs.getInt("playerCurrentRound",1);
    }

    /**
     * Advance round.
     */
    public static void advanceRound() {
        SharedPreferences.Editor editor = prefs.edit();
        // The round counts 1 to levelsPerRound and then wraps to 0, which is the challenge round.
        // With levelsPerRound 3 the sequence is 1, 2, 3, 0, 1.
        if (getCurrentRound() == GameConfig.levelsPerRound)
            editor.putInt("playerCurrentRound",0);
        else
            editor.putInt("playerCurrentRound",getCurrentRound() + 1);
        editor.commit();
    }

    /**
     * Gets current level id.
     *
     * @return the current level id
     */
    public static int getCurrentLevelId() {
        // There are three separate pointers: gplus levels, challenge levels in round 0, and normal
        // levels in other rounds.
        if (!isLevelGplus()) {
            if (GamePrefs.getCurrentRound() == 0)
                return prefs.getInt("playerCurrentChallenge", GameConfig.firstChallengeLevel);
            else
                return prefs.getInt("playerCurrentLevel", GameConfig.firstLevel);
        } else
            return prefs.getInt("playerCurrentGplus", GameConfig.firstGplusLevel);
    }

    /**
     * Find skipped level int.
     *
     * @return the int
     */
    public static int findSkippedLevel() {
        // Returns the lowest flagged level within the range for the current round type, or -1 if
        // no level is flagged.
        int result = -1;
        if (getCurrentRound() == 0) {
            for (int x = GameConfig.firstChallengeLevel; x <= GameConfig.lastChallengeLevel; x++) {
                if (prefs.getBoolean("playerSkipLevel_" + x,false)) {
                    result = x;
                    break;
                }
            }
        } else {
            for (int x = GameConfig.firstLevel; x <= GameConfig.lastLevel; x++) {
                if (prefs.getBoolean("playerSkipLevel_" + x,false)) {
                    result = x;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Game level int.
     *
     * @return the int
     */
    public static int getGameLevel() {
        return prefs.getInt("playerGameLevel",1);
    }

    /**
     * Increment game level.
     */
    public static void incrementGameLevel() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("playerGameLevel",getGameLevel() + 1);
        editor.commit();
    }

    public static String getLanguage() {
        // The key spelling "appLanguague" must stay as is to read values already stored. The
        // default "none" makes DatabaseHelper query column WORD_none.
        return prefs.getString("appLanguague","none");
    }

    /**
     * Sets language.
     *
     * @param language the language
     */
    public static void setLanguage(String language) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appLanguague",language);
        editor.commit();
    }

    /**
     * Next level.
     *
     * @return the int
     */
    public static int nextLevel() {
        SharedPreferences.Editor editor = prefs.edit();
        int id;
        // Gplus progress touches neither the round nor the skip flags.
        if (!isLevelGplus()) {
            //Clear the skip flag of the current level
            editor.putBoolean("playerSkipLevel_" + getCurrentLevelId(),false);
            if (getCurrentRound() == 0) {

                // Commits the cleared skip flag before incrementGameLevel opens its own editor.
                editor.commit();
                incrementGameLevel();

                // nextChallengeLevel reads the stored pointer, which has not been updated yet, so
                // it starts from the level just finished.
                id = nextChallengeLevel();
                editor.putInt("playerCurrentChallenge",id);
            } else {
                // Commits the cleared skip flag before nextNormalLevel looks for skipped levels.
                editor.commit();
                id = nextNormalLevel();
                editor.putInt("playerCurrentLevel",id);
            }
            editor.commit();
            // The round advances only after the level pointer is committed.
            advanceRound();
        } else {
            id = nextGplusLevel();
            editor.putInt("playerCurrentGplus",id);
            editor.commit();
        }
        // Every win counts toward the rate prompt threshold, including gplus wins.
        incrementWinCount();
        return id;
    }

    /**
     * Get number of times the game has been won
     * @return total in int
     */
    public static int getWinCount() {
        return prefs.getInt("appWinCount",0);
    }

    /**
     * Increment win count
     */
    public static void incrementWinCount() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("appWinCount",getWinCount()+1);
        editor.commit();
    }

    /**
     * Next gplus level int.
     *
     * @return the int
     */
    public static int nextGplusLevel() {
        int result = prefs.getInt("playerCurrentGplus",GameConfig.firstGplusLevel) + 1;
        // Gplus levels cycle, so going past lastGplusLevel wraps back to firstGplusLevel.
        if (result > GameConfig.lastGplusLevel)
            result = GameConfig.firstGplusLevel;

        return result;
    }

    /**
     * Next challenge level int.
     *
     * @return the int
     */
    public static int nextChallengeLevel() {
        int result = prefs.getInt("playerCurrentChallenge",GameConfig.firstChallengeLevel) + 1;
        // Past the end of the range, falls back to a skipped level. A result of -1 means the range
        // is finished with nothing skipped.
        if (result > GameConfig.lastChallengeLevel) {
            int skippedLevel = findSkippedLevel();
            if (skippedLevel != -1)
                result = skippedLevel;
            else
                result = -1;
        }
        return result;
    }

    /**
     * Next normal level int.
     *
     * @return the int
     */
    public static int nextNormalLevel() {
        int result = prefs.getInt("playerCurrentLevel",GameConfig.firstLevel) + 1;
        if (result > GameConfig.lastLevel) {
            int skippedLevel = findSkippedLevel();
            if (skippedLevel != -1)
                result = skippedLevel;
            else
                result = -1;
        }
        return result;
    }

    public static String setWord(String word)  {
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the coin count with the text appended. For example, 120 coins and "CAT" store
        // "120CAT".
        String result = getCoins() + word;
        editor.putString("word", result);
        editor.commit();
        return result;
    }

    public static String setImage(String image)  {
        SharedPreferences.Editor editor = prefs.edit();
        String result = getCoins() + image;
        editor.putString("image",result);
        editor.commit();
        return result;
    }

}
