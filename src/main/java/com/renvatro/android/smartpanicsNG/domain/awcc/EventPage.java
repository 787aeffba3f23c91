package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.renvatro.android.smartpanicsNG.domain.model.EventItem;

import java.util.List;

/**
 * A page of the ReporteHistorico search: its events and the total the server holds.
 */
public class EventPage {
    private List<EventItem> rows;
    private long total;

    public List<EventItem> getRows() {
        return rows;
    }

    public void setRows(List<EventItem> rows) {
        this.rows = rows;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
