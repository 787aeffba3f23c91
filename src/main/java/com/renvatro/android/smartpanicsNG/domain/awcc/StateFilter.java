/*
 * Holds a filter entry's label, its state value as text and an on/off flag. Only enabled can
 * change after construction, so toggling an entry goes through setEnabled with 1 or 0.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * A state of the technical-service filter, on (1) or off (0).
 */
public class StateFilter {
    private String name;
    private String state;
    private int enabled;

    public StateFilter(String name, String state, int enabled) {
        this.name = name;
        this.state = state;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
}
