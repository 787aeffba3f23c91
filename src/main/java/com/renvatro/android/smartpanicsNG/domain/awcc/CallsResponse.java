/*
 * Wraps the CallRecord rows of the call search; rows is null until it is filled.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/**
 * The p_recepcion search reply.
 */
public class CallsResponse {
    private List<CallRecord> rows;

    public List<CallRecord> getRows() {
        return rows;
    }
}
