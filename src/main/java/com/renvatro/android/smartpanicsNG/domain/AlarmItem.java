/*
 * An immutable pair of two strings: the image to show and the address a tap opens.
 */
package com.renvatro.android.smartpanicsNG.domain;

/** A banner of the home screen: the picture shown and the page a tap opens. */
public class AlarmItem {
    private final String url;
    private final String image;

    public AlarmItem(String url, String image) {
        this.url = url;
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
