/*
 * An immutable menu entry: a title string, an int icon value and an on/off flag, all fixed at
 * construction.
 */
package com.renvatro.android.smartpanicsNG.domain;

/** The additional main function of the home side menu: its tab title (upper-cased label), icon and whether it is on. */
public class AlarmOption {
    private final String title;
    private final int menuIcon;
    private final boolean enabled;

    public AlarmOption(String title, int menuIcon, boolean enabled) {
        this.title = title;
        this.menuIcon = menuIcon;
        this.enabled = enabled;
    }

    public String getTitle() { return title; }

    public int getMenuIcon() { return menuIcon; }

    public boolean isEnabled() { return enabled; }
}
