/*
 * Horizontal tab bar driven by a ViewPager. setViewPager builds one clickable title view per
 * adapter page inside an inner SlidingTabStrip and installs this class's own page-change listener
 * on the pager. Pager scroll callbacks move the strip's indicator and scroll this bar so the
 * current title stays in view, then pass each event on to any listener set through
 * setOnPageChangeListener. Tapping a tab makes its page current. Call setFixed before
 * setViewPager, because populateTabStrip reads that choice only while it builds the tabs.
 */
package com.renvatro.android.smartpanicsNG.features.common.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        int getIndicatorColor(int position);

        int getDividerColor(int position);

    }

    /**
     * Margin, in dp, left before the selected title when scrolling; the constructor converts it to
     * pixels once.
     */
    private static final int TITLE_OFFSET_DIPS = 24;

    private int titleOffset;

    /**
     * When nonzero, populateTabStrip inflates this layout for each tab and looks up the title
     * inside it by tabViewTextId. At 0 the default TextView is used.
     */
    private int tabViewLayoutId;
    private int tabViewTextId;

    /**
     * When true, each tab gets width 0 and weight 1, so all tabs share the bar equally instead of
     * sizing to their text.
     */
    private boolean distributeEvenly = false;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        // The title offset becomes 24 dp in pixels, for example 48 px at density 2.0. The strip is
        // the only direct child and stretches to the viewport width.
        super(context, attrs, defStyle);

        // disable scroll bar
        setHorizontalScrollBarEnabled(false);

        // fill viewport
        setFillViewport(true);

        // offset scroll a little bit
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Whenever the view is attached to a window, scrolls the bar to the pager's current page
        // with no partial offset.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Set the {@link TabColorizer} to be used when populating the tabs.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    public void setFixed(boolean fixed) {
        distributeEvenly = fixed;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setViewPager(ViewPager viewPager) {
        // Remove any previous added views
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces the pager's page-change listener with the internal one. Outside code
            // that needs page events must register through setOnPageChangeListener instead.
            viewPager.setOnPageChangeListener(new InternalPageChangeListener());
            populateTabStrip();
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Last state reported to onPageScrollStateChanged; 0 is the pager's idle state.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset, int positionOffsetPixels) {
            int tabCount = tabStrip.getChildCount();
            if ((tabCount == 0) || (position < 0) || (position >= tabCount))
                return;

            tabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // The scroll follows the drag: at positionOffset 0.5 over a 200 px title, the bar
            // scrolls 100 px past that title's left edge.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            this.scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection moves the indicator directly only while the pager is idle, as after a tab
            // tap or a programmatic jump. During a drag, onPageScrolled already tracks it.
            if (this.scrollState == 0) {
                tabStrip.onViewPagerPageChanged(position, 0);
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Finds the tapped view's index in the strip by identity and makes that page current.
            // A view that is not in the strip is ignored.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }

    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();

        TextView titleText;
        // Creates one tab per adapter page, titled with getPageTitle; the pager must already have
        // its adapter.
        for (int i = 0; i < adapter.getCount(); i++) {

            View tabTitle = null;
            titleText = null;

            if (tabViewLayoutId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabTitle = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip,
                        false);
                titleText = (TextView) tabTitle.findViewById(tabViewTextId);
            }

            // Falls back to the default TextView when no custom layout was inflated.
            if (tabTitle == null) {
                tabTitle = createDefaultTabView(getContext());
            }

            // A plain TextView tab serves as its own title.
            if ((titleText == null) && TextView.class.isInstance(tabTitle)) {
                titleText = (TextView) tabTitle;
            }

            if (distributeEvenly) {
                tabTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));

                titleText.setGravity(Gravity.CENTER);

            }

            titleText.setText(adapter.getPageTitle(i));

            tabTitle.setOnClickListener(tabClickListener);

            tabStrip.addView(tabTitle);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if ((tabStripChildCount == 0) || (tabIndex < 0) || (tabIndex >= tabStripChildCount)) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Example: the third tab with its left edge at 300 px, offset 0 and titleOffset 48
            // gives scrollX 252. The first tab at offset 0 scrolls to its own left edge with no
            // margin.
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }

        viewPager.getAdapter();
        for (int i = 0; i < tabStripChildCount; i++) {
            TextView titleTitle = (TextView) tabStrip.getChildAt(i);
            if (titleTitle != null) {
                // The selected title gets opaque white and every other title gets white with alpha
                // 0xBB.
                titleTitle.setTextColor(i == tabIndex ? 0xFFFFFFFF : 0xBBFFFFFF);
            }
        }
    }

    @SuppressLint("NewApi")
    protected TextView createDefaultTabView(Context context) {
        TextView titleText = new TextView(context);

        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setBackgroundDrawable(RenvaTroApplication.getInstance().getResources().getDrawable(R.drawable.translucid_tab_background));
        titleText.setAllCaps(true);

        // Uses 16 dp of padding on every side, for example 48 px at density 3.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        titleText.setPadding(padding, padding, padding, padding);
        titleText.setTextColor(0xFFFFFFFF);

        return titleText;
    }
}
