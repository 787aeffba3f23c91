/*
 * Holds one page of monitored-account rows from a search reply, returned by getRows without
 * copying.
 */
package com.renvatro.android.smartpanicsNG.domain.model.accounts;

import java.util.List;

/** A page of the dealer's monitored accounts as the server's search answers it: {"rows":[...]}. */
public class AccountListResponse {
    private List<AccountDetails> rows;

    public List<AccountDetails> getRows() {
        return rows;
    }
}
