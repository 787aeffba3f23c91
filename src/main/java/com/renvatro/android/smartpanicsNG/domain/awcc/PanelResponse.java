/*
 * Wraps one page of PanelData rows; rows is null until it is filled.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/**
 * A page of Rest/panel.
 */
public class PanelResponse {
    private List<PanelData> rows;

    public List<PanelData> getRows() {
        return rows;
    }
}
