package mobileapp0684.truyenma.v1;

/**
 * A task that Mp3Player posts to its handler to refresh the playing track's progress.
 */
public abstract class UpdateTask implements Runnable {
}
