/*
 * Binds the fragment_view_type layout, exposing its ConstraintLayout root and twenty child views
 * as final fields. These are three AppCompatButton buttons, a close image, a cvGroupName card with
 * a clGroupName container, a divider and a title text. The rest form three parallel option groups
 * (base, Four and Six), each made of a ConstraintLayout container, an ImageView, a RadioButton and
 * a TextView. inflate creates the tree unattached, optionally adds it to parent, and delegates to
 * bind. bind looks up the children in declaration order and throws a NullPointerException naming
 * the first missing ID. Only after all lookups succeed does it call the private constructor, so a
 * returned instance never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

/**
 * LayoutBinding para fragment_view_type.xml.
 */
public final class ViewTypeBinding {
    /**
     * The root view returned by getRoot: the same object bind received, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatButton btnAccept;
    @NonNull
    public final AppCompatButton btnBack;
    /**
     * The only ImageView among the four btn fields; the other three are AppCompatButton.
     */
    @NonNull
    public final ImageView btnClose;
    @NonNull
    public final AppCompatButton btnNext;
    /**
     * clColumn, clColumnFour and clColumnSix are parallel containers. Each pairs with the image,
     * radio button and text fields below that carry the same suffix.
     */
    @NonNull
    public final ConstraintLayout clColumn;
    @NonNull
    public final ConstraintLayout clColumnFour;
    @NonNull
    public final ConstraintLayout clColumnSix;
    @NonNull
    public final ConstraintLayout clGroupName;
    @NonNull
    public final CardView cvGroupName;
    /**
     * Typed as a plain View, so the layout can use any view class under the divider ID without
     * changing this binding.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final ImageView ivColumn;
    @NonNull
    public final ImageView ivColumnFour;
    @NonNull
    public final ImageView ivColumnSix;
    /**
     * The three radio buttons are bound separately, and this binding does not link them to one
     * another.
     */
    @NonNull
    public final RadioButton rbColumn;
    @NonNull
    public final RadioButton rbColumnFour;
    @NonNull
    public final RadioButton rbColumnSix;
    @NonNull
    public final TextView tvColumn;
    @NonNull
    public final TextView tvColumnFour;
    @NonNull
    public final TextView tvColumnSix;
    /**
     * tvTitle is the last field looked up, so it is checked only after every other child has been
     * found.
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * Private; the twenty view arguments arrive already null-checked by bind, which is its only
     * caller here.
     */
    private ViewTypeBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnAccept,
            @NonNull AppCompatButton btnBack,
            @NonNull ImageView btnClose,
            @NonNull AppCompatButton btnNext,
            @NonNull ConstraintLayout clColumn,
            @NonNull ConstraintLayout clColumnFour,
            @NonNull ConstraintLayout clColumnSix,
            @NonNull ConstraintLayout clGroupName,
            @NonNull CardView cvGroupName,
            @NonNull View divider,
            @NonNull ImageView ivColumn,
            @NonNull ImageView ivColumnFour,
            @NonNull ImageView ivColumnSix,
            @NonNull RadioButton rbColumn,
            @NonNull RadioButton rbColumnFour,
            @NonNull RadioButton rbColumnSix,
            @NonNull TextView tvColumn,
            @NonNull TextView tvColumnFour,
            @NonNull TextView tvColumnSix,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnAccept = btnAccept;
        this.btnBack = btnBack;
        this.btnClose = btnClose;
        this.btnNext = btnNext;
        this.clColumn = clColumn;
        this.clColumnFour = clColumnFour;
        this.clColumnSix = clColumnSix;
        this.clGroupName = clGroupName;
        this.cvGroupName = cvGroupName;
        this.divider = divider;
        this.ivColumn = ivColumn;
        this.ivColumnFour = ivColumnFour;
        this.ivColumnSix = ivColumnSix;
        this.rbColumn = rbColumn;
        this.rbColumnFour = rbColumnFour;
        this.rbColumnSix = rbColumnSix;
        this.tvColumn = tvColumn;
        this.tvColumnFour = tvColumnFour;
        this.tvColumnSix = tvColumnSix;
        this.tvTitle = tvTitle;
    }

    /**
     * Returns the same root that was inflated or passed to bind.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed to false so inflate returns the layout root, not parent. bind
        // needs that root to search its descendants and to cast it.
        View root = inflater.inflate(R.layout.fragment_view_type, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true; otherwise this throws a
            // NullPointerException.
            parent.addView(root);
        }
        // Binding happens after attaching, so if bind throws for a missing view, root has already
        // been added to parent.
        return bind(root);
    }

    @NonNull
    public static ViewTypeBinding bind(@NonNull View rootView) {
        // ViewBindings.findChildViewById searches under rootView and returns null when the ID is
        // absent. The result is cast to the declared type, so a view of a different class under
        // the same ID causes a ClassCastException.
        AppCompatButton btnAccept = ViewBindings.findChildViewById(rootView, R.id.btnAccept);
        if (btnAccept == null) {
            // getResourceName turns the integer ID into its package:type/name string so the error
            // names the view. It is only resolved on the failure path.
            String missingId = rootView.getResources().getResourceName(R.id.btnAccept);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        AppCompatButton btnBack = ViewBindings.findChildViewById(rootView, R.id.btnBack);
        if (btnBack == null) {
            String missingId = rootView.getResources().getResourceName(R.id.btnBack);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ImageView btnClose = ViewBindings.findChildViewById(rootView, R.id.btnClose);
        if (btnClose == null) {
            String missingId = rootView.getResources().getResourceName(R.id.btnClose);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, R.id.btnNext);
        if (btnNext == null) {
            String missingId = rootView.getResources().getResourceName(R.id.btnNext);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ConstraintLayout clColumn = ViewBindings.findChildViewById(rootView, R.id.clColumn);
        if (clColumn == null) {
            String missingId = rootView.getResources().getResourceName(R.id.clColumn);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ConstraintLayout clColumnFour = ViewBindings.findChildViewById(rootView, R.id.clColumnFour);
        if (clColumnFour == null) {
            String missingId = rootView.getResources().getResourceName(R.id.clColumnFour);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ConstraintLayout clColumnSix = ViewBindings.findChildViewById(rootView, R.id.clColumnSix);
        if (clColumnSix == null) {
            String missingId = rootView.getResources().getResourceName(R.id.clColumnSix);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ConstraintLayout clGroupName = ViewBindings.findChildViewById(rootView, R.id.clGroupName);
        if (clGroupName == null) {
            String missingId = rootView.getResources().getResourceName(R.id.clGroupName);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        CardView cvGroupName = ViewBindings.findChildViewById(rootView, R.id.cvGroupName);
        if (cvGroupName == null) {
            String missingId = rootView.getResources().getResourceName(R.id.cvGroupName);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // divider is retrieved as a plain View, so no narrower type check applies to it.
        View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
        if (divider == null) {
            String missingId = rootView.getResources().getResourceName(R.id.divider);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The image, radio button and text lookups for the three option groups follow the same
        // base, Four, Six order as the containers above.
        ImageView ivColumn = ViewBindings.findChildViewById(rootView, R.id.ivColumn);
        if (ivColumn == null) {
            String missingId = rootView.getResources().getResourceName(R.id.ivColumn);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ImageView ivColumnFour = ViewBindings.findChildViewById(rootView, R.id.ivColumnFour);
        if (ivColumnFour == null) {
            String missingId = rootView.getResources().getResourceName(R.id.ivColumnFour);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ImageView ivColumnSix = ViewBindings.findChildViewById(rootView, R.id.ivColumnSix);
        if (ivColumnSix == null) {
            String missingId = rootView.getResources().getResourceName(R.id.ivColumnSix);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        RadioButton rbColumn = ViewBindings.findChildViewById(rootView, R.id.rbColumn);
        if (rbColumn == null) {
            String missingId = rootView.getResources().getResourceName(R.id.rbColumn);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        RadioButton rbColumnFour = ViewBindings.findChildViewById(rootView, R.id.rbColumnFour);
        if (rbColumnFour == null) {
            String missingId = rootView.getResources().getResourceName(R.id.rbColumnFour);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        RadioButton rbColumnSix = ViewBindings.findChildViewById(rootView, R.id.rbColumnSix);
        if (rbColumnSix == null) {
            String missingId = rootView.getResources().getResourceName(R.id.rbColumnSix);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        TextView tvColumn = ViewBindings.findChildViewById(rootView, R.id.tvColumn);
        if (tvColumn == null) {
            String missingId = rootView.getResources().getResourceName(R.id.tvColumn);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        TextView tvColumnFour = ViewBindings.findChildViewById(rootView, R.id.tvColumnFour);
        if (tvColumnFour == null) {
            String missingId = rootView.getResources().getResourceName(R.id.tvColumnFour);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        TextView tvColumnSix = ViewBindings.findChildViewById(rootView, R.id.tvColumnSix);
        if (tvColumnSix == null) {
            String missingId = rootView.getResources().getResourceName(R.id.tvColumnSix);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // This is the final check; reaching the return below means all twenty lookups succeeded.
        TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
        if (tvTitle == null) {
            String missingId = rootView.getResources().getResourceName(R.id.tvTitle);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires the layout's root element to be a ConstraintLayout; with any other
        // root it throws ClassCastException.
        return new ViewTypeBinding((ConstraintLayout) rootView,
                btnAccept,
                btnBack,
                btnClose,
                btnNext,
                clColumn,
                clColumnFour,
                clColumnSix,
                clGroupName,
                cvGroupName,
                divider,
                ivColumn,
                ivColumnFour,
                ivColumnSix,
                rbColumn,
                rbColumnFour,
                rbColumnSix,
                tvColumn,
                tvColumnFour,
                tvColumnSix,
                tvTitle);
    }
}
