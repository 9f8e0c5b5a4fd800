/*
 * Starts the app as a launcher would. The package's launch intent names the first activity, which
 * is built and set up under Robolectric. The test then waits for that activity to start another
 * screen, builds that screen too, and prints its class, coin text and level text.
 */
package com.obmelix.fourpic;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: the manifest's launcher activity, then the screen it hands
 * over to, printing what that screen shows. Run with the README's start command.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        System.out.println("Started " + launch.getComponent().getShortClassName() + ", waiting for it to hand over...");
        // Polls for up to 10000 ms. If nothing starts in that time, next is null and the next line
        // fails.
        Intent next = awaitStartedActivity(10000);
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The coin and level texts are looked up under the ...Home ids first and then under the
        // plain ids that Game uses, so either screen can be printed.
        TextView coins = screen.findViewById(R.id.textMonedasHome) != null ? screen.findViewById(R.id.textMonedasHome) : screen.findViewById(R.id.textMonedas);
        TextView level = screen.findViewById(R.id.nivelActualHome) != null ? screen.findViewById(R.id.nivelActualHome) : screen.findViewById(R.id.nivelActual);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "  coins: " + coins.getText() + "  level: " + level.getText());
    }
}
