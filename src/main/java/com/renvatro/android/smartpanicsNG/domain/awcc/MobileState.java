/*
 * Pairs a filter label with one of Movil's state constants, such as Movil.STOPPED, so an entry and
 * a vehicle's getState can be compared by value.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/** One entry of the vehicle state filter: its label and its Movil state. */
public class MobileState {
    private String name;
    private int state;

    public MobileState(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
