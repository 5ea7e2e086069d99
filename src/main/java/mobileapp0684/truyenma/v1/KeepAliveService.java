/*
 * Does no work of its own: each start stops the service at once, so it lives only between the
 * alarm firing and stopSelf.
 */
package mobileapp0684.truyenma.v1;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by Mp3Player's keep-alive alarm while chapters play. Each start only stops itself again;
 * the repeating alarm starts it anew.
 */
public class KeepAliveService extends Service {

    @Override
    public void onStart(Intent intent, int startId) {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; null means no client can bind.
        return null;
    }
}
