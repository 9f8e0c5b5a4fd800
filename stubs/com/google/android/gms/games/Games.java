// Stand-in for Google Play Games (not served here): unlocks and scores are logged, and the
// achievements and leaderboard screens are plain intents with no activity behind them.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    public static final class Achievements {
        /**
         * The client is ignored; the real call needs it connected.
         */
        public static void unlock(GoogleApiClient client, String achievementId) {
            Log.i("Games", "unlock " + achievementId);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }
    }

    public static final class Leaderboards {
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i("Games", "submitScore " + leaderboardId + " " + score);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard", leaderboardId);
        }
    }
}
