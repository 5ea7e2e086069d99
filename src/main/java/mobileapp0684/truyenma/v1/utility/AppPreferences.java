/*
 * Reads string values from the app's default SharedPreferences, the same store other code writes
 * through PreferenceManager.
 */
package mobileapp0684.truyenma.v1.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences.
 */
public class AppPreferences {

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String defaultValue) {
        // Returns defaultValue when key is absent; a non-string value under key throws
        // ClassCastException.
        return preferences.getString(key, defaultValue);
    }
}
