/*
 * Listener contract for events on one button: connection and disconnection, signal strength and
 * advertising, button up and down, removal, configuration, hold changes and mode changes.
 * FlicButton's dispatcher also implements it and forwards each call to every registered listener,
 * either on the controller's handler or directly. Each method receives the button the event
 * concerns.
 */
package app.selvavia.stats;

public interface FlicButtonListener {
    public void onConnected(final FlicButton flicButton);
    public void onDisconnected(final FlicButton flicButton);
    public void onRssiChanged(final FlicButton flicButton, int rssi, int tag);
    public void onReady(final FlicButton flicButton, final boolean recoverOldConnection, final int interval, final boolean useLowConnectionIntervalOnly, final boolean supportDuo);
    public void onAdvertised(final FlicButton flicButton, int tag);
    public void onButtonUp(final FlicButton flicButton, int scanId, int bdAddr);
    public void onButtonDown(final FlicButton flicButton, final boolean isSingle, final int timestamp, final boolean isDouble, final boolean isLong, final boolean packetNumberGapDump);
    public void onRemoved(final FlicButton flicButton, int removeReason);
    public void onConfigured(final FlicButton flicButton, final boolean recoverOldConnection, final int interval, final boolean useLowConnectionIntervalOnly, final boolean supportDuo);
    public void onHeldChanged(final FlicButton flicButton, final boolean requestedHandling, final int timeout, final boolean addressIsStatic, final boolean completeLocalName);
    public void onModeChanged(final FlicButton flicButton, int buttonMode, final boolean buttonModeSupported);
}
