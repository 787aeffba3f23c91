/*
 * Stand-in for com.rd.PageIndicatorView (library com.romandanylyk:pageindicatorview, not served here):
 * a plain View holding only the member the app calls, setSelection(int), which records the page shown.
 */
package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private int selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws nothing here; the library's view draws the page dots and marks this page.
     */
    public void setSelection(int position) {
        selection = position;
        invalidate();
    }
}
