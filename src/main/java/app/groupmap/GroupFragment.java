/*
 * Shows either a group map or a "module disabled" panel, chosen by a group flag in the application
 * settings. After the layout is inflated, onViewCreated looks up both panels and then picks one.
 * When the flag is nonzero, it loads a new GroupMapFragment into the flGroup container through the
 * child fragment manager. The nested FragmentNavigator, shared through the static Companion, makes
 * every swap into flGroup, either plainly or with a back-stack entry.
 */
package app.groupmap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;


public final class GroupFragment extends Fragment {

    /**
     * Stateless navigator shared by all callers; the private constructor means this is the only
     * instance the shown code creates.
     */
    public static final FragmentNavigator Companion = new FragmentNavigator();
    private View moduleDisabledView;
    private View contentLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.group_fragment, container, false);
    }

    public static final void showFragment(FragmentManager fragmentManager, Fragment fragemnt) {
        // Unlike updateModuleState, this adds a back-stack entry, so back undoes the swap; the
        // caller's manager must host a flGroup container.
        Companion.replaceFragmentWithBackStack(fragmentManager, fragemnt);
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.Companion.refreshView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View findViewById = view.findViewById(R.id.fra_mov_lay_moduledisabled);
        moduleDisabledView = findViewById;
        View findViewById2 = view.findViewById(R.id.fra_mov_lay_main);
        contentLayout = findViewById2;
        // Must run after both lookups because it sets visibility on these two views.
        updateModuleState();
    }

    private final void updateModuleState() {
        // A state of 0 means the module is turned off
        if (RenvaTroApplication.getAppSettings().getGroupFlag() != 0) {
            FragmentNavigator fragmentNavigator = Companion;
            FragmentManager childFragmentManager = getChildFragmentManager();
            GroupMapFragment groupMapFragment = new GroupMapFragment();
            // Each new view creation puts a fresh GroupMapFragment in flGroup, replacing any
            // earlier one, with no back-stack entry.
            fragmentNavigator.replaceFragment(childFragmentManager, groupMapFragment);
            this.moduleDisabledView.setVisibility(View.GONE);
            this.contentLayout.setVisibility(View.VISIBLE);
            return;
        }

        this.moduleDisabledView.setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.GONE);
    }

    public static final class FragmentNavigator {

        private FragmentNavigator() {
        }

        public final void replaceFragment(FragmentManager fragmentManager, Fragment fragment) {
            // Commits asynchronously; the swap is applied later on the main thread, not before
            // this returns.
            fragmentManager.beginTransaction().replace(R.id.flGroup, fragment).commit();
        }

        public final void replaceFragmentWithBackStack(FragmentManager fragmentManager, Fragment fragment) {
            fragmentManager.beginTransaction().replace(R.id.flGroup, fragment).addToBackStack(null).commit();
        }
    }

}
