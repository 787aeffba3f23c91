/*
 * Wraps one page of PanelRow rows; rows is null until it is filled.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/**
 * A page of t_paneles.
 */
public class PanelRowsResponse {
    private List<PanelRow> rows;

    public List<PanelRow> getRows() {
        return rows;
    }
}
