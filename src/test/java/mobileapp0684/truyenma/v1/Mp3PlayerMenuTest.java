/*
 * Tests of Mp3Player's options menu and ad calls. The download item asks for confirmation and then
 * opens the main app's link, preferring one stored under LINK_MAIN_APP over the bundled
 * link_main_app string. The ad tests read AdManager's log to follow banner, interstitial and
 * lifecycle events. They also check how Config.adCounter counts player openings between
 * interstitials.
 */
package mobileapp0684.truyenma.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import mobileapp0684.truyenma.v1.utility.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class Mp3PlayerMenuTest extends PlayerTestBase {

    /**
     * Opens the download dialog, checks its message and buttons, presses the given button and
     * returns the activity that started, or null when none did.
     */
    private Intent download(int button) {
        shadowOf(player).clickMenuItem(R.id.download_item);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(player.getString(R.string.download_msg), shadowOf(dialog).getMessage().toString());
        assertEquals("Download", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Thôi", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(button).performClick();
        // The click is handled through the main looper, so the looper must be idled before
        // checking what started.
        ShadowLooper.idleMainLooper();
        return shadowOf(player).getNextStartedActivity();
    }

    @Test
    public void downloadOpensStoredOrBundledLinkAfterConfirming() {
        open("1");
        assertNotNull(shadowOf(player).getOptionsMenu().findItem(R.id.download_item));

        // Declining starts nothing.
        assertNull(download(DialogInterface.BUTTON_NEGATIVE));
        Intent bundled = download(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, bundled.getAction());
        assertEquals(player.getString(R.string.link_main_app), bundled.getDataString());

        // commit writes synchronously, so the next download already reads the stored link.
        PreferenceManager.getDefaultSharedPreferences(player).edit()
                .putString("LINK_MAIN_APP", "market://details?id=stored.app").commit();
        assertEquals("market://details?id=stored.app", download(DialogInterface.BUTTON_POSITIVE).getDataString());
    }

    /**
     * Collects the event part of each AdManager log line with the Mp3Player prefix stripped, then
     * clears the log so the next call sees only newer events.
     */
    private static List<String> adEvents() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdManager.TAG)) {
            events.add(item.msg.replace("Mp3Player: ", ""));
        }
        ShadowLog.clear();
        return events;
    }

    @Test
    public void adsFollowTheScreenAndLeavingShowsTheInterstitial() {
        open("1");
        // A pause and a resume add one pause and one resume event.
        controller.pause().resume();
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();

        // Opening loads the top banner and an interstitial and resumes ads; leaving with back
        // shows the interstitial before the final pause and destroy.
        assertEquals(List.of("loadBanner ADS_TOP", "loadInterstitial", "resume", "pause", "resume",
                "showInterstitial", "pause", "destroy"), adEvents());
        // This opening leaves the counter at 1.
        assertEquals(1, Config.adCounter);
    }

    @Test
    public void interstitialComesBackOnTheThirdOpening() {
        // Starting from 1, the next two openings count up to 2 and 3 without touching
        // interstitials; the opening after that resets the counter to 0 and loads one.
        Config.adCounter = 1;
        for (int counter : new int[] {2, 3}) {
            open("1");
            // The up button leaves the screen as back does.
            shadowOf(player).clickMenuItem(android.R.id.home);
            assertTrue(player.isFinishing());
            assertEquals(counter, Config.adCounter);
            assertTrue(adEvents().stream().noneMatch(event -> event.contains("Interstitial")));
        }
        open("1");
        assertEquals(0, Config.adCounter);
        assertTrue(adEvents().contains("loadInterstitial"));
    }
}
