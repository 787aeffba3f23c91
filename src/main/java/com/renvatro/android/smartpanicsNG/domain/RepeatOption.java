/*
 * A repeat choice for the spinner. toString() gives the label, and getDelay() gives the minutes
 * used when the choice is picked.
 */
package com.renvatro.android.smartpanicsNG.domain;

/** An alarm-sound repeat choice: its label and the minutes between repeats (0 = never). */
public class RepeatOption {
    private final String label;
    private final int delay;

    public RepeatOption(String label, int delay) {
        this.label = label;
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * The label is returned so that list adapters that display toString() show it directly.
     */
    @Override
    public String toString() {
        return label;
    }
}
