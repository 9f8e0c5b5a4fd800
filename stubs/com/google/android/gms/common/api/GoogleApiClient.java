// Stand-in for the Google Play services API client (not served here): a sign-in stand-in with no
// server; connect and disconnect only switch the connected state.
package com.google.android.gms.common.api;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private boolean connected;

    public boolean isConnected() {
        return connected;
    }

    /**
     * Never calls ConnectionCallbacks; the real client connects asynchronously.
     */
    public void connect() {
        connected = true;
        Log.i("GoogleApiClient", "connected");
    }

    public void disconnect() {
        connected = false;
        Log.i("GoogleApiClient", "disconnected");
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
