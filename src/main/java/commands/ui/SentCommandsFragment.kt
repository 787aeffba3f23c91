/*
 * Shows the sent-command history of one account in a list, with a loading view, a retry view and
 * pull-to-refresh. The lifecycle sets things up in order: onCreate reads the arguments and builds
 * the adapter and the use case, onCreateView binds the views and listeners, and onViewCreated
 * starts the first load. Each load goes through loadCommands, whose callback hands the list to the
 * adapter and switches which state view is showing. The adapter groups rows by day, showing the
 * date only on a row whose day differs from the row above.
 */
package commands.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.mireren.ui.AccountFragment
import app.remotecommands.AccountSelectListener
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.domain.model.commands.SentCommand
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import history.CommandsHistoryUseCase
import callback.ResultCallback
import scheduler.IoScheduler
import mainthread.MainThreadScheduler
import extensions.hide
import extensions.show

class SentCommandsFragment : Fragment() {

    companion object {

        /**
         * Turns a SentCommand list into rows. Row text and visibility come from splitting
         * fechaHora on spaces: the first token is the date and the second is the hour.
         */
        class CommandsAdapter(context: Context) : RecyclerView.Adapter<CommandsAdapter.CommandViewHolder>() {

            /**
             * Nullable, and may be set to null by setCommands, in which case getItemCount reports
             * 0.
             */
            private var commands: List<SentCommand>? = emptyList()
            private var dateFormat: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
            /**
             * Maps the status codes "1" to "6" in cmdNEstado to localized labels, filled once in
             * init. A code outside that range has no entry.
             */
            private val statusLabels: HashMap<String, String> = HashMap<String, String>()

            /**
             * Replaces the whole list and redraws every row, with no item-level diffing.
             */
            fun setCommands(commands: List<SentCommand>?) {
                this.commands = commands
                notifyDataSetChanged()
            }

            //Solo devuelve false si ambas fechas son el mismo día.
            private fun isBeforeDate(date1: String, date2: String): Boolean {
                dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                try {
                    // Both strings must match dd/MM/yyyy. If either fails to parse, the catch
                    // falls through to return true, so the row is treated as a new day.
                    val d1 = dateFormat.parse(date1)
                    val d2 = dateFormat.parse(date2)
                    // Any non-zero comparison returns true, so despite the name this is a
                    // "different day" test. Only an exact match of the parsed days gives false.
                    when (d1.compareTo(d2)) {
                        -1 -> return true
                        0 -> return false
                        else -> return true
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                return true
            }


            override fun getItemCount(): Int = commands?.size ?: 0

            override fun onBindViewHolder(holder: CommandViewHolder, position: Int) {
                // Visibility is changed below but never restored for the default case. Turning off
                // recycling keeps a hidden date or separator from carrying over to another
                // position's row.
                holder.setIsRecyclable(false)
                val command = commands!![position]
                // For a fechaHora of the form "date time", this takes the text before the space.
                // The hour line below takes the text after it, so a value without a space has no
                // index 1.
                holder.getDateTimeView().text = command.fechaHora.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                holder.getCmdView().text = command.cmdCObservaciones
                // The emailView's context is reused to resolve strings for all of the row's
                // labels.
                holder.getStatusView().text = holder.getEmailView().context.getString(R.string.label_state) + " " + statusLabels[command.cmdNEstado]
                holder.getEmailView().text = holder.getEmailView().context.getString(R.string.user_2) + ": " + command.username
                holder.getHourView().text = holder.getEmailView().context.getString(R.string.hour) + ": " + command.fechaHora.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]

                //Se agrega fecha para poder diferenciar solo ordenes en el mismo día.
                if (position > 0) {
                    if (position > commands!!.size)
                        return
                    val currDate = command.fechaHora.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                    val prevDate = commands!![position - 1].fechaHora.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                    // When the day differs from the previous row, the method returns early. The
                    // date stays visible and the separator keeps its inflated visibility, so it
                    // only becomes invisible on same-day rows and on row 0.
                    if (isBeforeDate(currDate, prevDate))
                        return
                    // Reached only when the current and previous rows fall on the same parsed day.
                    holder.getDateTimeView().visibility = View.GONE
                }
                holder.getSeparatorView().visibility = View.INVISIBLE
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommandViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.row_comandos_enviados, parent, false)
                return CommandViewHolder(view)
            }

            inner class CommandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                private val dateTimeView = itemView.findViewById<TextView>(R.id.txt_datetime)!!
                private val cmdView = itemView.findViewById<TextView>(R.id.txt_cmd)!!
                private val statusView = itemView.findViewById<TextView>(R.id.tvStatus)!!
                private val emailView = itemView.findViewById<TextView>(R.id.email)!!
                private val hourView = itemView.findViewById<TextView>(R.id.tvHour)!!
                private val separatorView = itemView.findViewById<View>(R.id.separator)!!

                fun getCmdView(): TextView = cmdView

                fun getDateTimeView(): TextView = dateTimeView

                fun getEmailView(): TextView = emailView

                fun getStatusView(): TextView = statusView

                fun getHourView(): TextView = hourView

                fun getSeparatorView(): View = separatorView
            }

            //Asignamos el label que corresponde a cada código de estado.
            init {
                // Codes are keyed as strings because cmdNEstado is looked up directly as the map
                // key.
                statusLabels["1"] = context.getString(R.string.pending_command)
                statusLabels["2"] = context.getString(R.string.in_process_command)
                statusLabels["3"] = context.getString(R.string.processed_command)
                statusLabels["4"] = context.getString(R.string.cancelled_command_android)
                statusLabels["5"] = context.getString(R.string.error_command)
                statusLabels["6"] = context.getString(R.string.expired_command)
            }

        }


