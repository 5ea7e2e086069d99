package mobileapp0684.truyenma.v1;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

/**
 * The first start acquires a full Wi-Fi lock, and the service holds it until Mp3Player stops the
 * service, when onDestroy releases it. The repeating alarm in Mp3Player starts it again should
 * it have been stopped.
 */
public class WifiService extends Service {

    // Wifi
    protected WifiManager.WifiLock wifiLock = null;

    public Runnable acquireLock = new Runnable() {
        @Override
        public void run() {
            // running is static, so a second start does not take another lock before onDestroy
            // clears the flag.
            if (!running) {
                WifiManager wifiManager = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                wifiLock = wifiManager.createWifiLock(
                        WifiManager.WIFI_MODE_FULL,
                        "sample.istory.wifilock");
                wifiLock.acquire();
                running = true;
            }
        }
    };

    @Override
    public void onStart(Intent intent, int startId) {
        // run
        acquireLock.run();
    }

    @Override
    public void onDestroy() {
        running = false;
        wifiLock.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean running = false;
}
