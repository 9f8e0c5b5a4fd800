// Stand-in for the IronSource mediation SDK (not served here): lifecycle calls are logged.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public final class IronSource {
    public static void onResume(Activity activity) {
        Log.i("IronSource", "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i("IronSource", "onPause " + activity.getClass().getSimpleName());
    }
}
