/*
 * Holds app-wide settings in static fields, so every screen sees the last value written.
 */
package mobileapp0684.truyenma.v1.utility;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mobileapp0684.truyenma.v1.R;

/**
 * The app's settings: the story API's address, read from the api_url string, and the count of
 * player openings between interstitials.
 */
public class Config {

    public static String apiUrl;

    public static int adCounter = 0;

    public Config(Context context) {
        // Each construction overwrites the static apiUrl with the resource value.
        apiUrl = context.getString(R.string.api_url);
    }

    /** The POST form that asks the API for a story's chapters. */
    public Map<String, String> buildParams(String id) {
        // A fresh map on every call, holding only story_id, e.g. {story_id=1}.
        Map<String, String> params = new HashMap<String, String>();
        params.put("story_id", id);
        return params;
    }
}