        /**
         * Used as the log tag in onCreate.
         */
        private val TAG = SentCommandsFragment::class.java.simpleName
    }

    /**
     * Null when onCreate ran without a context, which is why callers reach it through
     * getAdapter()?.
     */
    private var adapter: CommandsAdapter? = null

    private lateinit var recycler: RecyclerView

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var progressLayout: RelativeLayout
    private lateinit var retryLayout: RelativeLayout
    private lateinit var cardContent: CardView

    private lateinit var retryButton: AppCompatButton

    private var presenter: CommandsHistoryUseCase? = null

    private lateinit var uiListener: AccountSelectListener

    private lateinit var closeButton: ImageView
    private lateinit var titleView: TextView
    /**
     * Read from the "showCard" argument in onCreate. When true, onViewCreated restyles the card.
     */
    private var showCard: Boolean = false


    fun getAdapter(): CommandsAdapter? = adapter

    /**
     * Must be called before the close button is tapped, because uiListener is lateinit and is only
     * used by that click.
     */
    fun setUiListener(uiListener: AccountSelectListener) {
        this.uiListener = uiListener
    }

    /**
     * A pull-to-refresh passes true and a retry tap passes false. That flag decides which loading
     * indicator loadCommands shows and later clears.
     */
    fun setupListeners() {
        swipeRefresh.setOnRefreshListener { loadCommands(true) }
        retryButton.setOnClickListener { loadCommands(false) }
    }

    /**
     * Needs presenter from onCreate and the views from onCreateView. With reload true, the spinner
     * already shown by SwipeRefreshLayout is the indicator; with false, the full progress layout
     * is shown instead.
     */
    fun loadCommands(reload: Boolean) {
        if (!reload) {
            setProgressVisible(true)
        }
        setRetryVisible(false)

        presenter!!.execute(object : ResultCallback<List<SentCommand>>() {
            // Shows the list and stops only the indicator that this load started: the swipe
            // spinner for reloads, the progress layout otherwise.
            override fun onSuccess(comandoEnviados: List<SentCommand>) {
                getAdapter()?.setCommands(comandoEnviados)
                setSwipeVisible(true)

                if (reload) {
                    swipeRefresh.isRefreshing = false
                } else {
                    setProgressVisible(false)
                }
            }

            override fun onError(e: Throwable) {
                // Clears both indicators regardless of which load failed, then hides the list so
                // only the retry view remains.
                swipeRefresh.isRefreshing = false
                setProgressVisible(false)
                setSwipeVisible(false)
                setRetryVisible(true)
            }

            override fun onComplete() {
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so every lateinit view that loadCommands touches is already
        // bound.
        loadCommands(false)
        if (showCard) {
            var frameParam = cardContent.getLayoutParams() as FrameLayout.LayoutParams
            // Only horizontal margins are applied; the top and bottom margins are zero.
            val dp10 = 0
            val dp30 = resources.getDimensionPixelSize(R.dimen.margin_horizontal_app)
            frameParam.setMargins(dp30, dp10, dp30, dp10);
            cardContent.setLayoutParams(frameParam);
            cardContent.setRadius(resources.getDimension(R.dimen.radius_button));
            val dpPadding = resources.getDimensionPixelSize(R.dimen.margin_small);
            cardContent.setContentPadding(dpPadding, dpPadding, dpPadding, dpPadding);
            cardContent.setCardBackgroundColor(resources.getColor(R.color.card_view_transparente));
        }
    }

    fun setSwipeVisible(show: Boolean) {
        if (show) {
            swipeRefresh.show()
        } else {
            swipeRefresh.hide()
        }
    }

    fun setProgressVisible(show: Boolean) {
        if (show) {
            progressLayout.show()
        } else {
            progressLayout.hide()
        }
    }

    fun setRetryVisible(show: Boolean) {
        if (show) {
            retryLayout.show()
        } else {
            retryLayout.hide()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        val accountId = arguments?.getString(AccountFragment.KEY_ACCOUNT_ID)
        // Defaults to false when there are no arguments or the key is absent.
        showCard = arguments?.getBoolean("showCard", false)?: false
        adapter = context?.let { CommandsAdapter(it) }
        // Passing IoScheduler and MainThreadScheduler into the use case is what lets the callbacks
        // in loadCommands touch views directly.
        presenter = CommandsHistoryUseCase(IoScheduler.get(), MainThreadScheduler.get(), accountId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_comandos, container, false)

        cardContent = view.findViewById<View>(R.id.contentCommand) as CardView
        recycler = view.findViewById<View>(R.id.list_comandos) as RecyclerView
        swipeRefresh = view.findViewById<View>(R.id.swipe_refresh) as SwipeRefreshLayout
        progressLayout = view.findViewById<View>(R.id.view_loading) as RelativeLayout
        retryLayout = view.findViewById<View>(R.id.view_retry) as RelativeLayout
        retryButton = view.findViewById<View>(R.id.btn_retry) as AppCompatButton
        titleView = view.findViewById<View>(R.id.tvTitle) as TextView

        titleView.text = getString(R.string.sent_commands)

        // requireArguments throws if the fragment was created without arguments. The account name
        // may be null, which leaves the label empty.
        view.findViewById<TextView>(R.id.labelAccount)!!.text =
            requireArguments().getString(AccountFragment.KEY_ACCOUNT_NAME)
        closeButton = view.findViewById<ImageView>(R.id.btnCerrar)!!
        closeButton.setOnClickListener { uiListener.onCloseBtnClicked() }

        setupListeners()

        // Attaches the adapter built in onCreate. If that adapter is null, the list has no adapter
        // and shows nothing.
        recycler.adapter = adapter
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the use case's work when the view is torn down. The presenter is built only in
        // onCreate, so this must run after it.
        presenter!!.dispose()
    }
}
