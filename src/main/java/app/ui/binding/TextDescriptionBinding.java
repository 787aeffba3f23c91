/*
 * Wraps a ScrollView holding three description TextViews in a binding that exposes those three as
 * public final fields. Unlike the other bindings here, it offers no inflate method, so the caller
 * must already have the view tree. bind resolves the three children, throws on the first absent
 * one and otherwise builds the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class TextDescriptionBinding {

    @NonNull private final ScrollView root;
    @NonNull public  final TextView   firstDescription;
    @NonNull public  final TextView   secondDescription;
    @NonNull public  final TextView   thirdDescription;

    /**
     * The constructor parameters are named description1 to description3 and map to first, second
     * and third, in that order.
     */
    private TextDescriptionBinding(@NonNull ScrollView root,
                                    @NonNull TextView description1,
                                    @NonNull TextView description2,
                                    @NonNull TextView description3) {
        this.root              = root;
        this.firstDescription  = description1;
        this.secondDescription = description2;
        this.thirdDescription  = description3;
    }

    @NonNull
    public static TextDescriptionBinding bind(@NonNull View v) {
        TextView d1 = ViewBindings.findChildViewById(v, R.id.description1);
        TextView d2 = ViewBindings.findChildViewById(v, R.id.description2);
        TextView d3 = ViewBindings.findChildViewById(v, R.id.description3);

        if (d1 == null || d2 == null || d3 == null) {
            // description3 is named only when the first two were found, since the conditional
            // tests them in order.
            throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(d1 == null ? R.id.description1 : d2 == null ? R.id.description2 : R.id.description3)));
        }
        // The cast throws ClassCastException if v is not a ScrollView.
        return new TextDescriptionBinding((ScrollView) v, d1, d2, d3);
    }

    @NonNull public ScrollView getRoot() { return root; }
}
