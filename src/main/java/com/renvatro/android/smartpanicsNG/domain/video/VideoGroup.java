/*
 * Bundles a group name, an int view type and a list of stream items, all set once in the
 * constructor. getGroup returns that same list object, so changes made through it show in the
 * group.
 */
package com.renvatro.android.smartpanicsNG.domain.video;

import java.util.ArrayList;

/**
 * A named group of camera streams shown together, with the grid layout (view type) they use.
 */
public class VideoGroup {
    private String groupName;
    private int viewType;
    private ArrayList<VideoItem> group;

    public VideoGroup(String groupName, int viewType, ArrayList<VideoItem> group) {
        this.groupName = groupName;
        this.viewType = viewType;
        this.group = group;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getViewType() {
        return viewType;
    }

    public ArrayList<VideoItem> getGroup() {
        return group;
    }
}
