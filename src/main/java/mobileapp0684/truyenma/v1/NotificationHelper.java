/*
 * Posts and removes the player's status notification through the system NotificationManager. Every
 * notice uses one fixed id, so a new show replaces the previous text instead of stacking, and
 * cancel clears whatever was shown last. The helper keeps only the application context, so holding
 * the shared instance does not keep an activity alive.
 */
package mobileapp0684.truyenma.v1;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Keeps the player's one notification: show posts or replaces it, cancel removes it.
 */
public class NotificationHelper {

    /**
     * Shared by show and cancel; if the two used different ids, cancel would miss the shown
     * notice.
     */
    private static final int NOTIFICATION_ID = 1;

    private static NotificationHelper instance;

    private final Context context;

    private NotificationHelper(Context context) {
        this.context = context;
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        // One instance for the application, made anew only when the application is.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext)
            instance = new NotificationHelper(appContext);
        return instance;
    }

    public void show(String msg, String title) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_playing)
                .setContentTitle(title)
                .setContentText(msg)
                .build();
        getManager().notify(NOTIFICATION_ID, notification);
    }

    public void cancel() {
        getManager().cancel(NOTIFICATION_ID);
    }

    private NotificationManager getManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
