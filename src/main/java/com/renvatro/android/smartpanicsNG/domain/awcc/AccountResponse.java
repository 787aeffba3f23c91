/*
 * Carries the name and phone of one account. There are no setters, so values come only from
 * filling the fields, and a field left out stays null.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * An account as GET rest/cuenta/{id} returns it (name and phone).
 */
public class AccountResponse {
    private String accountName;
    private String telefono;

    public String getAccountName() {
        return accountName;
    }

    public String getTelefono() {
        return telefono;
    }
}
