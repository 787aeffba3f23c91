/*
 * Inflates the first page's layout through its generated binding and returns the root;
 * attachToParent is false because the fragment system adds the returned view to the container
 * itself.
 */
package app.tabs.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ui.binding.OnboardingPageOneBinding;

/**
 * Onboarding page 1 of 3 (paged by app.tabs.AccountPagerAdapter): shows fragment_onboarding1.
 */
public final class FirstTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return OnboardingPageOneBinding.inflate(inflater, container, false).getRoot();
    }
}
