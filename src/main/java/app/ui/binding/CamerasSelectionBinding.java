/*
 * Binds the camera selection layout into one object that exposes its accept, back and close
 * controls, the selection card, the header and button rows, the cameras RecyclerView and the
 * title. inflate builds the view tree and hands it to bind. bind looks up all eight children and
 * stops at the first one that is missing; otherwise it passes them, with the root, to the private
 * constructor. The fields are final, so a binding keeps referring to the tree it was created from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class CamerasSelectionBinding {

    @NonNull private final RelativeLayout     root;
    @NonNull public  final AppCompatButton    acceptButton;
    @NonNull public  final AppCompatButton    backButton;
    @NonNull public  final ImageView          closeButton;
    @NonNull public  final CardView           camSelectionCard;
    @NonNull public  final LinearLayout       buttonsLayout;
    @NonNull public  final LinearLayout       headerLayout;
    @NonNull public  final RecyclerView       camerasList;
    @NonNull public  final TextView           title;

    private CamerasSelectionBinding(@NonNull RelativeLayout root,
                                     @NonNull AppCompatButton acceptButton,
                                     @NonNull AppCompatButton backButton,
                                     @NonNull ImageView closeButton,
                                     @NonNull CardView camSelectionCard,
                                     @NonNull LinearLayout buttonsLayout,
                                     @NonNull LinearLayout headerLayout,
                                     @NonNull RecyclerView camerasList,
                                     @NonNull TextView title) {
        this.root             = root;
        this.acceptButton     = acceptButton;
        this.backButton       = backButton;
        this.closeButton      = closeButton;
        this.camSelectionCard = camSelectionCard;
        this.buttonsLayout    = buttonsLayout;
        this.headerLayout     = headerLayout;
        this.camerasList      = camerasList;
        this.title            = title;
    }

    @NonNull
    public static CamerasSelectionBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // parent is used only for layout params here; attaching is left to the next line, so it
        // happens once when attachToParent is true.
        View v = inflater.inflate(R.layout.fragment_cameras_selection, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    @NonNull
    public static CamerasSelectionBinding bind(@NonNull View v) {
        AppCompatButton acceptBtn  = ViewBindings.findChildViewById(v, R.id.btnAccept);
        AppCompatButton backBtn    = ViewBindings.findChildViewById(v, R.id.btnBack);
        ImageView       closeBtn   = ViewBindings.findChildViewById(v, R.id.btnClose);
        CardView        selCard    = ViewBindings.findChildViewById(v, R.id.cvCamSelection);
        LinearLayout    buttons    = ViewBindings.findChildViewById(v, R.id.llButtons);
        LinearLayout    header     = ViewBindings.findChildViewById(v, R.id.llHeader);
        RecyclerView    cameras    = ViewBindings.findChildViewById(v, R.id.rvCameras);
        TextView        title      = ViewBindings.findChildViewById(v, R.id.tvTitle);

        // Zero means nothing is missing; generated resource ids are never zero, so it cannot
        // collide with a real id.
        int missing = 0;
        // The else-if chain records only the first absent view in declaration order; for example,
        // with both btnBack and tvTitle absent, missing becomes R.id.btnBack and the message names
        // that one.
        if (acceptBtn  == null) missing = R.id.btnAccept;
        else if (backBtn == null) missing = R.id.btnBack;
        else if (closeBtn == null) missing = R.id.btnClose;
        else if (selCard == null) missing = R.id.cvCamSelection;
        else if (buttons == null) missing = R.id.llButtons;
        else if (header  == null) missing = R.id.llHeader;
        else if (cameras == null) missing = R.id.rvCameras;
        else if (title   == null) missing = R.id.tvTitle;

        if (missing != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(missing)));
        }

        // The root is cast without a check, so a tree whose root is not a RelativeLayout throws
        // ClassCastException here rather than a missing-view error.
        return new CamerasSelectionBinding((RelativeLayout) v, acceptBtn, backBtn, closeBtn,
                selCard, buttons, header, cameras, title);
    }

    @NonNull public RelativeLayout getRoot() { return root; }
}
