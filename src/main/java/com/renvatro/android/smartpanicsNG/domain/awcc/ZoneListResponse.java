/*
 * Wraps the zone rows of one reply, which getRows returns unchanged.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/**
 * A page of zones.
 */
public class ZoneListResponse {
    private List<Zone> rows;

    public List<Zone> getRows() {
        return rows;
    }
}
