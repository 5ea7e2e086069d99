package mobileapp0684.truyenma.v1;

/**
 * The launcher. Mp3Player comes back here when it is opened without a story.
 */
public class ActMain extends android.support.v7.app.c {
}
