/*
 * Inflates the last page's layout through its generated binding; attachToParent is false because
 * the fragment system adds the returned root to the container.
 */
package app.tabs.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ui.binding.OnboardingPage3Binding;

/**
 * Onboarding page 3 of 3 (paged by app.tabs.AccountPagerAdapter): shows fragment_onboarding3.
 */
public final class ThirdTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return OnboardingPage3Binding.inflate(inflater, container, false).getRoot();
    }
}
