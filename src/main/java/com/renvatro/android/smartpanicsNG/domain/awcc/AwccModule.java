/*
 * Holds one menu module: its screen key, profile and title, read only through getters.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * A security module of the account menu (Rest/Security/Modules); view is its screen key.
 */
public class AwccModule {
    private String view;
    private String profile;
    private String text;

    /** The module's title; the context is there for titles kept as resources. */
    public String getText(android.content.Context context) {
        return text;
    }

    public String getView() {
        return view;
    }

    public String getProfile() {
        return profile;
    }

    public String getText() {
        return text;
    }
}
