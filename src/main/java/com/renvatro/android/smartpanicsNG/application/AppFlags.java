/*
 * Holds one static switch; nothing stores it, so each new process starts with it off.
 */
package com.renvatro.android.smartpanicsNG.application;

/**
 * Process-wide switches. panicMode: a confirmed alarm is sent at once instead of opening the alarm
 * screen first.
 */
public final class AppFlags {
    public static boolean panicMode = false;

    private AppFlags() {
    }
}
