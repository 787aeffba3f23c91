/*
 * Wraps one page of DoctorEntry rows; rows is null until it is filled.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/**
 * A page of t_medicos.
 */
public class DoctorResponse {
    private List<DoctorEntry> rows;

    public List<DoctorEntry> getRows() {
        return rows;
    }
}
