/*
 * Immutable holder for an id, a title and a content. All its fields are Strings, so the whole
 * object can go into an Intent as a Serializable extra and be read back on the next screen.
 */
package unnamed;

import java.io.Serializable;

/**
 * A story, or a notice from the app's team: passed between screens as an Intent extra.
 */
public class StoryItem implements Serializable {

    private final String id;
    private final String title;
    private final String content;

    public StoryItem(String id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
