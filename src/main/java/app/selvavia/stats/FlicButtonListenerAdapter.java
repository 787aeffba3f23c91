/*
 * Implements every FlicButtonListener method with an empty body, so a subclass overrides only the
 * events it needs. An instance passed to FlicButton.addListener is registered for all events, and
 * the methods left empty do nothing when the dispatcher calls them.
 */
package app.selvavia.stats;

public class FlicButtonListenerAdapter implements FlicButtonListener {
	public void onConnected(FlicButton button) {}

    public void onDisconnected(FlicButton button) {}

    public void onRssiChanged(FlicButton button, int rssi, int k) {}

    public void onReady(FlicButton button, boolean recoverOldConnection, int interval, boolean useLowConnectionIntervalOnly, boolean supportDuo) {}

    public void onAdvertised(FlicButton button, int k) {}

    public void onButtonUp(FlicButton button, int scanId, int bdAddr) {}

    public void onButtonDown(FlicButton button, boolean isSingle, int timestamp, boolean isDouble, boolean isLong, boolean packetNumberGapDump) {}

    public void onRemoved(FlicButton button, int removeReason) {}

    public void onConfigured(FlicButton button, boolean recoverOldConnection, int interval, boolean useLowConnectionIntervalOnly, boolean supportDuo) {}

    public void onHeldChanged(FlicButton button, boolean requestedHandling, int timeout, boolean addressIsStatic, boolean completeLocalName) {}

    public void onModeChanged(FlicButton button, int buttonMode, boolean buttonModeSupported) {}
}
