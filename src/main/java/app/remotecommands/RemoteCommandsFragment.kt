/*
 * Shows the remote commands available for one account and sends the one the user confirms.
 * onCreate builds a CommandsPresenter from a list loader and a sender, and onViewCreated attaches
 * it to this fragment. Results come back through the CommandsView callbacks, which switch between
 * the list, empty, progress, retry and sent-confirmation views. A row tap goes from
 * CommandsAdapter through clickListener to a confirmation dialog and then to the presenter. The
 * adapter reads each command's JSON config for an icon file name, downloads icons into a local
 * folder using the companion's imageBaseUrl, and decodes them from that folder when rows bind.
 */
package app.remotecommands

import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.domain.ImageDownloadTask
import com.renvatro.android.smartpanicsNG.domain.model.commands.Command
import com.renvatro.android.smartpanicsNG.domain.model.commands.SentCommand
import app.alert.ui.ConfirmDialog
import app.mireren.ui.AccountFragment
import app.command.CommandListLoader
import app.command.CommandSender
import history.CommandsHistoryUseCase
import callback.ResultCallback
import rh.AlarmEventListener
import media.ImageLoadTask
import util.StorageHelper
import extensions.hide
import extensions.show
import state.AppState
import scheduler.IoScheduler
import mainthread.MainThreadScheduler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.util.concurrent.RejectedExecutionException

/**
 * Fragmento que muestra la lista de Comandos Remotos disponibles para ser enviados.
 *
 * Esta clase contendrá la lista de los comandos de [CommandsAdapter]
 */
class RemoteCommandsFragment : Fragment(), CommandsView {

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var progressLayout: RelativeLayout
    private lateinit var retryLayout: RelativeLayout
    private lateinit var retryButton: AppCompatButton
    private lateinit var historyButton: ImageView
    private lateinit var closeButton: ImageView
    /**
     * Optional host callback that is never checked before use; reading it while unset throws
     * UninitializedPropertyAccessException, which showToastSuccess and onCloseClick catch to fall
     * back to their own behaviour.
     */
    private lateinit var uiListener: CommandListener
    /**
     * Nullable, unlike uiListener, so a history tap with no listener set does nothing.
     */
    private var uiListenerSecond: HistoryListener? = null
    private lateinit var contentLayout: LinearLayout
    private lateinit var sentLayout: LinearLayout
    private lateinit var emptyCard: CardView
    /**
     * Created in onCreate, so the later non-null assertions rely on onCreate having run first.
     */
    private var presenter: CommandsPresenter? = null
    private var adapter: CommandsAdapter? = null
    private var showHistoryButton: Boolean = false
    private lateinit var accountId: String
    /**
     * Adapter rows report taps here, so every send goes through the confirmation dialog in
     * sendCommand rather than straight to the presenter.
     */
    private val clickListener = object : CommandsAdapter.CommandClickListener {

        override fun onCommandClick(command: Command) {
            sendCommand(command)
        }

    }

    override fun setRefreshing(isRefreshing: Boolean) {
        swipeRefresh.isRefreshing = isRefreshing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is attached and started before contentLayout, sentLayout and emptyCard are
        // looked up below.
        presenter?.attach(this)
        presenter?.start()
        contentLayout = view.findViewById(R.id.llContent)!!
        sentLayout = view.findViewById(R.id.llComandoEnviado)!!
        emptyCard = view.findViewById(R.id.cvComandosVacio)!!
        // newInstance stores KEY_COMMAND only for a non-empty commands string, so only that case
        // restyles the card with side margins, rounded corners, padding and a transparent
        // background.
        if (requireArguments().containsKey(AccountFragment.KEY_COMMAND)) {
            view.findViewById<CardView>(R.id.contentCommand)!!.apply {
                // The cast requires the card's parent to be a FrameLayout, otherwise it throws
                // ClassCastException.
                val layoutParams: FrameLayout.LayoutParams = this.layoutParams as FrameLayout.LayoutParams
                layoutParams.setMargins(resources.getDimensionPixelSize(R.dimen.margin_horizontal_app),0,resources.getDimensionPixelSize(R.dimen.margin_horizontal_app),0)
                this.layoutParams = layoutParams
                radius = resources.getDimension(R.dimen.radius_button)
                setContentPadding(resources.getDimensionPixelSize(R.dimen.margin_small),resources.getDimensionPixelSize(R.dimen.margin_small),resources.getDimensionPixelSize(R.dimen.margin_small),resources.getDimensionPixelSize(R.dimen.margin_small))
                setCardBackgroundColor(resources.getColor(R.color.card_view_transparente))
            }

        }
    }

