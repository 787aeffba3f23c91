/*
 * An immutable description of one picture download: the source url and the local path to save it
 * to, with a name and an int type kept alongside them.
 */
package com.renvatro.android.smartpanicsNG.domain;

/**
 * One picture to fetch: where it comes from (url) and the local file it is saved to.
 */
public class ImageDownloadTask {
    private final String name;
    private final String filePath;
    private final String url;
    private final int type;

    public ImageDownloadTask(String name, String filePath, String url, int type) {
        this.name = name;
        this.filePath = filePath;
        this.url = url;
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }
}
