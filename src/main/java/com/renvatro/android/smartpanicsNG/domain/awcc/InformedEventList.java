/*
 * Wraps the like and report rows. rows starts as an empty ArrayList, so a reply without a rows key
 * leaves it empty rather than null.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.ArrayList;
import java.util.List;

/** The reply of Rest/eventosinformados: every like and report users made on events. Empty when built directly. */
public class InformedEventList {
    private List<InformedEventRow> rows = new ArrayList<>();

    public List<InformedEventRow> getRows() {
        return rows;
    }
}
