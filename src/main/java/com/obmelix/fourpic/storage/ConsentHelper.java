package com.obmelix.fourpic.storage;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;

/**
 * Tells whether ad consent must be asked: where the device's country (SIM, else the device's own
 * locale, which Home's language choice does not change) is in the European Economic Area.
 */
public abstract class ConsentHelper {
    /**
     * The EU members plus IS, LI and NO.
     */
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    public static boolean isConsentRequired(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getSimCountryIso() : null;
        // Null or empty when there is no SIM, so the locale's country is used instead.
        if (country == null || country.isEmpty()) {
            country = Resources.getSystem().getConfiguration().locale.getCountry();
        }
        // SIM codes come lower case and the list is upper case. An empty locale country matches
        // nothing, so no consent is asked.
        return EEA.contains(country.toUpperCase());
    }
}
