/*
 * Sets up player tests: before each test a local story API server starts and Config points at it,
 * and after each test it stops. open starts Mp3Player with a StoryItem in its intent. openLoaded
 * also waits for the playlist and gives every chapter URL fake media info. waitFor idles the main
 * looper until a condition holds, and row builds one chapter row. openLoaded and row need open to
 * have set player first.
 */
package mobileapp0684.truyenma.v1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import mobileapp0684.truyenma.v1.utility.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.Chapter;
import unnamed.StoryItem;

/** Opens Mp3Player the way ActMain does, against the story API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {

    StoryApiServer api;
    ActivityController<Mp3Player> controller;
    Mp3Player player;

    @Before
    public void startApi() throws Exception {
        api = new StoryApiServer();
        // Set before open so that the activity's requests reach this run's server port.
        Config.apiUrl = api.url();
        // Config's fields are static and outlive a test, so each test starts from zero.
        Config.adCounter = 0;
    }

    @After
    public void stopApi() {
        api.stop();
    }

    Mp3Player open(String storyId) {
        Intent intent = new Intent().putExtra(Mp3Player.ITEM_KEY, new StoryItem(storyId, "Truyện " + storyId, ""));
        controller = Robolectric.buildActivity(Mp3Player.class, intent).setup();
        return player = controller.get();
    }

    /** Opens the story, waits for its chapters and gives each a length of 60 s and 100 ms to prepare. */
    Mp3Player openLoaded(String storyId) throws InterruptedException {
        open(storyId);
        waitFor(() -> !player.playlist.isEmpty());
        for (Chapter chapter : player.playlist) {
            // ShadowMediaPlayer needs info for a data source before the player sets it, so this
            // must run before play is pressed.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapter.getUrl()),
                    new ShadowMediaPlayer.MediaInfo(60000, 100));
        }
        return player;
    }

    /** Idles the main looper until the condition holds: Volley answers from its own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, before the assertion below fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    View row(int position) {
        ListView list = player.findViewById(R.id.lvChapter);
        // A null convertView makes the adapter build a fresh row on each call.
        return list.getAdapter().getView(position, null, list);
    }
}
