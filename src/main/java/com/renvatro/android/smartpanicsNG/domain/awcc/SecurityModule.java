/*
 * Holds one licence module's key reference and availability. available is a primitive, so a module
 * whose reply omits it reads as not available.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * A module of the dealer's security licence (Rest/Security/Modules): its key reference (AWCC,
 * Video, TrackGuard ...) and whether it is available.
 */
public class SecurityModule {
    private String keyReference;
    private boolean available;

    public String getKeyReference() {
        return keyReference;
    }

    public boolean getAvailable() {
        return available;
    }
}
