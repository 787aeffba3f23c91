/*
 * Adapts a fixed list of fragment instances to a ViewPager, with page count and order taken
 * straight from the list.
 */
package nd;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/** Pages of the button pairing wizard, in list order. */
public class ConfigPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> pages;

    public ConfigPagerAdapter(FragmentManager manager, List<Fragment> pages) {
        // With this behavior only the page on screen is resumed, and the others stay at most
        // started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
