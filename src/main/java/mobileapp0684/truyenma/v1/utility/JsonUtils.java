/*
 * Wraps org.json lookups so callers test for null instead of catching JSONException.
 */
package mobileapp0684.truyenma.v1.utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /** The array under key, or null when there is none. */
    public static JSONArray getJSONArray(JSONObject object, String key) {
        // A value that is not an array also yields null.
        return object.optJSONArray(key);
    }
}
