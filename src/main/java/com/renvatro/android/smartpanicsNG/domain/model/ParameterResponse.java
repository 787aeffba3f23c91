/*
 * Wraps a parameter search's rows, each pairing a code with its numeric value held as text.
 */
package com.renvatro.android.smartpanicsNG.domain.model;

import java.util.List;

/** The rows of a rest/search/t_parametros search. */
public class ParameterResponse {
    private List<ParameterRow> rows;

    public List<ParameterRow> getRows() {
        return rows;
    }
}
