/*
 * Gives typed access to the chat list layout's LinearLayout root, its back card, its no-chats card
 * and its chats RecyclerView. inflate creates the tree from the chat list layout and forwards it
 * to bind. bind resolves the three children and builds the binding only when all of them are
 * present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class ChatListBinding {

    @NonNull private final LinearLayout root;
    @NonNull public  final CardView     backCard;
    @NonNull public  final CardView     noChatsCard;
    @NonNull public  final RecyclerView chatsList;

    private ChatListBinding(@NonNull LinearLayout root,
                             @NonNull CardView backCard,
                             @NonNull CardView noChatsCard,
                             @NonNull RecyclerView chatsList) {
        this.root        = root;
        this.backCard    = backCard;
        this.noChatsCard = noChatsCard;
        this.chatsList   = chatsList;
    }

    @NonNull
    public static ChatListBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflating with attach set to false and then calling addView keeps the parent-derived
        // layout params while attaching through a single path.
        View v = inflater.inflate(R.layout.fragment_chat_list, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    @NonNull
    public static ChatListBinding bind(@NonNull View v) {
        CardView backCard    = ViewBindings.findChildViewById(v, R.id.btnVolver);
        CardView noChatsCard = ViewBindings.findChildViewById(v, R.id.cvNoChats);
        RecyclerView chats   = ViewBindings.findChildViewById(v, R.id.rv_chats_list);

        if (backCard == null || noChatsCard == null || chats == null) {
            // The nested conditional picks the first null in the order back card, no-chats card,
            // list; reaching rv_chats_list means the other two were found, so the list is the
            // absent one.
            throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(backCard == null ? R.id.btnVolver : noChatsCard == null ? R.id.cvNoChats : R.id.rv_chats_list)));
        }

        return new ChatListBinding((LinearLayout) v, backCard, noChatsCard, chats);
    }

    @NonNull public LinearLayout getRoot() { return root; }
}
