/*
 * Holds one page of EventRecord rows together with total. total is a long kept apart from
 * rows.size(). Both fields have setters, so a page can also be built or changed in code.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;


import java.util.List;

/**
 * A page of the ReporteHistorico search: its events and the total the server holds.
 */
public class EventPage {
    private List<EventRecord> rows;
    private long total;

    public List<EventRecord> getRows() {
        return rows;
    }

    public void setRows(List<EventRecord> rows) {
        this.rows = rows;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
