// Stand-in for the Play Games sample BaseGameActivity (not served here): a sign-in stand-in with
// no server. A user-initiated sign-in connects at once and calls onSignInSucceeded; the signed-in
// state carries to the next screen (reconnected in onStart) until signOut.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
    private static boolean signedIn;
    private final GoogleApiClient apiClient = new GoogleApiClient();

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (signedIn && !apiClient.isConnected()) {
            apiClient.connect();
            onSignInSucceeded();
        }
    }

    public void beginUserInitiatedSignIn() {
        signedIn = true;
        apiClient.connect();
        onSignInSucceeded();
    }

    public void signOut() {
        signedIn = false;
        apiClient.disconnect();
    }
}
