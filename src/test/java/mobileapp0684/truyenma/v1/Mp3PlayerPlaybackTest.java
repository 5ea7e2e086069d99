/*
 * Tests of Mp3Player's playback controls on story 1's three loaded chapters, driven through
 * Robolectric's ShadowMediaPlayer on the main looper. Chapters last 60 s in these tests, as the
 * 1:00 label and the 60000 ms seek limit show. The cases cover play and pause with the highlighted
 * row, previous, next and taps, five-second steps, the seek bar, moving on after an end or an
 * error, the status notification, the repeating alarms and the two services they start. Most steps
 * press a button, let the clock run so the chapter prepares, then check what plays.
 */
package mobileapp0684.truyenma.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class Mp3PlayerPlaybackTest extends PlayerTestBase {

    @Before
    public void load() throws InterruptedException {
        openLoaded("1");
    }

    private void press(int button) {
        player.findViewById(button).performClick();
    }

    /**
     * The shadow player prepares asynchronously on the main looper; 100 ms of clock lets preparing
     * finish and playback start.
     */
    private static void prepare() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * A chapter counts as playing when the player's data source is that chapter's URL and the
     * player reports playing.
     */
    private void assertPlaying(int chapter) {
        assertEquals(DataSource.toDataSource(player.playlist.get(chapter).getUrl()),
                shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.mediaPlayer.isPlaying());
    }

    /**
     * Finds the one row that shows the playing icon and fails if two rows show it; -1 means no row
     * does.
     */
    private int highlightedRow() {
        int highlighted = -1;
        for (int i = 0; i < player.playlist.size(); i++) {
            if (((ImageView) row(i).findViewById(R.id.imgPlaying)).getDrawable() != null) {
                assertEquals(-1, highlighted);
                highlighted = i;
            }
        }
        return highlighted;
    }

    /**
     * The drawable resource the play button currently shows, which switches between play and
     * pause.
     */
    private int playButtonImage() {
        return shadowOf(((ImageButton) player.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playPauseAndResumeWithHighlight() {
        // With nothing chosen yet, play starts the first chapter.
        press(R.id.btnPlay);
        prepare();

        assertPlaying(0);
        assertEquals(R.drawable.btn_pause, playButtonImage());
        TextView playing = row(0).findViewById(R.id.textSongName);
        // The playing row is bright blue and bold; the other rows stay white and not bold.
        assertEquals(player.getResources().getColor(android.R.color.holo_blue_bright), playing.getCurrentTextColor());
        assertEquals(Typeface.BOLD, playing.getTypeface().getStyle());
        assertEquals(R.drawable.ic_playing,
                shadowOf(((ImageView) row(0).findViewById(R.id.imgPlaying)).getDrawable()).getCreatedFromResId());
        TextView other = row(1).findViewById(R.id.textSongName);
        assertEquals(Color.WHITE, other.getCurrentTextColor());
        assertFalse(other.getTypeface() != null && other.getTypeface().isBold());
        assertEquals(0, highlightedRow());

        // A second press pauses and restores the play icon; a third resumes the same chapter.
        press(R.id.btnPlay);
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_play, playButtonImage());

        press(R.id.btnPlay);
        assertPlaying(0);
    }

    @Test
    public void nextPreviousAndTapWrapAround() {
        // Previous from the start wraps to the last chapter.
        press(R.id.btnPrevious);
        prepare();
        assertPlaying(2);
        assertEquals(2, highlightedRow());

        press(R.id.btnNext);
        // Right after next, before the new chapter has prepared, the highlight has not moved yet.
        assertEquals(2, highlightedRow());
        press(R.id.btnNext);
        ((ListView) player.findViewById(R.id.lvChapter)).performItemClick(null, 1, 0);
        prepare();
        assertPlaying(0);
        assertEquals(0, highlightedRow());

        ((ListView) player.findViewById(R.id.lvChapter)).performItemClick(null, 1, 0);
        prepare();
        assertPlaying(1);
        assertEquals(1, highlightedRow());
    }

    @Test
    public void forwardAndBackwardStepFiveSecondsAndClamp() {
        press(R.id.btnPlay);
        prepare();
        // Each row is a start position, a button and the expected seek. Steps are 5000 ms and held
        // between 0 and the 60000 ms length, so 58000 forward gives 60000 and 3000 back gives 0.
        int[][] steps = {{10000, R.id.btnForward, 15000}, {15000, R.id.btnBackward, 10000},
                {58000, R.id.btnForward, 60000}, {3000, R.id.btnBackward, 0}};
        for (int[] step : steps) {
            player.mediaPlayer.seekTo(step[0]);
            // Lets the seek to the start position finish, so the button works from the new
            // position.
            ShadowLooper.idleMainLooper();
            press(step[1]);
            // The pending seek is the target the button asked for.
            assertEquals(step[2], shadowOf(player.mediaPlayer).getPendingSeek());
        }
    }

    @Test
    public void seekBarSeeksAndLabelsFollowTheTrack() {
        press(R.id.btnPlay);
        prepare();
        // Pausing keeps the position still while the labels are checked.
        press(R.id.btnPlay);
        SeekBar seekBar = player.findViewById(R.id.songProgressBar);

        // Half of 60000 ms is 30000 ms, the position releasing the seek bar should seek to.
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // 200 ms of clock lets the seek complete and the periodic update refresh the labels and
        // the bar.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(30000, player.mediaPlayer.getCurrentPosition());
        assertEquals("0:30", ((TextView) player.findViewById(R.id.songCurrentDurationLabel)).getText().toString());
        assertEquals("1:00", ((TextView) player.findViewById(R.id.songTotalDurationLabel)).getText().toString());
        // 30000 of 60000 converts back to 50 percent, so the bar stays where it was dropped.
        assertEquals(50, seekBar.getProgress());
    }

    @Test
    public void endOfChapterOrErrorPlaysTheNext() {
        press(R.id.btnPlay);
        prepare();

        // Sixty seconds of clock play chapter 0 to its end, and completion starts chapter 1.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        prepare();
        assertPlaying(1);

        press(R.id.btnNext);
        prepare();
        // An error while chapter 2 plays moves on and wraps around to chapter 0.
        shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        prepare();
        assertPlaying(0);

        // An error while the chapter still prepares moves on as well.
        press(R.id.btnNext);
        shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        prepare();
        assertPlaying(2);
    }

    @Test
    public void unreadableChapterLeavesTheOthersPlayable() {
        // Setting chapter 1's URL as the data source now throws IOException, so that chapter
        // cannot start.
        ShadowMediaPlayer.addException(DataSource.toDataSource(player.playlist.get(1).getUrl()), new IOException());
        ((ListView) player.findViewById(R.id.lvChapter)).performItemClick(null, 1, 0);
        prepare();
        // Nothing plays, yet next still moves on to chapter 2, so the failure does not block the
        // player.
        assertFalse(player.mediaPlayer.isPlaying());

        press(R.id.btnNext);
        prepare();
        assertPlaying(2);
    }

    @Test
    public void notificationFollowsPlayAndPause() {
        NotificationManager manager = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);

        press(R.id.btnPlay);
        // The playing notice is posted at the press, before preparing finishes.
        assertNotice(manager, R.string.notify_playing);
        prepare();
        press(R.id.btnPlay);
        // Pausing replaces the same notice with the pausing text instead of adding a second one.
        assertNotice(manager, R.string.notify_pausing);

        controller.pause().stop().destroy();
        // Destroying the player removes the notice.
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * Checks that exactly one notice is shown, titled with the app name and carrying the given
     * text.
     */
    private void assertNotice(NotificationManager manager, int text) {
        List<Notification> notices = shadowOf(manager).getAllNotifications();
        assertEquals(1, notices.size());
        assertEquals(player.getString(R.string.app_name), notices.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(player.getString(text), notices.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void alarmsStartWifiAndKeepAliveServices() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) player.getSystemService(Context.ALARM_SERVICE));
        // Opening alone schedules one alarm, which starts WifiService every 10 s.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertAlarm(alarms.getScheduledAlarms().get(0), WifiService.class, 10000);

        press(R.id.btnPlay);
        press(R.id.btnPlay);
        // Playing adds the keep-alive alarm, which repeats every 5 s and stays after pausing.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The two alarms come in no fixed order, so the keep-alive one is picked by its interval.
        ShadowAlarmManager.ScheduledAlarm keepAlive = alarms.getScheduledAlarms().get(0).interval == 5000
                ? alarms.getScheduledAlarms().get(0) : alarms.getScheduledAlarms().get(1);
        assertAlarm(keepAlive, KeepAliveService.class, 5000);

        controller.pause().stop().destroy();
        // Destroying the player cancels both alarms and stops WifiService.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(WifiService.class.getName(),
                shadowOf(player.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Each alarm wakes the device on wall-clock time, repeats at the given interval and starts the
     * given service.
     */
    private static void assertAlarm(ShadowAlarmManager.ScheduledAlarm alarm, Class<?> service, long interval) {
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(interval, alarm.interval);
        assertEquals(service.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void wifiServiceHoldsItsLockUntilStoppedAndKeepAliveStopsItself() {
        // Started directly, WifiService holds its Wi-Fi lock and keeps running until destroyed,
        // and destroying it releases the lock.
        ServiceController<WifiService> wifi = Robolectric.buildService(WifiService.class).create().startCommand(0, 1);
        assertTrue(wifi.get().wifiLock.isHeld());
        assertFalse(shadowOf(wifi.get()).isStoppedBySelf());
        wifi.destroy();
        assertFalse(wifi.get().wifiLock.isHeld());

        ServiceController<KeepAliveService> keepAlive =
                Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1);
        // KeepAliveService stops itself within the same start.
        assertTrue(shadowOf(keepAlive.get()).isStoppedBySelf());
    }
}
