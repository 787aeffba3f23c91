/*
 * Binds the fragment_videos layout, exposing its RelativeLayout root and twelve child views as
 * final fields. These are two image buttons and an image view, a retry button and its container, a
 * card, two list views, two LinearLayout rows, a swipe-to-refresh container and a title text. The
 * welcomeLayout section is exposed as a nested TextDescriptionBinding. inflate builds the tree
 * unattached, attaches it to parent on request and passes it to bind. bind looks up each child by
 * ID in a fixed order and throws a NullPointerException naming the first missing one. It then
 * binds the welcome section through TextDescriptionBinding.bind before calling the private
 * constructor, so every field of a returned instance is set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

/**
 * LayoutBinding para fragment_videos.xml.
 */
public final class VideosBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageButton btnCamsList;
    /**
     * Typed as ImageView, unlike the two ImageButton fields, so the layout may declare any
     * ImageView subclass under this ID.
     */
    @NonNull
    public final ImageView btnCloseCams;
    @NonNull
    public final ImageButton btnNewGroup;
    /**
     * Backed by ID buttonReintentarVideos, not by an ID that matches the field name.
     */
    @NonNull
    public final AppCompatButton buttonRetryVideos;
    @NonNull
    public final CardView cvCameras;
    /**
     * Backed by ID layoutReintentarVideos.
     */
    @NonNull
    public final RelativeLayout layoutRetryVideos;
    @NonNull
    public final ListView listGroups;
    @NonNull
    public final ListView listVideos;
    @NonNull
    public final LinearLayout llButtons;
    @NonNull
    public final LinearLayout llHeader;
    @NonNull
    public final SwipeRefreshLayout swipeContainer;
    @NonNull
    public final TextView tvCamTitle;
    /**
     * Holds a nested binding rather than a view. It is created by TextDescriptionBinding.bind on
     * the view found under ID welcomeLayout.
     */
    @NonNull
    public final TextDescriptionBinding welcomeLayout;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private VideosBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageButton btnCamsList,
            @NonNull ImageView btnCloseCams,
            @NonNull ImageButton btnNewGroup,
            @NonNull AppCompatButton buttonRetryVideos,
            @NonNull CardView cvCameras,
            @NonNull RelativeLayout layoutRetryVideos,
            @NonNull ListView listGroups,
            @NonNull ListView listVideos,
            @NonNull LinearLayout llButtons,
            @NonNull LinearLayout llHeader,
            @NonNull SwipeRefreshLayout swipeContainer,
            @NonNull TextView tvCamTitle,
            @NonNull TextDescriptionBinding welcomeLayout) {
        this.rootView = rootView;
        this.btnCamsList = btnCamsList;
        this.btnCloseCams = btnCloseCams;
        this.btnNewGroup = btnNewGroup;
        this.buttonRetryVideos = buttonRetryVideos;
        this.cvCameras = cvCameras;
        this.layoutRetryVideos = layoutRetryVideos;
        this.listGroups = listGroups;
        this.listVideos = listVideos;
        this.llButtons = llButtons;
        this.llHeader = llHeader;
        this.swipeContainer = swipeContainer;
        this.tvCamTitle = tvCamTitle;
        this.welcomeLayout = welcomeLayout;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideosBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root for bind and for the
        // RelativeLayout cast. parent, if given, still supplies layout params.
        View root = inflater.inflate(R.layout.fragment_videos, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideosBinding bind(@NonNull View rootView) {
        // Lookups follow the field order, and the first absent ID stops binding with its resource
        // name in the message. Adding one missing view to the layout can therefore reveal the next
        // missing one on the following run.
        ImageButton btnCamsList = ViewBindings.findChildViewById(rootView, R.id.btnCamsList);
        if (btnCamsList == null) {
            String missingId = rootView.getResources().getResourceName(R.id.btnCamsList);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ImageView btnCloseCams = ViewBindings.findChildViewById(rootView, R.id.btnCloseCams);
        if (btnCloseCams == null) {
            String missingId = rootView.getResources().getResourceName(R.id.btnCloseCams);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ImageButton btnNewGroup = ViewBindings.findChildViewById(rootView, R.id.btnNewGroup);
        if (btnNewGroup == null) {
            String missingId = rootView.getResources().getResourceName(R.id.btnNewGroup);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The ID here differs from the field name. Renaming the layout ID means updating both this
        // lookup and the getResourceName call below it.
        AppCompatButton buttonRetryVideos = ViewBindings.findChildViewById(rootView, R.id.buttonReintentarVideos);
        if (buttonRetryVideos == null) {
            String missingId = rootView.getResources().getResourceName(R.id.buttonReintentarVideos);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        CardView cvCameras = ViewBindings.findChildViewById(rootView, R.id.cvCameras);
        if (cvCameras == null) {
            String missingId = rootView.getResources().getResourceName(R.id.cvCameras);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        RelativeLayout layoutRetryVideos = ViewBindings.findChildViewById(rootView, R.id.layoutReintentarVideos);
        if (layoutRetryVideos == null) {
            String missingId = rootView.getResources().getResourceName(R.id.layoutReintentarVideos);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ListView listGroups = ViewBindings.findChildViewById(rootView, R.id.listGroups);
        if (listGroups == null) {
            String missingId = rootView.getResources().getResourceName(R.id.listGroups);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ListView listVideos = ViewBindings.findChildViewById(rootView, R.id.listVideos);
        if (listVideos == null) {
            String missingId = rootView.getResources().getResourceName(R.id.listVideos);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        LinearLayout llButtons = ViewBindings.findChildViewById(rootView, R.id.llButtons);
        if (llButtons == null) {
            String missingId = rootView.getResources().getResourceName(R.id.llButtons);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        LinearLayout llHeader = ViewBindings.findChildViewById(rootView, R.id.llHeader);
        if (llHeader == null) {
            String missingId = rootView.getResources().getResourceName(R.id.llHeader);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, R.id.swipeContainer);
        if (swipeContainer == null) {
            String missingId = rootView.getResources().getResourceName(R.id.swipeContainer);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        TextView tvCamTitle = ViewBindings.findChildViewById(rootView, R.id.tvCamTitle);
        if (tvCamTitle == null) {
            String missingId = rootView.getResources().getResourceName(R.id.tvCamTitle);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The included section is fetched as a plain View because its concrete type is left to the
        // nested binding.
        View welcomeView = ViewBindings.findChildViewById(rootView, R.id.welcomeLayout);
        if (welcomeView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.welcomeLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Any exception thrown inside the nested bind propagates out of this method, and no
        // instance is built.
        TextDescriptionBinding welcomeBinding = TextDescriptionBinding.bind(welcomeView);

        // The root must be a RelativeLayout; otherwise the cast throws ClassCastException after
        // all lookups have already succeeded.
        return new VideosBinding((RelativeLayout) rootView,
                btnCamsList,
                btnCloseCams,
                btnNewGroup,
                buttonRetryVideos,
                cvCameras,
                layoutRetryVideos,
                listGroups,
                listVideos,
                llButtons,
                llHeader,
                swipeContainer,
                tvCamTitle,
                welcomeBinding);
    }
}
