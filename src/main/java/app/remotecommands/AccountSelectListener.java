/*
 * One-method callback contract between this screen and the host that owns it.
 */
package app.remotecommands;

/** The sent-commands screen asks its host to close it. */
public interface AccountSelectListener {
    void onCloseBtnClicked();
}
