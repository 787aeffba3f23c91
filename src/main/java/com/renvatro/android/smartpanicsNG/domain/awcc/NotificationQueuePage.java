/*
 * Holds one page of EmailNotification rows and total, a long kept apart from the size of rows.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/**
 * A page of the smsqueue search.
 */
public class NotificationQueuePage {
    private long total;
    private List<EmailNotification> rows;

    public long getTotal() {
        return total;
    }

    public List<EmailNotification> getRows() {
        return rows;
    }
}
