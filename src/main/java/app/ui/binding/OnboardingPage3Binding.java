/*
 * Wraps the fragment_onboarding3 layout so callers get its root LinearLayout and one ImageView as
 * typed fields instead of looking them up by ID. inflate builds the view tree and hands it to
 * bind. bind resolves the child and stops with an exception when it is absent. bind is also the
 * only way to get an instance, because the constructor is private.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

/**
 * LayoutBinding para fragment_onboarding3.xml (onboarding página 3).
 */
public final class OnboardingPage3Binding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView imageView;

    private OnboardingPage3Binding(@NonNull LinearLayout rootView, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardingPage3Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the call returns the inflated root rather than
        // parent. parent still supplies layout params, and attaching is done below by hand.
        View root = inflater.inflate(R.layout.fragment_onboarding3, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null despite its annotation;
            // otherwise addView throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardingPage3Binding bind(@NonNull View rootView) {
        ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imageView);
        if (imageView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.imageView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires the layout root to be a LinearLayout; any other root type throws
        // ClassCastException.
        return new OnboardingPage3Binding((LinearLayout) rootView, imageView);
    }
}
