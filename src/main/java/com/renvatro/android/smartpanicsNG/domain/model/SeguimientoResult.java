/*
 * Wraps the followed-member rows of one search reply; parseConfig still has to be called on each
 * row.
 */
package com.renvatro.android.smartpanicsNG.domain.model;

import java.util.List;

/** The reply of rest/search/spcuentaseguimiento. */
public class SeguimientoResult {
    private List<CuentaSeguimiento> rows;

    public List<CuentaSeguimiento> getRows() {
        return rows;
    }
}
