/*
 * Opens each dialog activity directly, passing its options as string extras. It then presses its
 * buttons or back key and checks what the dialog stores in GamePrefs, which intent it starts, what
 * it logs under FirebaseAnalytics or Games, and what it shows. Tests that measure layout fix the
 * screen at 360x640 dp and use native graphics, so text gets measured sizes. In those tests,
 * assertShownWhole walks the whole view tree after a short idle.
 */
package com.obmelix.fourpic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelix.fourpic.storage.GamePrefs;
import com.obmelix.fourpic.view.AdDialog;
import com.obmelix.fourpic.view.ConsentDialog;
import com.obmelix.fourpic.view.Game;
import com.obmelix.fourpic.view.InfoTutorial;
import com.obmelix.fourpic.view.OkCancelDialog;
import com.obmelix.fourpic.view.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialog screens: consent, rate, share, cross-promotion and the tutorial. */
public class DialogsTest extends AppTestBase {

    /**
     * Extras come in name/value pairs: extras[i] is a key and extras[i + 1] its value. An odd
     * count fails on the last key.
     */
    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric hands out each started intent once, so a second call gives the next one, or null
     * when no more were started.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every text and button under the view lies whole inside the dialog window, no line cut off. */
    private static void assertShownWhole(View view) {
        // Views that are invisible or gone are skipped together with their children, since only
        // what shows must fit.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) assertShownWhole(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            Rect shown = new Rect();
            String what = text.getText() + " " + text.getWidth() + "x" + text.getHeight();
            // getGlobalVisibleRect is false when none of the view shows. The visible part must
            // also equal the view's full width and height, so a view cut by the window or a parent
            // fails.
            assertTrue(what, text.getGlobalVisibleRect(shown) && shown.height() == text.getHeight() && shown.width() == text.getWidth());
            // The laid-out text must fit inside the view's height less its top and bottom padding.
            // A wrapped line that spills below the view therefore fails even when the view itself
            // is whole.
            assertTrue(what, text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        }
    }

