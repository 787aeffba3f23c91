/*
 * One-method callback the host implements to react to that button.
 */
package app.remotecommands;

/** The remote-commands screen's history button: the host shows the sent commands. */
public interface HistoryListener {
    void onHistoryClicked();
}
