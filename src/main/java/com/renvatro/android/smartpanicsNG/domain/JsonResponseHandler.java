/*
 * An immutable holder for the delayed alarm's time, sound name and background flag. The time is
 * stored under the field name secons.
 */
package com.renvatro.android.smartpanicsNG.domain;

/** The delayed ("on my way") alarm settings: its time in minutes, its sound and whether it runs in the background. */
public class JsonResponseHandler {
    private final int secons;
    private final String sound;
    /**
     * Kept as an int flag, not a boolean, as the constructor receives it.
     */
    private final int background;

    public JsonResponseHandler(int secons, String sound, int background) {
        this.secons = secons;
        this.sound = sound;
        this.background = background;
    }

    public int getSecons() {
        return secons;
    }

    public String getSound() {
        return sound;
    }

    public int getBackground() {
        return background;
    }
}
