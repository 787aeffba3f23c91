/*
 * Two-event callback contract; the host implements both and decides what each event triggers.
 */
package app.remotecommands;

/** What the remote-commands screen tells its host: a command was sent, or the screen asks to close. */
public interface CommandListener {
    void onCommandSent();

    void onCloseBtnClicked();
}
