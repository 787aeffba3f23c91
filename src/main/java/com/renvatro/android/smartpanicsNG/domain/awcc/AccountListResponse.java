/*
 * Wraps the list of account users. rows stays null until setRows is called or the field is filled
 * from a reply, so callers must check it.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.List;
import com.renvatro.android.smartpanicsNG.domain.AccountItem;

/**
 * The SmartPanic users of an account.
 */
public class AccountListResponse {
    private List<AccountItem> rows;

    public List<AccountItem> getRows() {
        return rows;
    }

    public void setRows(List<AccountItem> rows) {
        this.rows = rows;
    }
}
