/*
 * Process-wide flags held in static fields of a class that cannot be instantiated. They start at 0
 * and keep the last value set until the process ends. Nothing here limits the values to 0 or 1.
 */
package awcc;

/**
 * Which monitoring (AWCC) modules the user may use, as the security-modules step found them at
 * start: fixed accounts, video accounts and mobile (TrackGuard) accounts; 1 on, 0 off.
 */
public final class AwccSession {
    private static int awccEnabled;
    private static int videoEnabled;
    private static int trackGuardEnabled;

    private AwccSession() {
    }

    public static int getAwccEnabled() {
        return awccEnabled;
    }

    public static void setAwccEnabled(int enabled) {
        awccEnabled = enabled;
    }

    public static int getVideoEnabled() {
        return videoEnabled;
    }

    public static void setVideoEnabled(int enabled) {
        videoEnabled = enabled;
    }

    public static int getTrackGuardEnabled() {
        return trackGuardEnabled;
    }

    public static void setTrackGuardEnabled(int enabled) {
        trackGuardEnabled = enabled;
    }
}
