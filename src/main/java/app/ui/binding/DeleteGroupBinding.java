/*
 * Binds the delete-group layout and exposes its accept button, close image, group-name
 * ConstraintLayout, delete card, divider, icon, subtitle and title. inflate turns the layout into
 * a view tree and passes it to bind. bind performs eight child lookups and rejects the tree if any
 * view is absent; otherwise it hands the results, with the ConstraintLayout root, to the private
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class DeleteGroupBinding {

    @NonNull private final ConstraintLayout root;
    @NonNull public  final AppCompatButton  acceptButton;
    @NonNull public  final ImageView        closeButton;
    @NonNull public  final ConstraintLayout groupNameLayout;
    @NonNull public  final CardView         deleteGroupCard;
    /**
     * Typed as plain View, so any view class carrying the divider id satisfies the lookup.
     */
    @NonNull public  final View             divider;
    @NonNull public  final ImageView        deleteIcon;
    @NonNull public  final TextView         subtitle;
    @NonNull public  final TextView         title;

    private DeleteGroupBinding(@NonNull ConstraintLayout root,
                                @NonNull AppCompatButton acceptButton,
                                @NonNull ImageView closeButton,
                                @NonNull ConstraintLayout groupNameLayout,
                                @NonNull CardView deleteGroupCard,
                                @NonNull View divider,
                                @NonNull ImageView deleteIcon,
                                @NonNull TextView subtitle,
                                @NonNull TextView title) {
        this.root            = root;
        this.acceptButton    = acceptButton;
        this.closeButton     = closeButton;
        this.groupNameLayout = groupNameLayout;
        this.deleteGroupCard = deleteGroupCard;
        this.divider         = divider;
        this.deleteIcon      = deleteIcon;
        this.subtitle        = subtitle;
        this.title           = title;
    }

    @NonNull
    public static DeleteGroupBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // parent supplies layout params only; attaching is a separate step below.
        View v = inflater.inflate(R.layout.fragment_delete_group, parent, false);
        // Requires a non-null parent when attachToParent is true, as addView is called on it.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    @NonNull
    public static DeleteGroupBinding bind(@NonNull View v) {
        // Lookups return null for missing ids instead of throwing; all eight are gathered before
        // the single combined check.
        AppCompatButton acceptBtn = ViewBindings.findChildViewById(v, R.id.btnAccept);
        ImageView closeBtn = ViewBindings.findChildViewById(v, R.id.btnClose);
        ConstraintLayout groupNameLayout = ViewBindings.findChildViewById(v, R.id.clGroupName);
        CardView deleteCard = ViewBindings.findChildViewById(v, R.id.cvDeleteGroup);
        View divider = ViewBindings.findChildViewById(v, R.id.divider);
        ImageView deleteIcon = ViewBindings.findChildViewById(v, R.id.ivDelete);
        TextView subtitle = ViewBindings.findChildViewById(v, R.id.tvSubtitle);
        TextView title = ViewBindings.findChildViewById(v, R.id.tvTitle);

        // Verificar que todas las views requeridas existen
        if (acceptBtn == null || closeBtn == null || groupNameLayout == null ||
            deleteCard == null || divider == null || deleteIcon == null ||
            subtitle == null || title == null) {
            // The conditional tests the views in the same order as the check above and yields the
            // first missing id. Falling through to tvTitle happens only when the seven earlier
            // views were found, so title is the missing one. With closeBtn and subtitle both
            // absent, the message names btnClose.
            throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(acceptBtn == null ? R.id.btnAccept : closeBtn == null ? R.id.btnClose : groupNameLayout == null ? R.id.clGroupName : deleteCard == null ? R.id.cvDeleteGroup : divider == null ? R.id.divider : deleteIcon == null ? R.id.ivDelete : subtitle == null ? R.id.tvSubtitle : R.id.tvTitle)));
        }

        // The root cast throws ClassCastException if the root of the tree is not a
        // ConstraintLayout.
        return new DeleteGroupBinding(
            (ConstraintLayout) v, acceptBtn, closeBtn, groupNameLayout,
            deleteCard, divider, deleteIcon, subtitle, title
        );
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the view passed to bind.
        return root;
    }
}
