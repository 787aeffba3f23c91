/*
 * Base of the two notification rows. It returns -1, and the subclasses override that with 0 or 1.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * An outgoing notification of an account, e-mail (type 0) or SMS (type 1).
 */
public class Notification2 {

    public int getNotificationType() {
        return -1;
    }
}
