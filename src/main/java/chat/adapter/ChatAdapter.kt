/*
 * Feeds a ListView with chat messages and picks one of two row layouts by whether the sender id
 * equals spid. When the first message has status "2", getCount and getView trim the list so it
 * ends at the operator's closing message. Each inflated row keeps a MessageViewHolder in its tag
 * for reuse.
 */
package chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatSession

/**
 * ListView adapter used to display conversation messages.
 */
internal class ChatAdapter(
    private val context: Context?,
    private var messages: ArrayList<ChatSession>,
    spid: String,
) : BaseAdapter() {
    /**
     * Parsed once here, so a non-numeric spid throws NumberFormatException when the adapter is
     * built.
     */
    private var spid = spid.toInt()

    // Keeps only the messages up to the operator's closing message.
    private fun filterClosedChat() {
        // Each match overwrites index, so the last matching message in the list becomes the
        // cut-off; with no match, index stays 0 and only the first message is kept.
        var index = 0
        for (message in messages) {
            if (message.chs_status == "2" && message.cms_message == "El chat fue cerrado por el operador") {
                index = messages.indexOf(message)
            }
        }
        val filtered: ArrayList<ChatSession> = ArrayList<ChatSession>()
        for (i in messages) {
            if (messages.indexOf(i) <= index) {
                filtered.add(i)
            }
        }
        messages = filtered
    }

    override fun getCount(): Int {
        // The list is trimmed before its size is reported, so ListView counts only the kept rows.
        if (messages.isNotEmpty() && messages[0].chs_status == "2") {
            filterClosedChat()
        }
        return messages.size
    }

    override fun getItem(position: Int): Any = messages[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Returns 1 for messages sent from spid and 0 otherwise. Since getViewTypeCount returns 2,
     * ListView hands getView a convertView of the same type only, so a recycled row already has
     * the matching layout.
     */
    override fun getItemViewType(position: Int): Int {
        val message: ChatSession = messages[position]
        return if (message.cms_fromObjectId!!.toInt() == spid) 1 else 0
    }

    override fun getViewTypeCount(): Int = 2

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?,
    ): View {
        if (messages[0].chs_status == "2") {
            filterClosedChat()
        }
        val message = messages[position]
        val type = getItemViewType(position)
        val view: View
        val holder: MessageViewHolder
        if (convertView == null) {
            val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view =
                inflater.inflate(
                    if (type == 1) R.layout.item_message_mine else R.layout.item_message_other,
                    parent,
                    false,
                )
            holder = MessageViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as MessageViewHolder
        }
        // Both sides are upper-cased so the greeting matches regardless of case; a matching
        // greeting with a non-empty username is shown with that name in front.
        val messageText: String? = message.cms_message?.uppercase()
        val greeting: String? = context?.getString(R.string.chat_initial_message)?.uppercase()
        if (messageText.equals(greeting) && message.username != null && message.username != "") {
            holder.contentView.text = message.username + " " + message.cms_message
        } else {
            holder.contentView.text = message.cms_message
        }
        holder.timeView.text = message.cms_dateCreated
        return view
    }
}
