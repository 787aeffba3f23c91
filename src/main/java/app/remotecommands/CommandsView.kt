/*
 * Calls the presenter makes to show loading, retry and send outcomes; the loaded list may arrive
 * as null.
 */
package app.remotecommands

import com.renvatro.android.smartpanicsNG.domain.model.commands.Command

/** The remote-commands screen as its presenter drives it. */
interface CommandsView {
    fun setRefreshing(isRefreshing: Boolean)
    fun setProgressVisible(isVisible: Boolean)
    fun setRetryVisible(isVisible: Boolean)
    fun showToastSuccess()
    fun showSendError()
    fun onCommandsLoaded(commands: List<Command>?)
}
