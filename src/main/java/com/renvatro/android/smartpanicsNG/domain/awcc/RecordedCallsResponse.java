/*
 * Wraps the RecordedCall rows of the recording search; rows is null until it is filled.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/**
 * The p_grabacion_audio search reply.
 */
public class RecordedCallsResponse {
    private List<RecordedCall> rows;

    public List<RecordedCall> getRows() {
        return rows;
    }
}
