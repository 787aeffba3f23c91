/*
 * Holds typed references to the list screen's RelativeLayout root, its RecyclerView and its
 * explanation TextView. A caller can use inflate, which builds the layout and then delegates to
 * bind, or call bind directly on a view tree it already has. Both paths reach the private
 * constructor only after every required child has been found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class ButtonListBinding {

    @NonNull private final RelativeLayout root;
    @NonNull public  final RecyclerView   recyclerList;
    @NonNull public  final TextView       explanationText;

    private ButtonListBinding(@NonNull RelativeLayout root,
                               @NonNull RecyclerView recyclerList,
                               @NonNull TextView explanationText) {
        this.root            = root;
        this.recyclerList    = recyclerList;
        this.explanationText = explanationText;
    }

    @NonNull
    public static ButtonListBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Passing parent with false lets the inflater give the root the parent's layout params
        // without attaching it, so the only attach is the one below.
        View v = inflater.inflate(R.layout.fragment_button_list, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on
        // it.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    @NonNull
    public static ButtonListBinding bind(@NonNull View v) {
        RecyclerView list = ViewBindings.findChildViewById(v, R.id.list);
        TextView     txt  = ViewBindings.findChildViewById(v, R.id.textViewExplicacion);
        if (list == null || txt == null) {
            // The message names the list id when both views are absent, because list is tested
            // first.
            throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(list == null ? R.id.list : R.id.textViewExplicacion)));
        }
        return new ButtonListBinding((RelativeLayout) v, list, txt);
    }

    @NonNull public RelativeLayout getRoot() { return root; }
}
