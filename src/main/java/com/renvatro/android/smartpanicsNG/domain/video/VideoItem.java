/*
 * Describes one row of the video list, set once in the constructor. A row is either a stream with
 * a name, description and url, or, when header is true, a group heading. VideoView passes getUrl
 * of its item to the media player as the data source.
 */
package com.renvatro.android.smartpanicsNG.domain.video;

/**
 * A camera stream (its name, description and address), or a group header row of the video list.
 */
public class VideoItem {
    private String name;
    private String description;
    private String url;
    private boolean header;

    public VideoItem(String name, String description, String url, boolean header) {
        this.name = name;
        this.description = description;
        this.url = url;
        this.header = header;
    }

    public boolean isHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
