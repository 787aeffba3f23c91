package app.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.tabs.pages.FirstTabFragment;
import app.tabs.pages.SecondTabFragment;
import app.tabs.pages.ThirdTabFragment;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Pages are created by position, so a new fragment instance is returned each time a page is
 * requested. Page count is always three.
 */
public final class AccountPagerAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments = CollectionsKt.listOf(
         new FirstTabFragment(),
            new SecondTabFragment(),
            new ThirdTabFragment()
    );
    public AccountPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new FirstTabFragment();
            case 1:
                return new SecondTabFragment();
            default:
                return new ThirdTabFragment();
        }
    }
}
