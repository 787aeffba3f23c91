/*
 * Wraps the fragment_pair_bt layout, exposing its RelativeLayout root, the ivWaiting image and two
 * text views as final fields. inflate creates the tree without attaching it, optionally adds it to
 * parent, then delegates to bind; bind can also be used on an already inflated view. bind resolves
 * the three children in a fixed order and throws on the first one that is missing, so an instance
 * always holds every view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

/**
 * ViewBinding para fragment_pair_bt.
 */
public final class PairBtBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView ivWaiting;
    @NonNull
    public final TextView textPairing;
    @NonNull
    public final TextView textViewPresioneUnaVez;

    private PairBtBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivWaiting,
            @NonNull TextView textPairing, @NonNull TextView textViewPresioneUnaVez) {
        this.rootView = rootView;
        this.ivWaiting = ivWaiting;
        this.textPairing = textPairing;
        this.textViewPresioneUnaVez = textViewPresioneUnaVez;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PairBtBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left false so that root is the layout itself, which bind needs. A non-null
        // parent still provides layout params.
        View root = inflater.inflate(R.layout.fragment_pair_bt, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PairBtBinding bind(@NonNull View rootView) {
        // Lookups search rootView's descendants; a null result means the layout has no view with
        // that ID.
        ImageView ivWaiting = ViewBindings.findChildViewById(rootView, R.id.ivWaiting);
        if (ivWaiting == null) {
            String missingId = rootView.getResources().getResourceName(R.id.ivWaiting);
            // The message carries the resource name of the missing ID in package:type/name form,
            // so a broken layout is reported by name rather than by number.
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        TextView textPairing = ViewBindings.findChildViewById(rootView, R.id.textPairing);
        if (textPairing == null) {
            String missingId = rootView.getResources().getResourceName(R.id.textPairing);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        TextView textViewPresioneUnaVez = ViewBindings.findChildViewById(rootView, R.id.textViewPresioneUnaVez);
        if (textViewPresioneUnaVez == null) {
            String missingId = rootView.getResources().getResourceName(R.id.textViewPresioneUnaVez);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires the root to be a RelativeLayout; another root type throws
        // ClassCastException.
        return new PairBtBinding((RelativeLayout) rootView, ivWaiting, textPairing, textViewPresioneUnaVez);
    }
}
