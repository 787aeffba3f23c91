/*
 * Immutable holder of a server-relative path; MessageQueue keeps one per open queue and sets it as
 * the target of each message it sends there.
 */
package dh;

/**
 * A handler on the monitoring server that alarm messages are posted to: its path (with query) on the
 * server the app is configured for, e.g. "/handler/SmartPanicsAlarmHandler?...".
 */
public class HandlerUrl {
    private final String path;

    public HandlerUrl(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
