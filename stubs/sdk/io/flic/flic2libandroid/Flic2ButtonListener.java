// Stand-in for io.flic.flic2libandroid.Flic2ButtonListener of the Flic 2 library (not served here).
package io.flic.flic2libandroid;

public abstract class Flic2ButtonListener {
    public void onButtonSingleOrDoubleClickOrHold(Flic2Button button, boolean wasQueued, boolean lastQueued, long timestamp, boolean isSingleClick, boolean isDoubleClick, boolean isHold) {
    }
}
