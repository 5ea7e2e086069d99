/*
 * Tests of how Mp3Player loads a story's chapter list. A good reply fills playlist and the rows in
 * the API's order and hides the loading bar, and a reply without chapter data shows an error
 * dialog. An API nobody listens on gets four retries, each announced by a numbered toast. No
 * network leads to ConnectError and no story leads to ActMain; since loading runs off the main
 * thread, the tests wait for its visible effects.
 */
package mobileapp0684.truyenma.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import mobileapp0684.truyenma.v1.utility.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class Mp3PlayerListTest extends PlayerTestBase {

    private View loadingBar() {
        return player.findViewById(R.id.lin_progress_bar);
    }

    @Test
    public void listsTheStoryChaptersFromTheApi() throws Exception {
        openLoaded("1");

        assertEquals("Truyện 1", player.getTitle().toString());
        String[] names = {"1. Ngôi nhà hoang", "2. Tiếng gõ cửa lúc nửa đêm", "3. Bóng người dưới gốc đa"};
        // All three chapters arrive, and each row is labelled with its chapter's name in reply
        // order.
        assertEquals(names.length, player.playlist.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(i).findViewById(R.id.textSongName)).getText().toString());
        }
        // The loading bar is gone once the list is filled.
        assertEquals(View.GONE, loadingBar().getVisibility());
        SeekBar seekBar = player.findViewById(R.id.songProgressBar);
        // The activity itself listens to the seek bar.
        assertSame(player, shadowOf(seekBar).getOnSeekBarChangeListener());
    }

    @Test
    public void replyWithoutDataShowsMessage() throws Exception {
        open("99");
        // The reply arrives asynchronously, so the test polls until a dialog exists before reading
        // it.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);

        assertEquals("Tạm thời lỗi kết nối đến máy chủ. Vui lòng truy cập lại sau ít phút !",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        // The failed reply leaves the playlist empty.
        assertTrue(player.playlist.isEmpty());
    }

    @Test
    public void unreachableApiIsRetriedFourTimes() throws Exception {
        // Port 0 picks a free port, and closing the socket at the end of the try leaves nothing
        // listening there, so every request is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            Config.apiUrl = "http://127.0.0.1:" + free.getLocalPort() + "/story";
        }
        open("1");

        for (int retry = 1; retry <= 4; retry++) {
            int toasts = retry;
            // Each failure shows one toast numbered with the retry count, and the loading bar
            // stays up while retrying.
            waitFor(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals("Lỗi khi tải dữ liệu, tải lại lần [" + retry + "]", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, loadingBar().getVisibility());
            // Advancing the main looper's clock by 3 s lets the next scheduled retry go out.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        // After the fourth failure no retry follows: the bar hides and no fifth toast appears.
        waitFor(() -> loadingBar().getVisibility() == View.GONE);
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void noNetworkOpensConnectError() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity check reports the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open("1");

        assertEquals(ConnectError.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noStoryGoesToActMain() {
        // Built without an Intent extra, so there is no story: the player starts ActMain and
        // finishes itself during create.
        ActivityController<Mp3Player> noStory = Robolectric.buildActivity(Mp3Player.class).create();

        Intent started = shadowOf(noStory.get()).getNextStartedActivity();
        assertEquals(ActMain.class.getName(), started.getComponent().getClassName());
        assertTrue(noStory.get().isFinishing());
        noStory.destroy();
    }
}
