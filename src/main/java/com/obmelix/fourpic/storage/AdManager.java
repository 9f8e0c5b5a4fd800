package com.obmelix.fourpic.storage;

import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shared ad slots and the two Remote Config switches that allow the interstitial and the rate
 * prompt (both "true" in R.xml.default_map).
 */
public abstract class AdManager {
    /**
     * Static, so shared across activities; AppTestBase clears both before each test.
     */
    public static InterstitialAd interstitial;
    public static AdView bannerView;
    public static boolean testMode = false;
    public static String testDeviceId = "";

    /**
     * Only the exact string "true" allows it; null or any other value gives false.
     */
    public static boolean canShowInterstitial(Context context) {
        return "true".equals(RemoteConfigHelper.getConfigValue("interstitial_enabled"));
    }

    public static boolean canShowRateDialog(Context context) {
        return "true".equals(RemoteConfigHelper.getConfigValue("rate_dialog_enabled"));
    }
}
