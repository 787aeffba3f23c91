/*
 * Looks up a message row's text views once, so the adapter can reach them through the row's tag
 * instead of searching again.
 */
package chat.adapter

import android.view.View
import android.widget.TextView
import com.smartpanics.android.safealert.R

/**
 * Holds the views for a single chat message row.
 */
internal class MessageViewHolder(
    v: View,
) {
    private val ownerView: TextView
    val contentView: TextView
    val timeView: TextView

    init {
        ownerView = v.findViewById<View?>(R.id.txtMessageOwner) as TextView
        contentView = v.findViewById<View?>(R.id.txtMessageContent) as TextView
        timeView = v.findViewById<View?>(R.id.txtMessageOwnerTime) as TextView
    }
}
