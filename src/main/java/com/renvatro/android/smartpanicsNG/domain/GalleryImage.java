/*
 * An immutable gallery entry holding a title, a file path and the time it was taken.
 */
package com.renvatro.android.smartpanicsNG.domain;

import java.util.Date;

/**
 * An image of the phone's gallery: its title, its file path and when it was taken.
 */
public class GalleryImage {
    private final String title;
    private final String path;
    private final long dateTaken;

    public GalleryImage(String title, String path, long dateTaken) {
        this.title = title;
        this.path = path;
        this.dateTaken = dateTaken;
    }

    public String getPath() {
        return path;
    }

    /**
     * Builds a new Date on each call, reading dateTaken as milliseconds since the epoch.
     */
    public Date getDateTime() {
        return new Date(dateTaken);
    }
}
