/*
 * Wraps the Movil rows of the vehicle search; rows is null until it is filled.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/** The rows of rest/search/vehicle. */
public class MovilesResponse {
    private List<Movil> rows;

    public List<Movil> getRows() {
        return rows;
    }
}
