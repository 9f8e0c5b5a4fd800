// Stand-in for Firebase Remote Config (not served here). Defaults come from an XML resource of
// <entry><key/><value/></entry> items; there is no server, so a fetch completes with no new values,
// nothing is activated and getString answers from the defaults.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance answers getString from the map that setDefaults fills, and a later
 * setDefaults call adds to that map rather than emptying it first.
 */
public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The settings are only logged and never kept, so developer mode changes nothing in this stub.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        Log.i("FirebaseRemoteConfig", "setConfigSettings " + settings);
    }

    public void setDefaults(int xmlResourceId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlResourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                    key = null;
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "setDefaults", e);
        }
        Log.i("FirebaseRemoteConfig", "setDefaults " + defaults);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        Log.i("FirebaseRemoteConfig", "fetch " + cacheExpirationSeconds + ": no server, nothing new");
        return new Task<>(true);
    }

    public boolean activateFetched() {
        Log.i("FirebaseRemoteConfig", "activateFetched: nothing fetched");
        return false;
    }

    public String getString(String key) {
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}
