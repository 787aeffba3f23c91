package com.renvatro.android.smartpanicsNG.features.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * The home pager: a page whose tab is disabled can't be reached, neither by a tab nor by a swipe.
 */
public class CustomSwipeViewPager extends ViewPager {

    private List<Boolean> listTabsEnabled;

    public CustomSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            private int lastPosition;

            @Override
            public void onPageSelected(int position) {
                // A swipe that lands on a disabled page goes back to where it came from
                if (isPageEnabled(position)) lastPosition = position;
                else setCurrentItem(lastPosition);
            }
        });
    }

    public void setListTabsEnabled(List<Boolean> listTabsEnabled) {
        this.listTabsEnabled = listTabsEnabled;
    }

    private boolean isPageEnabled(int position) {
        return listTabsEnabled == null || position >= listTabsEnabled.size() || listTabsEnabled.get(position);
    }

    @Override
    public void setCurrentItem(int item) {
        if (isPageEnabled(item)) super.setCurrentItem(item);
    }
}
