/*
 * Drives the remote-commands screen: attach a view first, then start runs the first load, and stop
 * disposes both use cases and drops the view. Each successful load hands the whole CommandList to
 * the sender before the view gets the commands, so a command picked from the list is sent with
 * that list already set. sendCommand stores the picked command on the sender, then runs it and
 * reports success or failure to the view.
 */
package app.remotecommands

import app.command.CommandListLoader
import app.command.CommandSender
import callback.ResultCallback
import com.renvatro.android.smartpanicsNG.domain.model.commands.Command
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandList

/**
 * Loads an account's commands into the view and sends the one the user picks, through the panel
 * row the list came with.
 */
class CommandsPresenter(private val loader: CommandListLoader, private val sender: CommandSender) {

    /**
     * Nullable so every view call becomes a no-op after stop, including results that arrive late.
     */
    private var view: CommandsView? = null

    fun attach(view: CommandsView) {
        this.view = view
    }

    fun start() {
        loadCommands(false)
    }

    fun stop() {
        loader.dispose()
        sender.dispose()
        view = null
    }

    /** A pull-to-refresh shows the refresh spinner, any other load the progress view. */
    fun loadCommands(refreshing: Boolean) {
        // A previous failure's retry button is hidden before the new attempt starts.
        view?.setRetryVisible(false)
        if (refreshing) view?.setRefreshing(true) else view?.setProgressVisible(true)
        loader.execute(object : ResultCallback<CommandList>() {
            override fun onSuccess(result: CommandList) {
                sender.setPanic(result)
                // Both indicators are cleared whichever one was shown, so the callback need not
                // know how the load began.
                view?.setRefreshing(false)
                view?.setProgressVisible(false)
                view?.onCommandsLoaded(result.comandoList)
            }

            override fun onError(e: Throwable) {
                view?.setRefreshing(false)
                view?.setProgressVisible(false)
                view?.setRetryVisible(true)
            }
        })
    }

    fun sendCommand(command: Command) {
        view?.setProgressVisible(true)
        // The command must be set before execute, which sends whatever the sender holds.
        sender.setCommand(command)
        sender.execute(object : ResultCallback<String>() {
            override fun onSuccess(result: String) {
                view?.setProgressVisible(false)
                view?.showToastSuccess()
            }

            override fun onError(e: Throwable) {
                view?.setProgressVisible(false)
                view?.showSendError()
            }
        })
    }
}
