/*
 * Custom-drawn tab row. Pager scroll state arrives through onViewPagerPageChanged, which stores it
 * and invalidates. onDraw then paints the indicator under the selected tab, blended toward the
 * next tab by the offset, plus a divider after every tab but the last. Colours come from the
 * custom colorizer while one is set, and otherwise from the built-in SimpleColorizer.
 */
package com.renvatro.android.smartpanicsNG.features.common.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

/**
 * The row of tab titles inside SlidingTabLayout: draws a divider between tabs and, under the
 * selected tab, an indicator that slides with the pager's scroll offset.
 */
class SlidingTabStrip extends LinearLayout {
    /**
     * Sizes are in dp and scaled by display density when drawn: at density 2 the indicator is 6 px
     * tall and dividers are 2 px wide.
     */
    private static final int INDICATOR_DIPS = 3;
    private static final int DIVIDER_DIPS = 1;

    private final Paint indicatorPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final float density;
    /**
     * Takes precedence over defaultColorizer while non-null; both colour setters clear it.
     */
    private SlidingTabLayout.TabColorizer customColorizer;
    private final SimpleColorizer defaultColorizer = new SimpleColorizer();
    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout normally skips onDraw when it has no background; this flag makes the
        // indicator and dividers get drawn.
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        dividerPaint.setStrokeWidth(DIVIDER_DIPS * density);
        defaultColorizer.indicatorColors = new int[]{0xFF33B5E5};
        defaultColorizer.dividerColors = new int[]{0x20000000};
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer colorizer) {
        customColorizer = colorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        customColorizer = null;
        defaultColorizer.indicatorColors = colors;
        invalidate();
    }

    void setDividerColors(int... colors) {
        customColorizer = null;
        defaultColorizer.dividerColors = colors;
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int count = getChildCount();
        SlidingTabLayout.TabColorizer colorizer = customColorizer != null ? customColorizer : defaultColorizer;
        // No tabs at all, or a selected position at or past the child count, draws no indicator.
        if (count > 0 && selectedPosition < count) {
            android.view.View selected = getChildAt(selectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            // Linear blend toward the next tab: offset 0.25, with the selected tab at 0–100 and
            // the next at 100–220, gives left 25 and right 130. The last tab has no next tab to
            // blend toward.
            if (selectionOffset > 0f && selectedPosition < count - 1) {
                android.view.View next = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            indicatorPaint.setColor(colorizer.getIndicatorColor(selectedPosition));
            canvas.drawRect(left, height - INDICATOR_DIPS * density, right, height, indicatorPaint);
        }
        // Dividers sit on each tab's right edge except the last one's, covering the middle half of
        // the height.
        for (int i = 0; i < count - 1; i++) {
            android.view.View child = getChildAt(i);
            dividerPaint.setColor(colorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), height / 4f, child.getRight(), height * 3 / 4f, dividerPaint);
        }
    }

    private static class SimpleColorizer implements SlidingTabLayout.TabColorizer {
        int[] indicatorColors;
        int[] dividerColors;

        @Override
        public int getIndicatorColor(int position) {
            // Colours cycle by position, so with two colours tab 3 takes index 1. The array must
            // not be empty, or the modulo throws ArithmeticException.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }
    }
}
