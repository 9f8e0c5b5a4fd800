// Stand-in for Google Mobile Ads (not served here): a request holds its network extras and test
// device so the log shows what was asked.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    private final Map<String, Bundle> networkExtras;
    private final String testDevice;

    private AdRequest(Builder builder) {
        networkExtras = builder.networkExtras;
        testDevice = builder.testDevice;
    }

    @Override
    public String toString() {
        return "AdRequest{extras=" + networkExtras + ", testDevice=" + testDevice + "}";
    }

    public static final class Builder {
        private final Map<String, Bundle> networkExtras = new HashMap<>();
        private String testDevice;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass.getSimpleName(), extras);
            return this;
        }

        /**
         * Keeps only the last device; the real builder collects several.
         */
        public Builder addTestDevice(String deviceId) {
            testDevice = deviceId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
