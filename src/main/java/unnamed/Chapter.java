/*
 * Immutable value that pairs a chapter's display name with the URL of its audio; both are set
 * once.
 */
package unnamed;

/**
 * One chapter of a story: its name and the address of its audio.
 */
public class Chapter {

    private final String name;
    private final String url;

    public Chapter(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
