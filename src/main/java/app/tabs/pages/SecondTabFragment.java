/*
 * Inflates the second page's layout through its generated binding; attachToParent is false since
 * the fragment system attaches the returned root to the pager's container.
 */
package app.tabs.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ui.binding.OnboardingPageTwoBinding;

/**
 * Onboarding page 2 of 3 (paged by app.tabs.AccountPagerAdapter): shows fragment_onboarding2.
 */
public final class SecondTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return OnboardingPageTwoBinding.inflate(inflater, container, false).getRoot();
    }
}
