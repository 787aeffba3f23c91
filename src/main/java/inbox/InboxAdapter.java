/*
 * Binds a list of InboxMessage values to item_inbox rows in a RecyclerView, showing a name or
 * custom description, a formatted date and an icon. The message's read flag doubles as its
 * selection flag. Tapping the icon toggles that flag, swaps the icon and tells the listener the
 * selection changed, while tapping the row reports its position to the listener. Items start as an
 * empty list and are replaced as a whole through setItems.
 */
package inbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.safealert.R;

import app.message.InboxMessage;

import java.util.List;

import java.util.Collections;

public final class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.ViewHolder> {
    private final Context context;
    private final CardView borrarButton;
    private final OnItemClickListener listener;
    /**
     * The wildcard type accepts a list of any InboxMessage subtype. The list is stored as given,
     * not copied, so changes the caller makes to it appear after a notify.
     */
    private List<? extends InboxMessage> items;

    public InboxAdapter(Context context, CardView btnBorrar, OnItemClickListener iOnClick) {
        super();
        this.context = context;
        this.borrarButton = btnBorrar;
        this.listener = iOnClick;
        this.items = Collections.emptyList();
    }

    private static final void onItemClicked(InboxAdapter adapter, int position, View view) {
        adapter.listener.onItemClick(position);
    }

    /**
     * Flips the message's read flag in place and shows the matching icon: ic_message for unread
     * and ic_message_sel for read. Because the object is shared, the host sees the new flag when
     * it rescans its own list in onSelectionChanged.
     */
    private static final void onIconClicked(InboxMessage msg, ViewHolder holder, InboxAdapter adapter, View view) {
        if (msg.isRead()) {
            msg.setRead(false);
            holder.getIcon().setImageResource(R.drawable.ic_message);
        } else {
            ImageView icon = holder.getIcon();
            icon.setImageResource(R.drawable.ic_message_sel);
            msg.setRead(true);
        }

        adapter.listener.onSelectionChanged();
    }

    @Override
    public InboxAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_inbox, parent, false);
        return new InboxAdapter.ViewHolder(v);
    }

    public final void setItems(List<? extends InboxMessage> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(InboxAdapter.ViewHolder holder, int position) {
        final InboxMessage item = this.items.get(position);
        // Marks the holder as not recyclable, so RecyclerView does not return it to the pool for
        // reuse at another position.
        holder.setIsRecyclable(false);
        if (!item.isStatusValid()) {
            TextView nameLabel = holder.getNameLabel();
            nameLabel.setTextColor(context.getColor(R.color.horarioGreen));
        }

        if (!item.isRead()) {
            holder.getIcon().setImageResource(R.drawable.ic_message);
        } else {
            holder.getIcon().setImageResource(R.drawable.ic_message_sel);
        }

        TextView nameLabel = holder.getNameLabel();
        String description = item.getCustomDescription();
        // Sin descripcion propia se muestra el nombre
        nameLabel.setText(description != null && description.length() > 0 ? description : item.getName());
        holder.getDateLabel().setText(item.getFormattedDate());
        final InboxMessage msg = item;
        InboxAdapter adapter = this;
        // The row click reports the position captured at bind time. The host uses it to index its
        // own copy of the list.
        holder.itemView.setOnClickListener(v -> onItemClicked(adapter, position, v));

        holder.getIcon().setOnClickListener(v  -> onIconClicked(msg, holder, adapter, v));
    }
    /**
     * Implemented by the host. onItemClick receives the position of a tapped row, and
     * onSelectionChanged fires after an icon tap has toggled a read flag.
     */
    public interface OnItemClickListener {
        void onItemClick(final int position);

        void onSelectionChanged();
    }

    /**
     * Looks up the three child views once per holder, so binding does not repeat findViewById.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameLabel;
        private final TextView dateLabel;
        private final ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);

            View view = itemView.findViewById(R.id.labelName);
            this.nameLabel = (TextView) view;
            view = itemView.findViewById(R.id.labelDate);
            this.dateLabel = (TextView) view;
            view = itemView.findViewById(R.id.item_icon);
            this.icon = (ImageView) view;
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public final TextView getDateLabel() {
            return this.dateLabel;
        }

        public final TextView getNameLabel() {
            return this.nameLabel;
        }
    }
}
