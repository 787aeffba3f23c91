/*
 * Callback contract for an operation's start, progress, name changes and status updates, plus an
 * isEnabled query.
 */
package app.selvavia.stats;

public interface ButtonCallback {
    void onStart();
    boolean isEnabled();
    void onProgress(int progress);
    void onNameChanged(String name, boolean isButton);
    void onStatusChanged(String text, int code, boolean success, int status);
}