    private static void assertShownWhole(Activity dialog) {
        // Runs 100 ms of pending main-looper work first, so the layout pass has set sizes before
        // they are measured.
        idle(100);
        assertShownWhole(dialog.findViewById(android.R.id.content));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void consentDialogStoresTheAnswerAndOnlyTheButtonsCloseIt() {
        ConsentDialog dialog = open(ConsentDialog.class);
        assertShownWhole(dialog);
        assertEquals("Privacy terms", text(dialog, R.id.txtLink));
        dialog.findViewById(R.id.txtLink).performClick();
        assertEquals(Intent.ACTION_VIEW, started(dialog).getAction());
        // Back leaves the consent dialog open; only the yes and no buttons finish it.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.yesButton).performClick();
        // Yes stores policy 1. No, on a fresh dialog below, stores 2.
        assertEquals(1, GamePrefs.getConsentPolicy());
        assertTrue(dialog.isFinishing());

        ConsentDialog again = open(ConsentDialog.class);
        again.findViewById(R.id.noButton).performClick();
        assertEquals(2, GamePrefs.getConsentPolicy());
        assertTrue(again.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rateDialogYesOpensTheStoreAndNoCountsAnotherTry() {
        // The source extra "Rate" gives the OK/Cancel dialog the rate prompt's yes/no labels.
        OkCancelDialog dialog = open(OkCancelDialog.class, "source", "Rate");
        assertEquals(dialog.getString(R.string.button_yes), text(dialog, R.id.okButton));
        assertEquals(dialog.getString(R.string.button_no), text(dialog, R.id.cancelButton));
        // The test gives the window focus before it checks the prompt text and the Rate_Enjoy
        // event.
        dialog.onWindowFocusChanged(true);
        assertEquals(dialog.getString(R.string.rate_rate), text(dialog, R.id.txtShare));
        assertShownWhole(dialog);
        assertTrue(logged("FirebaseAnalytics", "Rate_Enjoy"));
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(GamePrefs.prefs.getBoolean("appShowRate", true));
        assertEquals("market://details?id=com.obmelix.fourpic", started(dialog).getDataString());
        assertTrue(logged("FirebaseAnalytics", "Rate_Rate"));
        assertTrue(dialog.isFinishing());

        OkCancelDialog later = open(OkCancelDialog.class, "source", "Rate");
        later.findViewById(R.id.cancelButton).performClick();
        // No raises appShowRateTry from its default of 1 to 2 and closes the dialog.
        assertEquals(2, GamePrefs.prefs.getInt("appShowRateTry", 1));
        assertTrue(later.isFinishing());
    }

    @Test
    public void storeLinksOpenTheWebStoreOnADeviceWithNoStoreApp() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        // Both pages must resolve, because the rate dialog and the ad dialog each fall back to
        // their own https link.
        for (String id : new String[] {"com.obmelix.fourpic", "com.example.colorquiz"}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)), browser);
        }
        OkCancelDialog rate = open(OkCancelDialog.class, "source", "Rate");
        rate.findViewById(R.id.okButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.obmelix.fourpic", started(rate).getDataString());
        // The value "internal" selects the bundled entry for appname; urlscreen is the package
        // that the store link points to.
        AdDialog ad = open(AdDialog.class, "internaladnew", "internal", "appname", "colorquiz", "urlscreen", "com.example.colorquiz");
        ad.findViewById(R.id.okButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.colorquiz", started(ad).getDataString());
    }

    @Test
    public void shareDialogShowsEachSource() {
        // The gift source shows the passed text and hides shareGamef, and OK only closes the
        // dialog.
        ShareDialog gift = open(ShareDialog.class, "source", "gift", "textToShare", "You got 5 coins!");
        assertEquals("You got 5 coins!", text(gift, R.id.txtShare));
        assertEquals(View.GONE, gift.findViewById(R.id.shareGamef).getVisibility());
        gift.findViewById(R.id.okButton).performClick();
        assertTrue(gift.isFinishing());

        ShareDialog plus = open(ShareDialog.class, "source", "plusbutton");
        assertEquals(plus.getString(R.string.share_dialog_plusbutton_desc), text(plus, R.id.txtShare));
        assertEquals(View.GONE, plus.findViewById(R.id.shareGamef).getVisibility());
        assertEquals(View.GONE, plus.findViewById(R.id.shareGamew).getVisibility());
        plus.findViewById(R.id.okButton).performClick();
        // With playerGPlusLocked at its starting value, OK only shows a toast and the dialog stays
        // open.
        assertEquals(plus.getString(R.string.share_dialog_plusbutton_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(plus.isFinishing());
        // Once playerGPlusLocked is written false, OK switches to the G+ level and starts Game.
        GamePrefs.prefs.edit().putBoolean("playerGPlusLocked", false).commit();
        plus.findViewById(R.id.okButton).performClick();
        assertTrue(GamePrefs.isLevelGplus());
        Intent bonus = started(plus);
        assertEquals(Game.class.getName(), bonus.getComponent().getClassName());
        // The Game is built straight from the started intent, so the language that newGame would
        // store is set by hand first.
        GamePrefs.setLanguage("en");
        assertEquals("APPLE", Robolectric.buildActivity(Game.class, bonus).setup().get().puzzleState.getAnswer());

        ShareDialog complete = open(ShareDialog.class, "source", "complete");
        assertEquals(View.VISIBLE, complete.findViewById(R.id.share_dialog_complete_badge).getVisibility());
        assertEquals(View.VISIBLE, complete.findViewById(R.id.buttonSubtitle).getVisibility());
        assertEquals(complete.getString(R.string.share_dialog_complete), text(complete, R.id.txtShare));
        complete.findViewById(R.id.okButton).performClick();
        // The complete source's OK opens the kraken_playstore_url string exactly as stored.
        assertEquals(complete.getString(R.string.kraken_playstore_url), started(complete).getDataString());
    }

    @Test
    public void shareDialogShareButtonAndClose() {
        ShareDialog dialog = open(ShareDialog.class, "source", "gift");
        // The share flow is run signed in, and the achievement_7 unlock is then expected under the
        // Games log tag.
        dialog.beginUserInitiatedSignIn();
        dialog.findViewById(R.id.shareGamew).performClick();
        // The shareGamew button opens a system chooser rather than a fixed app.
        assertEquals(Intent.ACTION_CHOOSER, started(dialog).getAction());
        assertTrue(logged("Games", "unlock " + dialog.getString(R.string.achievement_7)));
        dialog.findViewById(R.id.closeButton).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void adDialogShowsTheExtrasOrTheBundledEntryAndOpensTheStore() {
        // The value "internaladnew" takes the title and description straight from the stringtitle
        // and stringdesc extras.
        AdDialog fromServer = open(AdDialog.class, "internaladnew", "internaladnew", "appname", "wordgrid",
                "stringtitle", "Word Grid", "stringdesc", "Find the words", "screen1", "wordgrid_1", "urlscreen", "com.example.wordgrid");
        assertEquals("Word Grid", text(fromServer, R.id.titleApp));
        assertEquals("Find the words", text(fromServer, R.id.descApp));
        fromServer.findViewById(R.id.closeButton).performClick();
        assertTrue(fromServer.isFinishing());

        // With "internal", the title, description and first screenshot come from resources named
        // after appname, such as internal_ad_colorquiz_title.
        AdDialog bundled = open(AdDialog.class, "internaladnew", "internal", "appname", "colorquiz", "urlscreen", "com.example.colorquiz");
        assertEquals(bundled.getString(R.string.internal_ad_colorquiz_title), text(bundled, R.id.titleApp));
        assertEquals(bundled.getString(R.string.internal_ad_colorquiz_desc), text(bundled, R.id.descApp));
        assertEquals(R.drawable.internal_ad_colorquiz_screen_1,
                shadowOf(bundled.findViewById(R.id.imageApp1).getBackground()).getCreatedFromResId());
        bundled.findViewById(R.id.okButton).performClick();
        assertTrue(logged("FirebaseAnalytics", "CrossDownload_colorquiz"));
        assertEquals("market://details?id=com.example.colorquiz", started(bundled).getDataString());
        assertTrue(bundled.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tutorialOnTheFirstRunSetsTheStepAndReturnsToTheGame() {
        // On a first run no tutorial step is stored.
        InfoTutorial info = open(InfoTutorial.class);
        assertShownWhole(info);
        assertEquals("Four pictures share one word.", text(info, R.id.desc1));
        // getTextSize is in pixels. On this normal-size screen desc2 measures 14, against 16 under
        // the large qualifier below.
        assertEquals(14f, ((TextView) info.findViewById(R.id.desc2)).getTextSize(), 0.01);
        // Leaving by back sets the step to -1. It restarts Game with Source "Tutorial" and
        // FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an open Game forward instead of stacking a
        // new one.
        info.onBackPressed();
        assertEquals(-1, GamePrefs.getTutorialStep());
        Intent game = started(info);
        assertEquals("Tutorial", game.getStringExtra("Source"));
        assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // later runs only close
        InfoTutorial later = open(InfoTutorial.class);
        later.findViewById(R.id.okButton).performClick();
        assertTrue(later.isFinishing());
        // Once the step is -1, OK starts nothing.
        assertNull(started(later));
    }

    @Test
    @Config(qualifiers = "large")
    public void tutorialKeepsItsTextSizesOnLargeScreens() {
        InfoTutorial info = open(InfoTutorial.class);
        // Under the large screen qualifier desc2 measures 16, not the 14 seen on the 360 dp
        // screen.
        assertEquals(16f, ((TextView) info.findViewById(R.id.desc2)).getTextSize(), 0.01);
    }
}
