/*
 * The fields have getters but no setters or constructor, and they start as null.
 */
package app.model;

/**
 * A media file of an event's evidence: its type ("JPG", "MP3" or "MP4") and where it is.
 */
public class MediaItem {
    private String type;
    private String path;

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
