package com.obmelix.fourpic.model;

/**
 * Static game settings. screenWidth and screenHeight are not settings: Game.setupScreen stores the
 * screen size in pixels there.
 */
public abstract class GameConfig {

    /**
     * Filled by Game.setupScreen at run time; 0 until then.
     */
    public static int screenWidth;
    public static int screenHeight;

    // Normal levels firstLevel..lastLevel, played levelsPerRound at a time before a challenge.
    public static int levelsPerRound = 3;
    public static int firstLevel = 1;
    /**
     * Past lastLevel, nextNormalLevel gives a skipped level first, else -1.
     */
    public static int lastLevel = 13;

    // Challenge levels; showLevelTiles measures them from 1000, so four of them reach all four
    // quarters of the cover patterns.
    public static int firstChallengeLevel = 1001;
    public static int lastChallengeLevel = 1004;

    // G+ levels
    public static int firstGplusLevel = 2001;
    public static int lastGplusLevel = 2002;

    // Tutorial step before one is stored; -1 would hide the info button.
    public static int initialTutorialStep = 0;

    // Rate prompt after gamesToRate * try^rateTryExponent wins
    public static int gamesToRate = 10;
    /**
     * With the defaults, try 1 comes after 10 wins and try 2 after 10 * 2^2 = 40.
     */
    public static int rateTryExponent = 2;
    public static boolean rateEnabled = true;

    public static boolean dailyGiftEnabled = true;
    public static boolean debugMode = false;
    public static boolean rewardedEnabled = false;
    public static boolean showMarketServices = false;

    public static String[] supportedLanguages = {"en", "es"};

    // Daily gift: a roll up to giftSmallMaxRoll gives giftSmallCoins coins, up to giftMediumMaxRoll
    // giftMediumCoins, else giftLargeCoins.
    public static int giftSmallMaxRoll = 30;
    /**
     * Bounds are inclusive: a roll of 30 gives 5 coins, 31 through 70 give 10.
     */
    public static int giftMediumMaxRoll = 70;
    public static int giftSmallCoins = 5;
    public static int giftMediumCoins = 10;
    public static int giftLargeCoins = 20;

    /**
     * A bought solve costs coinsPerItem; a won challenge pays coinsPerCover for each cover still
     * in place.
     */
    public static int coinsPerItem = 10;
    public static int coinsPerCover = 1;
    public static int coinsPerLevel = 5;

    public static int gamesToInterstitial = 3;
}
