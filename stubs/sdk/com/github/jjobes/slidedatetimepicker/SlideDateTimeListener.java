/*
 * Stand-in for com.github.jjobes:slidedatetimepicker (SlideDateTimeListener), which no reachable repository
 * serves: only the members the app calls.
 */
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
