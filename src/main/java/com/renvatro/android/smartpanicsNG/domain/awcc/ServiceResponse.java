/*
 * Wraps a page of ServiceItem rows. rows is null until it is set or filled, and setRows lets code
 * replace the page.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;

/**
 * A page of technical-service orders.
 */
public class ServiceResponse {
    private List<ServiceItem> rows;

    public List<ServiceItem> getRows() {
        return rows;
    }

    public void setRows(List<ServiceItem> rows) {
        this.rows = rows;
    }
}
