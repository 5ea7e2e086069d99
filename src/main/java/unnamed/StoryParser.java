/*
 * Builds the chapter list the player shows from the API reply.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the story API's "data" array into chapters.
 */
public class StoryParser {

    public StoryParser(Context context) {
    }

    /** A Chapter from "name" and "url" of each object, in the array's order. */
    public List<Chapter> parseChapters(JSONArray data) {
        List<Chapter> chapters = new ArrayList<Chapter>();
        // Entries that are not JSON objects are skipped, so [{"name":"A","url":"u"}, 5] yields one
        // chapter; an empty array yields an empty list.
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                // A missing name or url becomes an empty string, not null.
                chapters.add(new Chapter(item.optString("name"), item.optString("url")));
            }
        }
        return chapters;
    }
}
