/*
 * Stateless conversions used by the player's time labels and seek bar.
 */
package mobileapp0684.truyenma.v1.utility;

import java.util.Locale;

/**
 * Converts between a track's position in milliseconds, its "m:ss" label and the seek bar's percent.
 */
public class TimeUtils {

    /** "m:ss", or "h:mm:ss" from an hour up. */
    public String formatTime(long ms) {
        // Integer division drops partial seconds: 59999 ms is 59 s, shown as 0:59, and 3725000 ms
        // gives 1:02:05.
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /** current as whole percent of total. */
    public int getProgressPercentage(long current, long total) {
        // total must not be zero, or the division throws ArithmeticException; 30000 of 60000 gives
        // 50.
        return (int) (current * 100 / total);
    }

    /** A percent of totalMs, in milliseconds. */
    public int progressToTimer(int percent, int totalMs) {
        // Widening to long before multiplying keeps long tracks from overflowing int; 50 percent
        // of 60000 gives 30000.
        return (int) ((long) totalMs * percent / 100);
    }
}
