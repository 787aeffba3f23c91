/*
 * Fragment with no state or arguments that only inflates the fragment_empty layout. newInstance is
 * a plain constructor call, and onCreateView logs and inflates the layout without attaching it to
 * the container.
 */
package ui.placeholder;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.smartpanics.android.safealert.R;

public class PlaceholderFragment extends Fragment {
    private static final String TAG = "a";

    public static PlaceholderFragment newInstance() {
        return new PlaceholderFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Log.d(TAG, "onCreate");
        final View rootView = layoutInflater.inflate(R.layout.fragment_empty, viewGroup, false);
        return rootView;
    }
}
