// Stand-in for the ad service: banners and interstitials are only logged, nothing is fetched or
// shown.
package mobileapp0684.truyenma.v1;

import android.app.Activity;
import android.util.Log;

public class AdManager {

    public enum AdPosition { ADS_TOP, ADS_BOTTOM }

    static final String TAG = "AdManager";

    private final String screen;

    public AdManager(Activity activity) {
        screen = activity.getClass().getSimpleName();
    }

    public void loadBanner(AdPosition position) {
        log("loadBanner " + position);
    }

    public void loadInterstitial() {
        log("loadInterstitial");
    }

    public void showInterstitial() {
        log("showInterstitial");
    }

    public void pause() {
        log("pause");
    }

    public void resume() {
        log("resume");
    }

    public void destroy() {
        log("destroy");
    }

    private void log(String event) {
        Log.i(TAG, screen + ": " + event);
    }
}
