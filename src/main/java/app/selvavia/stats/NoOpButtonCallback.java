/*
 * ButtonCallback that ignores every notification and always reports itself enabled, for callers
 * that need a callback but no reactions.
 */
package app.selvavia.stats;

public class NoOpButtonCallback implements ButtonCallback {
	public void onStart() {}

    public void onProgress(int k) {}

    public boolean isEnabled() {
        return true;
    }

    public void onNameChanged(String firmwareText, boolean successful) {}

    public void onStatusChanged(String deviceName, int signalStrength, boolean isConnected, int batteryPercent) {}
}
