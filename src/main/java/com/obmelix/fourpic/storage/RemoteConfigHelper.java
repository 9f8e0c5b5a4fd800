package com.obmelix.fourpic.storage;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obmelix.fourpic.R;

/**
 * The type Remote config helper.
 */
public class RemoteConfigHelper {

    /**
     * Created lazily on first use and reused afterwards.
     */
    private static FirebaseRemoteConfig remoteConfig;

    /**
     * Initialize.
     */
    public static void initialize() {
        // Settings and the R.xml.default_map defaults are applied only once. getString returns
        // those defaults until fetched values are activated.
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();

            // set config settings and in-app defaults
            FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(true)
                    .build();

            remoteConfig.setConfigSettings(remoteConfigSettings);
            remoteConfig.setDefaults(R.xml.default_map);
        }
    }

    /**
     * Gets config value.
     *
     * @param key the key
     * @return the config value
     */
    public static String getConfigValue(String key) {
        if (remoteConfig == null) {
            initialize();
        }
        // Initializes on demand, so callers do not have to call initialize first.
        return remoteConfig.getString(key);
    }
}
