/*
 * onCreateView wires the back button and starts one GET for the chats. The reply is parsed with
 * Gson into MessageStore.messages, which keeps every returned message and is read again when a
 * chat is opened. The list shows one item per chat key, and showMessages filters the stored
 * messages by that key into a dialog. The binding is cleared when the view is destroyed, and a
 * reply arriving after that is dropped.
 */
package chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.MessageStore
import app.ui.binding.ChatListBinding
import app.ui.binding.ItemAdapterChatBinding
import chat.adapter.ChatAdapter
import com.google.gson.Gson
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatListResponse
import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatSession
import com.smartpanics.android.safealert.R
import http.HttpGetRequest

/**
 * The device's open chats (rest/search/getSmartpanicChats, status 1), one row per chat with its
 * last change; a tap shows that chat's messages.
 */
class ChatFragment : Fragment() {

    private var binding: ChatListBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = ChatListBinding.inflate(inflater, container, false)
        binding = b
        // Back pops the top entry off the parent fragment manager's back stack.
        b.backCard.setOnClickListener { parentFragmentManager.popBackStack() }
        b.chatsList.layoutManager = LinearLayoutManager(context)
        loadChats()
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The session's user id goes into the query as spid and is also passed to ChatAdapter.
     */
    private fun spid(): String = RenvaTroApplication.getSession().userId

    private fun loadChats() {
        val config = RenvaTroApplication.getServerConfig()
        val url = config.host + ":" + config.port + "/rest/search/getSmartpanicChats?spid=" + spid() + "&status=1"
        HttpGetRequest(url, RenvaTroApplication.getSession().token) { success, response ->
            val b = binding ?: return@HttpGetRequest
            // A failed request or a null parse gives null rows, which become an empty store and
            // the no-chats card.
            val rows = if (success) Gson().fromJson(response, ChatListResponse::class.java)?.rows else null
            // The store is replaced on every load, so it never mixes two replies.
            MessageStore.messages = rows ?: ArrayList()
            // One row per chat: the last message stored for each chat key.
            val chats = LinkedHashMap<String?, ChatSession>()
            // Messages keyed k1, k2, k1 give two items: the third message for k1 and the second
            // for k2, in k1, k2 order, since reassigning a key keeps its first place.
            for (message in MessageStore.messages) chats[message.chs_idKey] = message
            b.noChatsCard.visibility = if (chats.isEmpty()) View.VISIBLE else View.GONE
            b.chatsList.adapter = ChatsAdapter(ArrayList(chats.values))
        }.execute()
    }

    private fun showMessages(chat: ChatSession) {
        // Copied into an ArrayList for the adapter, in the order of the stored reply.
        val messages = ArrayList(MessageStore.messages.filter { it.chs_idKey == chat.chs_idKey })
        // Inflated with a null parent, since the dialog has no container at inflate time.
        val view = layoutInflater.inflate(R.layout.dialog_chat, null)
        view.findViewById<ListView>(R.id.listMessages)!!.adapter = ChatAdapter(context, messages, spid())
        // A null listener means the close button only dismisses the dialog.
        AlertDialog.Builder(requireContext()).setTitle(chat.chs_name).setView(view)
            .setPositiveButton(R.string.close, null).show()
    }

    /**
     * An inner class, so a row tap can call the fragment's showMessages.
     */
    private inner class ChatsAdapter(private val chats: List<ChatSession>) :
        RecyclerView.Adapter<ChatsAdapter.Holder>() {

        inner class Holder(val item: ItemAdapterChatBinding) : RecyclerView.ViewHolder(item.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemAdapterChatBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = chats.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val chat = chats[position]
            holder.item.nameText.text = chat.chs_name
            holder.item.lastModificationText.text = chat.chs_lastModification
            holder.item.root.setOnClickListener { showMessages(chat) }
        }
    }
}
