/*
 * Runs the app once and prints its state instead of asserting anything. After the loaded player's
 * play button is clicked and time is advanced, it prints the title and one line per playlist row,
 * with a marker on the playing row. It then prints the position and length labels and every posted
 * notification's title and text.
 */
package mobileapp0684.truyenma.v1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start, skipped by the plain test run: the host's part under Robolectric. Opens the
 * player for the story -Dstory=ID (1 when none is given) against the API stand-in, presses play and
 * prints what the screen shows.
 */
public class StartApp extends PlayerTestBase {

    @Test
    public void start() throws Exception {
        openLoaded(System.getProperty("story", "1"));
        player.findViewById(R.id.btnPlay).performClick();
        // Moves the main looper's clock 2.5 s, well past the 100 ms prepare delay set in
        // openLoaded, so that tasks due by then run.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);

        System.out.println("== " + player.getTitle());
        for (int i = 0; i < player.playlist.size(); i++) {
            // A row counts as playing when its imgPlaying view holds a drawable, and such a row is
            // printed with " > ".
            boolean playing = ((ImageView) row(i).findViewById(R.id.imgPlaying)).getDrawable() != null;
            System.out.println((playing ? " > " : "   ")
                    + ((TextView) row(i).findViewById(R.id.textSongName)).getText());
        }
        System.out.println("   " + ((TextView) player.findViewById(R.id.songCurrentDurationLabel)).getText()
                + " / " + ((TextView) player.findViewById(R.id.songTotalDurationLabel)).getText());
        NotificationManager notices = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow lists every notification posted through this manager during the run.
        for (Notification notice : shadowOf(notices).getAllNotifications()) {
            System.out.println("notification: " + notice.extras.getString(Notification.EXTRA_TITLE)
                    + " - " + notice.extras.getString(Notification.EXTRA_TEXT));
        }
    }
}
