/*
 * Binds the fragment_video_record layout, giving typed access to a FrameLayout root, a timer
 * container with its time label, a record icon and a CameraX PreviewView. inflate creates the tree
 * unattached, attaches it on request and passes it to bind. bind looks up the four children by ID,
 * rejects any missing one with a NullPointerException that names it, and builds the instance
 * through the private constructor. The field names differ from the layout IDs, so the lookups in
 * bind are where to see which ID backs each field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

/**
 * ViewBinding para fragment_video_record.
 */
public final class VideoRecordBinding {
    @NonNull
    private final FrameLayout rootView;
    /**
     * Backed by ID fra_videorecord_lay_timer, not by an ID that matches the field name.
     */
    @NonNull
    public final RelativeLayout recordVideoTimerLayout;
    /**
     * Backed by ID label_time.
     */
    @NonNull
    public final TextView recordVideoLabelTime;
    /**
     * Backed by ID record_icon.
     */
    @NonNull
    public final ImageView btnRecordVideoIcon;
    /**
     * Backed by ID viewFinder.
     */
    @NonNull
    public final PreviewView recordVideoViewFinder;

    private VideoRecordBinding(@NonNull FrameLayout rootView,
            @NonNull RelativeLayout recordVideoTimerLayout,
            @NonNull TextView recordVideoLabelTime,
            @NonNull ImageView btnRecordVideoIcon,
            @NonNull PreviewView recordVideoViewFinder) {
        this.rootView = rootView;
        this.recordVideoTimerLayout = recordVideoTimerLayout;
        this.recordVideoLabelTime = recordVideoLabelTime;
        this.btnRecordVideoIcon = btnRecordVideoIcon;
        this.recordVideoViewFinder = recordVideoViewFinder;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout root, which both
        // bind and the FrameLayout cast depend on.
        View root = inflater.inflate(R.layout.fragment_video_record, parent, false);
        if (attachToParent) {
            // parent must be non-null here when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoRecordBinding bind(@NonNull View rootView) {
        // The checks run in this order and stop at the first absent ID, so only one missing view
        // is reported per call.
        RelativeLayout recordVideoTimerLayout = ViewBindings.findChildViewById(rootView, R.id.fra_videorecord_lay_timer);
        if (recordVideoTimerLayout == null) {
            String missingId = rootView.getResources().getResourceName(R.id.fra_videorecord_lay_timer);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView recordVideoLabelTime = ViewBindings.findChildViewById(rootView, R.id.label_time);
        if (recordVideoLabelTime == null) {
            String missingId = rootView.getResources().getResourceName(R.id.label_time);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        ImageView btnRecordVideoIcon = ViewBindings.findChildViewById(rootView, R.id.record_icon);
        if (btnRecordVideoIcon == null) {
            String missingId = rootView.getResources().getResourceName(R.id.record_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        PreviewView recordVideoViewFinder = ViewBindings.findChildViewById(rootView, R.id.viewFinder);
        if (recordVideoViewFinder == null) {
            String missingId = rootView.getResources().getResourceName(R.id.viewFinder);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root must be a FrameLayout, or the cast throws ClassCastException after all four
        // lookups have succeeded.
        return new VideoRecordBinding((FrameLayout) rootView, recordVideoTimerLayout, recordVideoLabelTime, btnRecordVideoIcon, recordVideoViewFinder);
    }
}
