/*
 * Shows the installed app's version name with a fixed -900 suffix, and lets the close button pop
 * the back stack.
 */
package app.ui.onboarding;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.smartpanics.android.safealert.R;

public class VersionFragment extends Fragment {
    static final String TAG = "t0";
    
    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        TextView textView = (TextView) view.findViewById(R.id.tvVersion);
        ImageView closeButton = (ImageView) view.findViewById(R.id.btnCerrar);
        // versionName is read from the PackageManager for this package; for example 1.4 is shown
        // as 1.4-900. If the lookup throws NameNotFoundException, the stack trace is printed and
        // tvVersion keeps its layout text.
        try {
            textView.setText(requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName + "-900");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Set after the try block, so close still works when the version lookup fails.
        closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        return inflater.inflate(R.layout.fragment_version, container, false);
    }
}