    fun setUiListenerSecond(uiListenerSecond: HistoryListener) {
        this.uiListenerSecond = uiListenerSecond
    }

    fun setUiListener(uiListener: CommandListener) {
        this.uiListener = uiListener
    }

    fun sendCommand(clickedComando: Command) {
        ConfirmDialog(requireContext(),
            null,
            getString(R.string.alert_send_command_android,clickedComando.name),
            true,
            getString(R.string.send),
            { if(it == true)presenter!!.sendCommand(clickedComando) } ).show()

    }


    /*Overrides CommandsView*/

    override fun setProgressVisible(isVisible: Boolean) {
        progressLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showToastSuccess() {
        // Any exception from the host listener, including the one thrown when it was never set,
        // leads to the in-place confirmation below.
        try {
            uiListener.onCommandSent()
        } catch (e: Exception) {
            contentLayout.hide()
            sentLayout.show()
            // Leaves the confirmation visible for two seconds before closing
            lifecycleScope.launch {
                delay(2000)
                parentFragmentManager.popBackStack()
            }
        }
    }

    override fun setRetryVisible(isVisible: Boolean) {
        retryLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /*Overrides Fragment*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        // A missing account id becomes an empty string, but the toInt call below needs a decimal
        // integer string and throws NumberFormatException otherwise, for example on "".
        accountId = requireArguments().getString(AccountFragment.KEY_ACCOUNT_ID) ?: ""
        showHistoryButton = requireArguments().getBoolean("SHOW_HISTORY_BTN", false)
        val commandListLoader = CommandListLoader(IoScheduler.get(), MainThreadScheduler.get(), accountId)
        val commandSender = CommandSender(IoScheduler.get(), MainThreadScheduler.get(), accountId.toInt())
        presenter = CommandsPresenter(commandListLoader, commandSender)
        adapter = CommandsAdapter(clickListener)
        // Keeps the base URL up to its first slash, so "server/api" gives "server" and icons are
        // fetched from "server/Comandos/"; a base URL with no slash makes indexOf return -1 and
        // substring throw.
        val pathUrl = AppState.baseUrl().substring(0, AppState.baseUrl().indexOf("/"))
        // Stored in the companion, so the value is shared by every instance and read by
        // CommandsAdapter when it starts downloads.
        imageBaseUrl = "$pathUrl/Comandos/"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_comandos, container, false)
        recyclerView = root.findViewById(R.id.list_comandos)!!
        swipeRefresh = root.findViewById(R.id.swipe_refresh)!!
        progressLayout = root.findViewById(R.id.view_loading)!!
        retryLayout = root.findViewById(R.id.view_retry)!!
        retryButton = root.findViewById(R.id.btn_retry)!!
        root.findViewById<TextView>(R.id.labelAccount)!!.text = requireArguments().getString(
            AccountFragment.KEY_ACCOUNT_NAME)
        closeButton = root.findViewById(R.id.btnCerrar)!!
        closeButton.setOnClickListener(this::onCloseClick)
        historyButton = root.findViewById(R.id.btnHistorialComandosEnviados)!!
        historyButton.setOnClickListener(this::onHistoryClick)
        // With the flag on, the button's visibility depends on whether the history request returns
        // any sent commands; with it off, the button is hidden at once.
        if (showHistoryButton) {
            loadHistory()
        } else {
            historyButton.hide()
        }
        setupListeners()
        recyclerView.adapter = adapter
        return root
    }

    private fun setupListeners() {
        swipeRefresh.apply {
            setOnRefreshListener { onRefresh() }
        }
        retryButton.setOnClickListener(this::onRetryClick)
    }

    private fun loadHistory() {
        val history = CommandsHistoryUseCase(IoScheduler.get(), MainThreadScheduler.get(), accountId)
        history.execute(object : ResultCallback<List<SentCommand>>() {
            override fun onSuccess(data: List<SentCommand>) {
                // An empty history and a failed request both hide the button, so it appears only
                // when at least one sent command exists.
                if (data.isEmpty()) {
                    historyButton.hide()
                } else {
                    historyButton.show()
                }
            }

            override fun onError(exception: Throwable) {
                historyButton.hide()
            }

            override fun onComplete() {}

        })
    }

    private fun onCloseClick(view: View) {
        try {
            // A missing listener or a RejectedExecutionException from it falls back to popping
            // this fragment off the back stack; other exceptions propagate.
            uiListener.onCloseBtnClicked()
        } catch (e: RejectedExecutionException) {
            parentFragmentManager.popBackStack()
        } catch (e: UninitializedPropertyAccessException) {
            parentFragmentManager.popBackStack()
        }
    }

    private fun onHistoryClick(view: View) {
        uiListenerSecond?.onHistoryClicked()
    }

    private fun onRefresh() {
        // Both refresh and retry reload through the presenter; the flag is true only for the swipe
        // gesture.
        presenter!!.loadCommands(true)
    }

    private fun onRetryClick(view: View) {
        presenter!!.loadCommands(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.stop()
    }

    /*Overrides CommandsView*/

    override fun showSendError() {
        ConfirmDialog(
            requireContext(),
            null,
            getString(R.string.send_error_command),
            false,
            null,
            { }
        ).show()
    }

    override fun onCommandsLoaded(commands: List<Command>?) {
        // Null and empty lists are both treated as having no commands.
        if (!commands.isNullOrEmpty()) {
            showCommandList(commands)
        } else {
            showEmptyState()
        }
    }

    private fun showCommandList(commands: List<Command>) {
        swipeRefresh.show()
        recyclerView.show()
        adapter?.setCommands(commands)
    }

    private fun showEmptyState() {
        // Hides the list and its swipe container so only the empty card remains visible.
        swipeRefresh.hide()
        recyclerView.hide()
        emptyCard.show()
    }

    companion object {
        private val TAG = RemoteCommandsFragment::class.java.simpleName
        /**
         * Empty until some instance runs onCreate; an icon download started before that would use
         * just the file name as its URL.
         */
        private var imageBaseUrl = ""

        fun newInstance(id: String, nombre: String, showHistoryButton: Boolean = false, commands: String = ""): RemoteCommandsFragment {
            val args = Bundle().apply {
                putString("ID_CUENTA", id)
                putString("NOMBRE_CUENTA", nombre)
                putBoolean("SHOW_HISTORY_BTN", showHistoryButton)
                // Skipping an empty string keeps KEY_COMMAND absent, which is what onViewCreated
                // checks to decide whether to restyle the card.
                if(commands.isNotEmpty())putString(AccountFragment.KEY_COMMAND, commands)
            }

            return RemoteCommandsFragment().apply { arguments = args }
        }
    }


    /**
     * Clase que se encarga de mostrar la lista de comandos
     *
     */
    class CommandsAdapter(private val listener: CommandClickListener) : RecyclerView.Adapter<CommandsAdapter.CommandViewHolder>() {

        private var commands: List<Command>? = emptyList()
        /**
         * Rebinds every row when an image load reports back, so icons saved to disk after the
         * first bind get decoded on the next bind.
         */
        private val imageLoadedCallback = AlarmEventListener {
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: CommandViewHolder, position: Int) {
            val command = commands!![position]
            val fileName = getExistingIconNameOrEmpty(command.config)
            holder.titleView.text = command.name
            holder.itemView.setOnClickListener { onItemClick(command) }
            if (fileName.isNotEmpty()) {
                // decodeFile returns null for a file it cannot decode, and setImageBitmap(null)
                // then leaves the icon empty.
                val imgBitmap = BitmapFactory.decodeFile(StorageHelper.storagePath() + "/Gallery/SmartPanics/Comandos/" + fileName)
                holder.iconView.setImageBitmap(imgBitmap)
            } else {
                // Clears the icon explicitly because a recycled holder would otherwise still show
                // the previous row's image.
                holder.iconView.setImageDrawable(null)
            }
        }

        private fun getExistingIconNameOrEmpty(config: String): String {
            val fileName = parseIconName(config)
            // If parsing produced "", the path is the folder itself, which may exist, but "" is
            // returned in both branches, so the result stays empty.
            return if (!File(
                    StorageHelper.storagePath() + "/Gallery/SmartPanics/Comandos/" + fileName
                ).exists()
            ) {
                ""
            } else {
                fileName
            }
        }

        private fun parseIconName(config: String?): String {
            var iconfile = ""

            try {
                // A null config, invalid JSON or a missing "icon" key all throw here and leave the
                // result empty.
                val p = JSONObject(config)
                val name = p.getString("icon")
                if (isInsideIconFolder(name)) {
                    iconfile = name
                }
            } catch (e: Exception) {
                Log.d(TAG, "No se pudo obtener las imagenes de Comandos.")
            }

            return iconfile
        }

        private fun isInsideIconFolder(fileName: String): Boolean {
            // Both paths are canonicalized so that "." and ".." segments are resolved before
            // comparing.
            val base = File(StorageHelper.storagePath() + "/Gallery/SmartPanics/Comandos/").canonicalFile
            val target = File(StorageHelper.storagePath() + "/Gallery/SmartPanics/Comandos/" + fileName).canonicalFile
            // Requiring the base path plus a separator as prefix accepts "a.png" but rejects
            // "../a.png", which resolves outside the folder, and the empty name, which resolves to
            // the folder itself.
            return target.path.startsWith(base.path + File.separator)
        }

        private fun onItemClick(item: Command) {
            listener.onCommandClick(item)
        }

        private fun loadIconImage(fileName: String?) {
            // Elvis binds tighter than the comparison, so a null name counts as length 0, and only
            // names longer than one character start a download.
            if (fileName?.length ?: 0 > 1) {
                // The second argument is the local file path, the same one that onBindViewHolder
                // later reads, and the third is the remote URL built from imageBaseUrl.
                val imgHelper = ImageDownloadTask(
                    "", StorageHelper.storagePath() + "/Gallery/SmartPanics/Comandos/" + fileName,
                    imageBaseUrl + fileName, 1
                )
                try {
                    ImageLoadTask(imageLoadedCallback, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imgHelper)
                } catch (e: RejectedExecutionException) {
                    e.printStackTrace()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommandViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.row_comandos_enviar, parent, false)
            return CommandViewHolder(view)
        }

        fun setCommands(commands: List<Command>?) {
            this.commands = commands
            // Throws NullPointerException for a null list even though the field accepts null. Each
            // command's icon name is checked against the folder before any download starts.
            for (command in commands!!) {
                loadIconImage(parseIconName(command.config))
            }
        }

        override fun getItemCount(): Int {
            // Reports zero rows while no list is set.
            return if (commands != null) commands!!.size else 0
        }

        interface CommandClickListener {
            fun onCommandClick(command: Command)
        }

        inner class CommandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.txt_cmd)!!
            val iconView: ImageView = itemView.findViewById(R.id.img_cmd)!!
        }
    }
}
