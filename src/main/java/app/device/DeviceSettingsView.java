/*
 * Callbacks the presenter uses to drive the settings screen: device details, admin state,
 * audio/video options, loading state and queued messages.
 */
package app.device;

public interface DeviceSettingsView {
    void showDeviceInfo(String deviceName, String phone, int groupEnabled, String imageUrl);
    void showPendingMessage();
    void setAudioVideoOptions(int optionsMode, int videoAuto, int audioAuto);
    void setLoading(boolean on);
    void setAdmin(boolean isAdmin);
    void appendMessage(int msgId);
}
