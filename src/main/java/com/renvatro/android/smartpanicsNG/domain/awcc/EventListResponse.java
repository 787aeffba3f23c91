/*
 * Wraps the nearby events as EventRecord rows; the list is null until it is filled.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/** The reply of rest/search/getEventosMiEntorno: the events near the user. */
public class EventListResponse {
    private List<EventRecord> rows;

    public List<EventRecord> getRows() {
        return rows;
    }
}
